/*
 * Holds an optional byte array and writes it as the type tag, the byte count and then the bytes.
 * getLength adds 4 for the count plus the array length, or only 4 when there is no data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class RawDataItem extends KeyedResource {
	public static final int TYPE = 0x74647461;
	private byte[] data;

	public RawDataItem(DescriptorKey key) {
		super(key);
	}

	@Override
	public int getType() {
		return TYPE;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] value) {
		data = value;
	}

	@Override
	public int getLength() {
		int result = getKeyNameLength() + 4;

		if (getData() != null) {
			result += getData().length;
		}

		return result;
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(TYPE));

		if (getData() != null) {
			stream.write(NumberConverter.intToBytes(getData().length));
			stream.write(getData());
		} else {
			// With no data, four zero bytes are written as the count. A null array is thus stored
			// like an empty one, and the 4 counted in getLength still appears on the stream.
			stream.write(new byte[4]);
		}
	}
}
