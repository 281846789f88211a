/*
 * Base for record readers where only processChunk is abstract; the other hooks accept everything,
 * return null or report false.
 */
package com.belvovio.viewer.internal.shapes;

abstract class RecordReader2 {

	public boolean acceptsRecord(Worksheet2 worksheet) {
		return true;
	}

	public boolean acceptsIndex(int value) {
		return true;
	}

	public abstract boolean processChunk(byte[] data, int offset, int length);

	public byte[] getBytes() {
		return null;
	}

	public boolean isStreaming() {
		return false;
	}

	public boolean isSeekable() {
		return false;
	}

	public FormulaTokenBase getHeader() {
		return null;
	}
}
