/*
 * Mutable pair of two public int fields, both set by the constructor.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class IntPair {
	public int first;
	public int second;

	public IntPair(int value1, int value2) {
		this.first = value1;
		this.second = value2;
	}
}
