/*
 * Accepts a range of bytes together with an element size, and reports its current position.
 */
package com.belvovio.viewer.internal.layout6;

interface ByteSink {

	void writeBytes(byte[] buffer, int offset, int length, int elementSize);

	int getPosition();

}
