/*
 * Stores an exposure setting in a 16-byte buffer held by the base resource. A short version sits
 * at offset 0, followed by exposure, offset and gamma as floats at offsets 2, 6 and 10. Each
 * accessor decodes from or encodes into that buffer on every call, so there are no separate fields
 * to keep in sync. getSize derives from the buffer length.
 */
package com.belvovio.viewer.internal.core.lib.imaging.internal.layereffects;

import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.core.lib.imaging.internal.binary.writers.ShortWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;

public class ConditionalOperand extends com.belvovio.viewer.internal.c.a.i.internal.layereffects.BaseResource {
	public static final int TYPE_ID = 1702391873;

	public ConditionalOperand() {
		// The buffer must exist before the setters run, because each of them writes into it. Bytes
		// 14 and 15 are never touched by an accessor and stay zero.
		this.setData(new byte[16]);
		this.setVersion((short) 1);
		this.setExposure(0.0F);
		this.setOffset(0.0F);
		this.setGamma(1.0F);
	}

	public ConditionalOperand(float exposure, float offset, float gamma) {
		// Starts from the defaults, including version 1, and then overwrites the three values.
		this();
		this.setExposure(exposure);
		this.setOffset(offset);
		this.setGamma(gamma);
	}

	public ConditionalOperand(byte[] data) {
		// Accepting only 16 bytes guarantees room for the last float read at offsets 10 to 13. The
		// version comes from the data exactly as given.
		if (data.length != 16) {
			throw new InvalidOperationException2("Invalid Expa Resource data");
		}

		this.setData(data);
	}

	public final short getVersion() {
		return ByteConverter2.readShort(this.getData(), 0);
	}

	/**
	 * Private, so only the default constructor sets the version.
	 */
	private void setVersion(short value) {
		ShortWriter.writeShort(value, this.getData(), 0);
	}

	public final float getExposure() {
		return ByteConverter2.readFloat(this.getData(), 2);
	}

	public final void setExposure(float value) {
		ShortWriter.writeFloat(value, this.getData(), 2);
	}

	public final float getOffset() {
		return ByteConverter2.readFloat(this.getData(), 6);
	}

	public final void setOffset(float value) {
		ShortWriter.writeFloat(value, this.getData(), 6);
	}

	public final float getGamma() {
		return ByteConverter2.readFloat(this.getData(), 10);
	}

	public final void setGamma(float value) {
		ShortWriter.writeFloat(value, this.getData(), 10);
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public int getSize() {
		int size = 0;

		// With no buffer the result is pad(0).
		if (this.getData() != null) {
			size += this.getData().length;
		}

		return LinkPadding.pad(size);
	}

	@Override
	public int getPaddingSize() {
		return 4;
	}

}
