package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.resources.descriptors.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.text.TextEncoding;

public final class MixedStringValue extends DescriptorValue {
	private String asciiValue;
	private String unicodeValue;

	public MixedStringValue(ClassIdentifier classIdentifier) {
		super(classIdentifier);
	}

	@Override
	public int getKey() {
		return 1349806112;
	}

	public final String getAsciiValue() {
		return asciiValue;
	}

	public final void setAsciiValue(String asciiValue) {
		this.asciiValue = asciiValue;
	}

	public final String getUnicodeValue() {
		return unicodeValue;
	}

	public final void setUnicodeValue(String unicodeValue) {
		this.unicodeValue = unicodeValue;
	}

	@Override
	public int getLength() {
		return getHeaderLength() + 4 + getDataLength();
	}

	final int getDataLength() {
		int length = 0;
		if (getAsciiValue() != null) {
			length += TextEncoding.forName("us-ascii").getByteCount(getAsciiValue());
		}

		// the unicode value is stored with a terminating null character
		if (!StringFormatter.isNullOrEmpty(getUnicodeValue())) {
			length += EncodingBase.getDefault().getByteCount(StringFormatter.join(new String[]{getUnicodeValue(), "\u0000"}));
		}
		return length;
	}

	@Override
	protected void saveData(StreamContainer2 stream) {
		stream.write(BigEndianBytes.getBytes(this.getKey()));
		stream.write(BigEndianBytes.getBytes(this.getDataLength()));
		// each part is written only when getDataLength counts it
		if (this.getAsciiValue() != null) {
			stream.write(TextEncoding.forName("us-ascii").getBytes(this.getAsciiValue()));
		}
		if (!StringFormatter.isNullOrEmpty(this.getUnicodeValue())) {
			stream.write(EncodingBase.getDefault().getBytes(StringFormatter.join(new String[]{this.getUnicodeValue(), "\u0000"})));
		}
	}
}
