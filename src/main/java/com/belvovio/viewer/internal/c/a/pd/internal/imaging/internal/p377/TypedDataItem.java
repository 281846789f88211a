/*
 * Writes a caller-chosen type tag followed by a raw byte array, with no length field in front of
 * the bytes. getLength adds the key name length and the data length, and null data contributes
 * nothing to either the length or the stream.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class TypedDataItem extends KeyedResource {
	/**
	 * Fixed at construction and returned by getType, so the tag written in writeBody always
	 * matches what getType reports.
	 */
	private final int type;
	private byte[] data;

	public TypedDataItem(DescriptorKey key, int type) {
		super(key);
		this.type = type;
	}

	@Override
	public int getType() {
		return this.type;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(final byte[] data) {
		this.data = data;
	}

	@Override
	public int getLength() {
		int res = this.getKeyNameLength();
		if (this.data != null) {
			res += this.data.length;
		}
		return res;
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(this.getType()));
		if (this.data != null) {
			stream.write(this.data);
		}
	}
}
