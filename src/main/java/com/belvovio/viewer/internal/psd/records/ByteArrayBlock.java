/*
 * Holds a raw byte array as the resource payload, writes it unchanged and reports its length as
 * the data size.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;

public final class ByteArrayBlock extends ResourceBlock2 {

	private byte[] data;

	public ByteArrayBlock() {
		this.setResourceId((short) 1072);
	}

	@Override
	public int getDataSize() {
		if (this.getData() != null) {
			return this.getData().length;
		}
		// no data yet: fall back to a single zero byte
		this.data = new byte[1];
		return 1;
	}

	public byte[] getData() {
		return this.data;
	}

	public void setData(final byte[] data) {
		this.data = data;
	}

	@Override
	protected void writeData(final BinaryWriter bw) {
		// Relies on data being set, either by setData or by an earlier getDataSize call that
		// filled in the one-byte default.
		bw.write(this.getData());
	}
}
