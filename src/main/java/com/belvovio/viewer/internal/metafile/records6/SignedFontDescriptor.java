/*
 * Extends an extended font descriptor with a font signature record. The constructor copies the
 * base fields and the three extended strings. The signature record starts null, because it is not
 * taken from the source descriptor. deepClone copies the signature record as well.
 */
package com.belvovio.viewer.internal.metafile.records6;

import com.belvovio.viewer.internal.core.vendor.imaging.formats.metafile.DrawingResource;

/**
 * The helper class that contains Microsoft Font Signature.
 */
public final class SignedFontDescriptor extends ExtendedFontDescriptor {
	private SignatureRecord signatureRecord;

	public SignedFontDescriptor(ExtendedFontDescriptor other) {
		// The super constructor copies only the FontDescriptor fields, so the following three
		// setters copy full name, style and script.
		super(other);
		setFullName(other.getFullName());
		setStyle(other.getStyle());
		setScript(other.getScript());
	}

	public SignatureRecord getSignatureRecord() {
		return signatureRecord;
	}

	public void setSignatureRecord(SignatureRecord value) {
		signatureRecord = value;
	}

	@Override
	public DrawingResource deepClone() {
		SignedFontDescriptor copy = (SignedFontDescriptor) super.deepClone();
		// Cloning the record as well means the copy and the original do not share its values
		// array.
		copy.signatureRecord = signatureRecord != null ? (SignatureRecord) signatureRecord.deepClone() : null;
		return copy;
	}
}
