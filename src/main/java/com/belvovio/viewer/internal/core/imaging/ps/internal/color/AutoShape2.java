package com.belvovio.viewer.internal.core.imaging.ps.internal.color;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.RawResource2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;

/**
 * Image resource holding a single level value between 1 and 255.
 * 
 */
public class AutoShape2 extends RawResource2 {

	/**
	 * The resource key used for this resource type.
	 */
	public static final int RESOURCE_KEY = 0x74687273;
	/**
	 * setValue keeps this within 1..255 and the default is 128. A value read from data is not
	 * range-checked and may be 0.
	 */
	private short value;

	/**
	 * Initializes a new instance of the "AutoShape2" class.
	 * 
	 */
	public AutoShape2() {
		setDefaults();
	}

	/**
	 * Initializes a new instance of the "AutoShape2" class.
	 * 
	 */
	public AutoShape2(byte[] resourceData) {
		// This bypasses setValue, so the 1..255 check does not apply to parsed data.
		read(resourceData);
	}

	/// Returns value identifying that this resource is 8BIM signature
	@Override
	public int getSignature() {
		return 0x3842494D;
	}

	/// Returns value identifying the id of the image resource
	@Override
	public int getKey() {
		return RESOURCE_KEY;
	}

	/// Returns length of the data in the resource
	@Override
	public int getLength() {
		// This must match the four bytes written by save.
		return 4;
	}

	/// Returns PSD version this resource is introduced at
	@Override
	public int getPsdVersion() {
		return 6;
	}

	public final short getValue() {
		return value;
	}

	public final void setValue(short value) {
		if (value < 1 || value > 255)
			throw new ArgumentOutOfRangeException("An integer between 1 and 255 is required.");

		this.value = value;
	}

	/// Saves current resource data to a stream based on specified PSD version
	// / <param name="stream">The stream to save the resource data to</param>
	// / <param name="version">PSD version to save resource for</param>
	@Override
	public void save(StreamContainer2 stream, int version) {
		saveResourceHeader(stream);

		long start = stream.getPosition();

		stream.writeByte((byte) 0);
		// The level is stored in the second of four bytes and the rest are zero. read takes it
		// back from index 1.
		stream.writeByte((byte) value);
		stream.writeByte((byte) 0);
		stream.writeByte((byte) 0);

		// Padding is measured from the start of the data, after the header.
		PaddingUtils.padStreamToFour(stream, start);
	}
	
	private void read(byte[] resourceData) {
		// The data must hold at least two bytes. Masking reads the byte as unsigned 0..255.
		value = (short) (resourceData[1] & 0xFF);
	}

	private void setDefaults() {
		value = 128;
	}
}
