/*
 * An empty class with no fields or methods.
 */
package com.cyroria.tongshi.utils;

public class TestUtil {
}
