/*
 * Holds one string and writes it after the type key through the shared UTF-16 string helper, using
 * that helper's size for getLength.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.resources.descriptors.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.MarkerAnnotation;

public final class UnicodeStringValue extends DescriptorValue {
	private String value;

	public UnicodeStringValue(ClassIdentifier classIdentifier) {
		super(classIdentifier);
	}

	/**
	 * Package constructor used by create. The value is stored directly and may be null.
	 */
	UnicodeStringValue(ClassIdentifier classIdentifier, String value) {
		super(classIdentifier);
		this.value = value;
	}

	public static UnicodeStringValue create(ClassIdentifier classIdentifier, String value) {
		return new UnicodeStringValue(classIdentifier, value);
	}

	@Override
	public int getKey() {
		return 1413830740;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	@Override
	public int getLength() {
		// The size comes entirely from getUtf16StringSize, which must cover everything
		// writeUtf16String emits for getLength and saveData to agree.
		return getHeaderLength() + PsdStreamHelper.getUtf16StringSize(getValue());
	}

	@Override
	@MarkerAnnotation
	protected void saveData(StreamContainer2 stream) {
		stream.write(BigEndianBytes.getBytes(getKey()));
		PsdStreamHelper.writeUtf16String(stream, getValue());
	}
}
