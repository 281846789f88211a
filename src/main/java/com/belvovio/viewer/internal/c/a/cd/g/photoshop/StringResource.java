/*
 * A resource whose payload is an encoded string held as bytes. The text accessors convert through
 * StringCodec, setBytes replaces the raw payload, and writeBody emits the default header followed
 * by those bytes.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.imaging.formats.psd.StreamContainer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.imaging.formats.psd.core.strings.StringCodec;

public class StringResource extends ContentHeader {
	public String getText() {
		return StringCodec.decode(bytes);
	}

	public void setText(String value) {
		bytes = StringCodec.encode(value);
	}

	private byte[] bytes;

	@Override
	public int getSignature() {return 943868237;}

	@Override
	public int getId() {return 1819635305;}

	@Override
	public int getLength() {
		int length = 0;

		// Null bytes give length 0, matching writeBody, which then writes only the header.
		if (bytes != null) {
			length += bytes.length;
		}

		return length;
	}

	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public void writeBody(StreamContainer writer, int version) {
		writeDefaultHeader(writer);

		if (bytes != null) {
			writer.write(bytes);
		}
	}
}
