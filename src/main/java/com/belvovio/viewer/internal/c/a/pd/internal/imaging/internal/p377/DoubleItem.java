/*
 * Holds an int index and one double under a descriptor key, written as the type tag, then the
 * index, then the double. create sets both in one step, while the one-argument constructor leaves
 * both at zero.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class DoubleItem extends KeyedResource {
	public static final int TYPE = 0x556E7446;

	private int index;
	private double value;

	public DoubleItem(DescriptorKey key) {
		super(key);
	}

	public static DoubleItem create(DescriptorKey key, int index, double value) {
		DoubleItem item = new DoubleItem(key);
		item.index = index;
		item.value = value;
		return item;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public double getValue() {
		return value;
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
		// 4 bytes for the index and 8 for the double; a key name length of 10 gives 22.
		return getKeyNameLength() + 4 + 8;
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(TYPE));
		stream.write(NumberConverter.intToBytes(this.index));
		stream.write(NumberConverter.doubleToBytes(value));
	}

}
