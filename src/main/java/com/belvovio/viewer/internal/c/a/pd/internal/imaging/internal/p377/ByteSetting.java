/*
 * Stores one double value under a descriptor key and writes it as a type tag followed by the bytes
 * from NumberConverter.doubleToBytes. The create factory sets the value in one step, and a fresh
 * instance holds 0.0 until setValue is called.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class ByteSetting extends KeyedResource {
	public static final int TYPE = 0x646F7562;
	private double value;

	public ByteSetting(DescriptorKey key) {
		super(key);
	}

	public static ByteSetting create(DescriptorKey key, double value) {
		ByteSetting item = new ByteSetting(key);
		item.value = value;
		return item;
	}

	public double getValue() {
		return this.value;
	}

	public void setValue(final double value) {
		this.value = value;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public int getLength() {
		return getKeyNameLength() + 8 /* double */;
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(TYPE));
		// getLength counts 8 bytes for this value, so it has to change along with the width that
		// doubleToBytes writes here.
		stream.write(NumberConverter.doubleToBytes(this.value));
	}
}
