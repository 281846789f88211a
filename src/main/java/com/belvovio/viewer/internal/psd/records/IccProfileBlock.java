/*
 * Wraps a byte stream as the resource payload, caching its length when the stream is set and
 * copying that many bytes from the stream's start on write.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.components.imaging.psd.BinaryWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.io.file.ByteStream;

public final class IccProfileBlock extends ResourceBlock2 {

	private ByteStream dataStream;
	private int dataLength;

	public IccProfileBlock() {
		this.setResourceId((short) 1039);
	}

	public byte[] getData() {
		return (this.dataStream == null) ? null : this.dataStream.toArray();
	}

	public void setDataStream(ByteStream dataStream) {
		this.dataLength = 0;
		this.dataStream = dataStream;
		if (this.dataStream != null) {
			// The length is captured here, so later growth of the stream does not change
			// getDataSize; a null stream gives size 0.
			this.dataLength = (int) this.dataStream.getLength();
		}
	}

	@Override
	public int getDataSize() {
		return this.dataLength;
	}

	@Override
	protected void writeData(final BinaryWriter bw) {
		if (this.dataStream != null) {
			final byte[] array = new byte[this.dataLength];
			// Rewind so the copy starts at byte 0 wherever earlier reads left the stream.
			this.dataStream.setPosition(0L);
			this.dataStream.read(array, 0, this.dataLength);
			bw.write(array);
		}
	}
}
