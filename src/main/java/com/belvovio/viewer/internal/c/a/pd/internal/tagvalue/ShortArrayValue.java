/*
 * Holds a signed short array as a tiff entry's value, at 2 bytes per element. Up to two shorts fit
 * the entry's 4-byte value field; writePayload writes them there and readData reads them in place.
 * Longer arrays go to a separate data area, and the field holds a 32-bit offset to them.
 * writeData, readData and writePayload share this two-element limit, so a change to it must be
 * made in all three.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.typeconversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

/**
 * Represents array of signed short value of tiff data entry.
 */
public final class ShortArrayValue extends TiffTagValue {
	
	/**
	 * Signed short array value.
	 */
	private short[] shorts;

	/**
	 * Gets the signed short array value.
	 *
	 * @return The signed short array value.
	 */
	public short[] getShorts() {
		return this.shorts;
	}

	/**
	 * Sets the signed short array value.
	 *
	 * @param value The signed short array value.
	 */
	public void setShorts(short[] value) {
		this.shorts = value;
	}

	/**
	 * Initializes a new instance of the ShortArrayValue class.
	 *
	 * @param tag The tag of entry.
	 */
	public ShortArrayValue(int tag) {
		super(tag);
	}

	@Override
	public ArrayUtil getDataBlock() {
		return ArrayUtil.box(this.shorts);
	}

	@Override
	public long getElementSize() {
	    return 2;
	}

	@Override
	public int getTypeCode() {
	    return 8;
	}

	@Override
	public Object getValue() {
		return this.shorts;
	}

	@Override
	public void setValue(Object value) {
		if (value != null && !TypeHelper.isInstanceOf(value, short[].class)) {
			throw new ArgumentException3("Only signed short array is supported.");
		}

		this.setShorts(TypeHelper.castTo(value, short[].class));
	}

	@Override
	public long writeData(DataStream dataStream) {
		if (dataStream == null) {
			throw new ArgumentNullException2("dataStream");
		}

		long dataLen;

		// Null or inline arrays of two shorts or fewer write nothing here and return 0, since they
		// go in the value field.
		if (this.getShorts() == null || this.getShorts().length <= 2) {
			dataLen = 0;
		} else {
			dataStream.write(this.getShorts());
			// Returns the bytes written, so 5 shorts give 10.
			dataLen = TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(this.getShorts().length,
			        9), 10) * 2, 10);
		}

		return dataLen;
	}

	@Override
	protected void readData(DataStream dataStream, long dataLen) { 
		// Two or fewer values are read from the current position, which is the value field itself.
		if (TypeHelper.toLong(dataLen, 10) <= 2) {
		    this.shorts = dataStream.readShorts(dataLen);
		} else {
			// Otherwise the field holds an offset: read it and seek there before reading the same
			// count.
			dataStream.seek(TypeHelper.unboxToLong(dataStream.readUInt32(), 10), 0);
		    this.shorts = dataStream.readShorts(dataLen);
		}
	}

	@Override
	protected TiffDataType2 newInstance() {
		return new ShortArrayValue(this.getTag());
	}

	@Override
	protected void copyTo(TiffDataType2 value) {
		((ShortArrayValue) value).shorts = ArrayUtils.cloneArray(this.shorts);
		// Runs after the array is set on the target from newInstance, then lets the base class
		// copy its own state.
		super.copyTo(value);
	}

	@Override
	protected void writePayload(DataStream dataStream) {
		// Requires a non-null array of at most two shorts, because longer ones make the padding
		// size negative.
		dataStream.write(this.shorts);
		// Pads to the field's 4 bytes: one short gets 2 zero bytes, while two shorts get none.
		dataStream.write(new byte[4 - (this.shorts.length * 2)]);
	}
}
