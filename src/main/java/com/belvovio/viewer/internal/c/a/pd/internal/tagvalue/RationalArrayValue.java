/*
 * Holds the Fraction array of one TIFF tag, at eight bytes per element. Any non-empty array passes
 * the base class's four-byte inline limit and so is written out of line. writeValues writes the
 * fractions through writeRationals. readValues calls writeOffset with the current position before
 * it reads count rationals. The inline writePayload throws, and copies go through copyRationals,
 * which copies the array but not the Fraction objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.Fraction;
import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.DataStream;

/**
 * Signed rational array value for TIFF tag. 
 */
public final class RationalArrayValue extends TiffTagValue
{
	/** Gets/sets the array of values */	
	private Fraction[] values;
	public Fraction[] getValues()
	{
		return this.values;
	}
	public void setValues(Fraction[] value)
	{
		this.values = value;
	}

	
	/**
	 * ctor.
	 * @param tagId Tag id.
	 */
	public RationalArrayValue(int tagId)
	{
		super(tagId);
	}
		
	@Override
	public ArrayUtil getDataBlock()
	{
		return ArrayUtil.of((Object) this.values);
	}
	
	@Override
	public long getElementSize()
	{
		return 8;
	}
	
	@Override
	public int getTypeId()
	{
		return 10;
	}
	
	//! <summary>Returns values as a generic object.</summary>
	@Override
	public Object getValue()
	{
		return this.values;
	}

	//! <summary>Sets values as a generic object (must be an array of TiffSRational or null).</summary>
	@Override
	public void setValue(Object value)
	{ 
		// Null passes and clears the values; otherwise only a Fraction[] is accepted.
		if (value != null && !(TypeHelper.isInstance(value, Fraction[].class)))
		{
			throw new ArgumentException3("Only TiffSRational array is supported.");
		}

		this.values = TypeHelper.cast(value, Fraction[].class);
	}
	
	@Override
	public long writeValues(DataStream dataStream)
	{
		if (dataStream == null)
		{
			throw new ArgumentNullException2("dataStream");
		}

		Fraction[] buffer = this.values;
		// A null or empty array is replaced by one default Fraction, so writing no values still
		// emits one element and returns 8.
		if (this.values == null || values.length == 0)
		{
			buffer = new Fraction[]{ new Fraction() };
		}

		dataStream.writeRationals(buffer);
		// The returned size is length times eight; five fractions give 40.
		return TypeHelper.convert(TypeHelper.convert(TypeHelper.convert(buffer.length, 9), 10) * 8L, 10);
	}
	
	@Override
	protected void readValues(DataStream dataStream, long count)
	{
		dataStream.writeOffset(TypeHelper.convertToInt(Long.valueOf(dataStream.getPosition()), 10), 0);
		this.values = dataStream.readRationals(count);
	}
	
	@Override
	protected TiffDataType newInstance()
	{
		return new RationalArrayValue(this.getTagName());
	}
	
	@Override
	protected void copyInto(TiffDataType copy)
	{
		((RationalArrayValue)copy).values = copyRationals(this.values);
		super.copyInto(copy);
	}
	
	@Override
	protected void writePayload(DataStream dataStream)
	{
		// The base writeData calls this for a zero byte length with a non-null block, which for
		// this eight-byte type means an empty array.
		throw new NotSupportedException4("The tag value cannot fit 4 bytes.");
	}

	
	/**
	 * Copies from TIFF Rational array.
	 * @param source The source array
	 */
	private static Fraction[] copyRationals(Fraction[] source)
	{
		// A null source gives a null result; otherwise the new array holds the same Fraction
		// references as the source, so the copy and the original share their elements.
		Fraction[] dest = null;
		if (source != null)
		{
			dest = new Fraction[source.length];
			for (long i = 0; TypeHelper.convert(i, 10) < source.length; i++)
			{
				dest[(int)i] = source[(int)i]; 
			}
		}
		return dest;
	}
			
}
