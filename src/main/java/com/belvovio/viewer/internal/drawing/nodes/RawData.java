/*
 * Placeholder that carries a raw byte array with no header.
 */
package com.belvovio.viewer.internal.drawing.nodes;

public final class RawData extends Placeholder {
	private byte[] data;

	public byte[] getData() {      return data;   }

	public void setData( byte[] value) {      data = value;   }
}
