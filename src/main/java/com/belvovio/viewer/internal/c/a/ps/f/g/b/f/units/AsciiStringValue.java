/*
 * Stores one string and writes it as the type key, a big-endian 4-byte byte count, and then the
 * string's ASCII bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.resources.descriptors.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.MarkerAnnotation;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextEncoding;

public final class AsciiStringValue extends DescriptorValue {
	private String value;

	public AsciiStringValue(ClassIdentifier classIdentifier) {
		super(classIdentifier);
	}

	@Override
	public int getKey() {
		return 1634494835;
	}

	/**
	 * Counts bytes with the us-ascii encoding, and a null value counts as 0. For "abc" the result
	 * is 3, so getLength returns the header length plus 4 plus 3.
	 */
	public final int getByteCount() {
		int byteCount = 0;
		if (getValue() != null) {
			byteCount = TextEncoding.forName("us-ascii").getByteCount(getValue());
		}
		return byteCount;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	@Override
	public int getLength() {
		// The 4 covers the byte-count prefix that saveData writes between the key and the bytes.
		return getHeaderLength() + 4 + getByteCount();
	}

	@Override
	@MarkerAnnotation
	protected void saveData(StreamContainer2 stream) {
		stream.write(BigEndianBytes.getBytes(getKey()));
		stream.write(BigEndianBytes.getBytes(getByteCount()));
		stream.write(PsdStreamHelper.toAsciiBytes(getValue()));
	}
}
