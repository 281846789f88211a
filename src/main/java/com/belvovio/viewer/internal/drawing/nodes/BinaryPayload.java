/*
 * Placeholder node that carries a byte array with an IndexList header. The header has a setter but
 * no getter.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class BinaryPayload extends Placeholder {
	private IndexList header;
	private byte[] data;

	public void setHeader( IndexList value) {      header = value;   }

	public byte[] getData() {      return data;   }

	public void setData( byte[] value) {      data = value;   }
}
