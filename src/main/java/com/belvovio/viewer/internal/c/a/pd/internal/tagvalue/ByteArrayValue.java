/*
 * Holds the unsigned byte array of one TIFF tag and moves it to and from a DataStream. The base
 * class counts one byte per element and reports a byte length of zero for four bytes or fewer.
 * Short arrays are therefore written inline by writePayload, and longer ones are written out of
 * line by writeValues. readValues makes the same split on the element count, calling writeOffset
 * with the current stream position before it reads a long array.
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
 * Unsigned byte array value for TIFF tag.
 */
public final class ByteArrayValue extends TiffTagValue
{
	/** Gets/sets the array of values */	
	private byte[] values;
	public byte[] getValues()
	{
		return this.values;
	} 
	public void setValues(byte[] value)
	{
		this.values = value;
	}

	/**
	 * ctor.
	 * @param tagId Tag id.
	 */
	public ByteArrayValue(int tagId)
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
		return 1;
	}
	
	@Override
	public int getTypeId()
	{
		return 1;
	}
	
	//! <summary>Returns values as a generic object.</summary>
	@Override
	public Object getValue()
	{
		return values;
	}

	//! <summary>Sets values as a generic object (must be an array of byte or null).</summary>
	@Override
	public void setValue(Object value)
	{ 
		// A null value passes the check and clears the array; any object that is not a byte[] is
		// rejected.
		if (value != null && !(TypeHelper.isInstance(value, byte[].class)))
		{
			throw new ArgumentException3("Only byte array is supported.");
		}

		this.values = TypeHelper.cast(value, byte[].class);
	} 
	
	@Override
	public long writeValues(DataStream dataStream)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException2("dataStream");
		}

		long objectSize = 0;

		// Four bytes or fewer are left to writePayload, so this returns 0 for them; a 10-byte
		// array writes 10 bytes and returns 10.
		if (this.values != null && this.values.length > 4)
		{
			dataStream.write(this.values);
			objectSize = TypeHelper.convert(this.values.length, 9);
		}

		return objectSize;
	}

	
	@Override
	protected void readValues(DataStream dataStream, long count)
	{
		// A count of up to four is read directly from the current position into a new array of
		// that size.
		if (TypeHelper.convert(count, 10) <= 4L)
		{
			this.values = new byte[(int)TypeHelper.convert(count, 10)];
			dataStream.readBytes(this.values);
		}
		else
		{
			dataStream.writeOffset(TypeHelper.convertToInt(Long.valueOf(dataStream.getPosition()), 10), 0);
			this.values = dataStream.readByteArray(count);
		}
	}
	
	@Override
	protected TiffDataType newInstance()
	{
		// The copy is created with getTagName() as its tag id and is filled afterwards by
		// copyInto.
		return new ByteArrayValue(this.getTagName());
	}
	
	@Override
	protected void copyInto(TiffDataType copy)
	{
		((ByteArrayValue)copy).values = ArrayUtils.copy(this.values); 
		super.copyInto(copy);
	}
	
	@Override
	protected void writePayload(DataStream dataStream)
	{
		dataStream.write(this.values);
		// Zero bytes pad the inline field to four, so three values get one padding byte and four
		// values get none.
		dataStream.write(new byte[4 - this.values.length]);
	}
}
