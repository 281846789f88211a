/*
 * Holds an optional string value under a descriptor key and serializes it as a type tag, a byte
 * count and then the string's bytes. getLength and the count written in writeBody both take their
 * number from getEncodedLength, so the reported size and the count on the stream come from the
 * same value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p514.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class AsciiStringItem extends KeyedResource {
	public static final int TYPE = 0x616C6973;

	private String value;

	public AsciiStringItem(DescriptorKey key) {
		super(key);
	}

	@Override
	public int getType() {
		return TYPE;
	}

	/**
	 * Counts bytes with the "us-ascii" encoder, and a null value yields 0; for example "abc" gives
	 * 3.
	 */
	public int getEncodedLength() {
		int res = 0;
		if (value != null) {
			final TextEncoder encoder = TextEncoder.forName("us-ascii");
			res = encoder.getByteCount(value);
		}

		return res;
	}

	public String getValue() {
		return this.value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	@Override
	public int getLength() {
		// Key name length plus 4 for the count field plus the text bytes; with "abc" this is key
		// name length + 7.
		return this.getKeyNameLength() + 4 + this.getEncodedLength();
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(TYPE));
		// The count goes before the text so a reader knows how many bytes follow.
		stream.write(NumberConverter.intToBytes(this.getEncodedLength())); // length
		StreamUtils.writeString(stream, this.value);
	}
}
