/*
 * Holds the double array of one TIFF tag, at eight bytes per element. Any non-empty array
 * therefore exceeds the four-byte limit the base class uses for inline storage, so it is written
 * out of line. writeValues writes the doubles and returns their byte count. readValues calls
 * writeOffset with the current position before it reads count doubles. writePayload, the inline
 * path, throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.DataStream;

/**
 * Double array value for TIFF tag.
 */
public final class DoubleArrayValue extends TiffTagValue
{
	/** Gets/sets the array of the values */	
	private double[] values;
	public double[] getValues()
	{
		return values;
	}
	public void setValues(double[] value)
	{
		values = value;
	}

	/**
	 * ctor.
	 * @param tagId Tag id.
	 */
	public DoubleArrayValue(int tagId)
	{
		super(tagId);
	}


	
	@Override
	public int getTypeId()
	{
		return 12;
	}
	
	@Override
	public long getElementSize()
	{
		return 8;
	}
	
	//! <summary>Returns values as a generic object</summary>
	@Override
	public Object getValue()
	{
		return this.values;
	}

	//! <summary>Sets values as a generic object (must be an array of double or null)</summary>
	@Override
	public void setValue(Object value)
	{ 
		// Null passes the check and clears the array; any other type than double[] is rejected.
		if (value != null && !(TypeHelper.isInstance(value, double[].class)))
		{
			throw new ArgumentException3("Only double array is supported.");
		}

		this.values = TypeHelper.cast(value, double[].class);
	}

	@Override
	public ArrayUtil getDataBlock()
	{
		return ArrayUtil.of(this.values);
	}

	
	@Override
	public long writeValues(DataStream dataStream)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException2("dataStream");
		}

		double[] buffer = this.values;
		// A null or empty array is written as a single 0.0, so something is always written; the
		// method then returns 8.
		if (this.values == null || values.length == 0)
		{
			buffer = new double[]{0};
		}

		dataStream.writeDoubles(buffer);
		// The returned size is length times eight, so three doubles give 24.
		return TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(buffer.length, 9), 10) * 8L, 10);
	}
	
	@Override
	protected void readValues(DataStream dataStream, long count)
	{
		dataStream.writeOffset(TypeHelper.convertToInt(Long.valueOf(dataStream.getPosition()), 10), 0);
		this.values = dataStream.readDoubles(count);
	}
	
	@Override
	protected TiffDataType newInstance()
	{
		return new DoubleArrayValue(this.getTagName());
	}
	
	@Override
	protected void copyInto(TiffDataType copy)
	{
		((DoubleArrayValue)copy).values = ArrayUtils.copy(this.values);
		super.copyInto(copy);
	}
	
	@Override
	protected void writePayload(DataStream dataStream)
	{
		// writeData in the base class calls this when the byte length is zero and the data block
		// is not null, which with eight-byte elements means an empty array.
		throw new NotSupportedException4("The tag value cannot fit 4 bytes.");
	}
	
	
}
