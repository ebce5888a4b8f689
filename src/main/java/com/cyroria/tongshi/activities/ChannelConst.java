/*
 * Holds the channel number constant for classes implementing this interface.
 */
package com.cyroria.tongshi.activities;

public interface ChannelConst {
	/**当前渠道号*/
	public static final int CURRENT_CHANNEL = 1;
}
