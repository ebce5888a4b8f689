// Stands in for TurboDex, which sped up loading of extra dex files on old devices: a no-op.
package com.lody.turbodex;

public class TurboDex {

	public static void enableTurboDex() {
	}
}
