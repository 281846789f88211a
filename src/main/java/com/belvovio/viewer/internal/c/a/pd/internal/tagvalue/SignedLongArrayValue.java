/*
 * Holds the signed 32-bit integer array of one TIFF tag, at four bytes per element. The base class
 * counts four bytes or fewer as inline, so exactly one int goes through writePayload, while two or
 * more are written by writeValues. readValues splits the same way: a single value is read in
 * place. For any other count, it first reads one unsigned long from the stream and hands it to
 * writeOffset, then reads count ints.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.DataStream;

/**
 * Signed long array (int array) value for TIFF tag. 
 * The signed long in TIFF file corresponds to int in java. 
 */
public final class SignedLongArrayValue extends TiffTagValue
{
	/** Gets/sets the array of values */	
	private int[] values;
	public int[] getValues()
	{
		return this.values;
	}
	public void setValues(int[] value)
	{
		this.values = value;
	}

	
	/**
	 * ctor.
	 * @param tagId Tag id.
	 */
	public SignedLongArrayValue(int tagId)
	{
		super(tagId);
	}
	
	@Override
	public ArrayUtil getDataBlock()
	{
		return ArrayUtil.of(this.values);
	}
	
	@Override
	public long getElementSize()
	{
		return 4;
	}
	
	@Override
	public int getTypeId()
	{
		return 9;
	}
	
	//! <summary>Returns values as a generic object.</summary>
	@Override
	public Object getValue()
	{
		return this.values;
	}

	//! <summary>Sets values as a generic object (must be an array of signed int or null).</summary>
	@Override
	public void setValue(Object value)
	{ 
		// Null passes and clears the array; otherwise only an int[] is accepted.
		if (value != null && !(TypeHelper.isInstance(value, int[].class)))
		{
			throw new ArgumentException3("Only signed integer array is supported.");
		}

		this.values = TypeHelper.cast(value, int[].class);
	}
	
	@Override
	public long writeValues(DataStream dataStream)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException2("dataStream");
		}

		long objectSize = 0;

		// One int fits inline and is left to writePayload, so this returns 0 for it; three ints
		// write 12 bytes and return 12.
		if (this.values != null && this.values.length > 1)
		{
			dataStream.writeSignedInts(this.values);
			objectSize = TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(values.length, 9), 10) * 4L, 10);
		}

		return objectSize;
	}
	
	@Override
	protected void readValues(DataStream dataStream, long count)
	{
		// Only a count of exactly one takes the in-place branch; every other count, zero included,
		// takes the branch that reads a stored value for writeOffset.
		if (TypeHelper.convert(Long.valueOf(count), 10) == 1L)
		{
			this.values = dataStream.readSignedInts(1);
		}
		else
		{
			dataStream.writeOffset(TypeHelper.convertToInt(Long.valueOf(dataStream.readUnsignedLongs(1)[0]), 10), 0);
			this.values = dataStream.readSignedIntArray(count);
		}
	}
	
	@Override
	protected TiffDataType newInstance()
	{
		// The new instance takes getTagName() as its tag id, and copyInto fills in its values
		// afterwards.
		return new SignedLongArrayValue(this.getTagName());
	}
	
	@Override
	protected void copyInto(TiffDataType copy)
	{
		((SignedLongArrayValue)copy).values = ArrayUtils.copyOf(this.values);
		super.copyInto(copy);
	}
	
	@Override
	protected void writePayload(DataStream dataStream)
	{
		dataStream.writeSignedInts(this.values);
		// The pad is 4 minus four bytes per value: one value adds no padding, and an empty array
		// adds four zero bytes.
		dataStream.write(new byte[4 - this.values.length * 4]);
	}
}
