/*
 * Declares a depth setter and a boolean decode over a byte mask and two int arrays.
 */
package com.belvovio.viewer.internal.mime;

interface FontResolver {
	void setDepth(int value);
	boolean decode(byte[][] mask, int[] comp, int[] start);
}
