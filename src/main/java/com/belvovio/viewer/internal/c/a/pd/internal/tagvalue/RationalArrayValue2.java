/*
 * Holds an array of Rational values as a tiff entry's value. Each element takes 8 bytes, more than
 * the entry's 4-byte value field, so the data always lives outside that field. writeData writes it
 * to the data area and readData follows the stored 32-bit offset, while writePayload, the inline
 * path, throws. getDataBlock and getElementSize expose the array and its element size to the
 * TiffTagValue base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.Rational;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.typeconversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

/**
 * Represents array of TiffRational value of tiff data entry.
 */
public final class RationalArrayValue2 extends TiffTagValue {
	
	/**
	 * TiffRational array value.
	 */
	private Rational[] rationals;

	/**
	 * Gets the TiffRational array value.
	 *
	 * @return The TiffRational array value.
	 */
	public Rational[] getRationals() {
		return this.rationals;
	}

	/**
	 * Sets the TiffRational array value.
	 *
	 * @param value The TiffRational array value.
	 */
	public void setRationals(Rational[] value) {
		this.rationals = value;
	}

	/**
	 * Initializes a new instance of the RationalArrayValue2 class.
	 *
	 * @param tag The tag of entry.
	 */
	public RationalArrayValue2(int tag) {
		super(tag);
	}

	@Override
	public ArrayUtil getDataBlock() {
		return ArrayUtil.box((Object) this.rationals);
	}

	@Override
	public long getElementSize() {
	    // Each rational takes 8 bytes, twice the 4-byte value field, so even a single element
	    // cannot be stored inline.
	    return 8;
	}

	@Override
	public int getTypeCode() {
	    return 5;
	}

	@Override
	public Object getValue() {
		return this.rationals;
	}

	@Override
	public void setValue(Object value) {
		// Null is accepted and clears the value; any other object that is not a Rational[] throws.
		if (value != null && !TypeHelper.isInstanceOf(value, Rational[].class)) {
			throw new ArgumentException3("Only TiffRational array is supported.");
		}

		this.setRationals(TypeHelper.castTo(value, Rational[].class));
	}

	@Override
	public long writeData(DataStream dataStream) {
		if (dataStream == null) {
			throw new ArgumentNullException2("dataStream");
		}

		// A null or empty array is written as one default Rational, so the entry never has
		// zero-length data.
		Rational[] array
		        = this.getRationals() == null || this.getRationals().length == 0
		        ? new Rational[] { new Rational() }
			: this.getRationals();

		dataStream.write(array);
		// Returns the bytes written, which is the count times 8: 3 rationals give 24, and the null
		// or empty case gives 8.
		return TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(array.length,
		        9), 10) * 8, 10);
	}

	@Override
	protected void readData(DataStream dataStream, long dataLen) {
		// The entry holds an offset to the data; jump there first.
		dataStream.seek(TypeHelper.unboxToLong(dataStream.readUInt32(), 10), 0);
		this.rationals = dataStream.readRationals(dataLen);
	}

	@Override
	protected TiffDataType2 newInstance() {
		return new RationalArrayValue2(this.getTag());
	}

	@Override
	protected void copyTo(TiffDataType2 value) {
		((RationalArrayValue2) value).rationals = RationalArrayValue2.copyArray(this.rationals);
		// Runs after copyArray has set the target's array, then lets the base class copy its own
		// state.
		super.copyTo(value);
	}

	@Override
	protected void writePayload(DataStream dataStream) {
		// Rationals always exceed the 4-byte field, so there is no inline form to write.
		throw new NotSupportedException4("The tag value cannot fit 4 bytes.");
	}

	private static Rational[] copyArray(Rational[] value) {
		// Null input returns null, so a cleared value stays cleared in the copy.
		Rational[] result = null;

		if (value != null) {
			result = new Rational[value.length];
			for (long i = 0; TypeHelper.toLong(i, 10) < value.length; i++) {
				// Copies element references into a new array: the copy gets its own array but
				// shares the Rational objects with the source.
				result[(int) i] = value[(int) i];
			}
		}

		return result;
	}
}
