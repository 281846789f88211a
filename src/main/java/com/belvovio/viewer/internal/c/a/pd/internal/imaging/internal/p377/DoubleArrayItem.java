/*
 * Holds an index and a non-null array of doubles under a descriptor key. It writes the type tag,
 * the index, the element count and then each double in array order. The constructor and setValues
 * both reject null, so values is present from construction on.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public final class DoubleArrayItem extends KeyedResource {
	public static final int TYPE = 0x556E466C;

	private int index;
	private double[] values;

	public DoubleArrayItem(DescriptorKey key, int index, double[] value) {
		super(key);
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		this.index = index;
		this.values = value;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int value) {
		index = value;
	}

	public final int getValuesCount() {
		return getValues() != null ? getValues().length : 0;
	}

	public final double[] getValues() {
		return values;
	}

	public final void setValues(double[] value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		}
		this.values = value;
	}

	@Override
	public int getType() {
		return TYPE;
	}

	@Override
	public int getLength() {
		// Key name length plus 4 for the index, 4 for the count and 8 per double; three values
		// give key name length + 32.
		return getKeyNameLength() + 4 + 4 + (8 * this.values.length);
	}

	@Override
	protected void writeBody(OffsetStream stream) {
		stream.write(NumberConverter.intToBytes(TYPE));
		stream.write(NumberConverter.intToBytes(getIndex()));
		// Because both setters reject null, this count always equals values.length here.
		stream.write(NumberConverter.intToBytes(getValuesCount()));
		if (this.values != null) {
			for (double value : this.values) {
				stream.write(NumberConverter.doubleToBytes(value));
			}
		}
	}
}
