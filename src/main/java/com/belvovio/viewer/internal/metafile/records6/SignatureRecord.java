package com.belvovio.viewer.internal.metafile.records6;

import com.belvovio.viewer.internal.core.vendor.imaging.formats.metafile.DrawingResource;
import com.belvovio.viewer.internal.core.vendor.imaging.internal.Exceptions.ArgumentOutOfRangeException;

/// <summary>
/// Represents font signature.
/// </summary>
public final class SignatureRecord extends ParseException2 {
	/**
	 * The signature is a fixed constant and is never stored per instance.
	 */
	public static final int SIGNATURE = 0x08007664;
	private int revision;
	private int[] values;

	/// <summary>
	/// This value MUST be set to 0x08007664. 
	/// If some other value specified an error will be raised.
	/// </summary>
	public int getSignature() {
		return SIGNATURE;
	}

	/// <summary>
	/// This value MUST be set to 0x08007664. 
	/// If some other value specified an error will be raised.
	/// </summary>
	public void setSignature(int value) {
		// This only validates: a matching value is accepted and discarded, and any other value
		// throws ArgumentOutOfRangeException.
		if (value != SIGNATURE)
			throw new ArgumentOutOfRangeException("value", "Signature must be set to 0x08007664");
	}

	/// <summary>
	/// This value SHOULD be set to zero and ignored.
	/// </summary>
	public int getRevision() {
		return revision;
	}

	/// <summary>
	/// This value SHOULD be set to zero and ignored.
	/// </summary>
	public void setRevision(int value) {
		revision = value;
	}

	/// <summary>
	/// Array of bit masks showing character sets supported by font.
	/// </summary>
	public int[] getValues() {
		return values;
	}

	/// <summary>
	/// Array of bit masks showing character sets supported by font.
	/// </summary>
	public void setValues(int[] value) {
		// The array is kept by reference, so later changes made through the caller's array show up
		// here.
		values = value;
	}

	@Override
	public DrawingResource deepClone() {
		SignatureRecord copy = (SignatureRecord) super.deepClone();
		// The array is copied, so the clone and the original do not share mask values; a null
		// array stays null.
		copy.values = values != null ? values.clone() : null;
		return copy;
	}
}
