/*
 * Plain holder that pairs a value with a kind byte, and carries a dirty flag, a byte slice given
 * by offset and length, and an owning Label.
 */
package com.belvovio.viewer.internal.shapes;

class ChunkEntry {

	Object value;
	byte kind;
	boolean dirty;
	byte[] data;
	int offset;
	int length;
	Label owner;

	ChunkEntry(Object value, byte type) {
		this.value = value;
		this.kind = type;
	}
}
