/*
 * Holds a TIFF tag of unsigned 16-bit integers, kept in an int[] so that values up to 65535 stay
 * positive. The file layout is two bytes per element. Counts of two or fewer are read inline, and
 * larger counts are read at the unsigned offset in the entry. writeData writes only arrays longer
 * than two, and writeOutOfLine writes a short array padded to four bytes.
 */
package com.belvovio.viewer.internal.tiff.values2;

import com.belvovio.viewer.internal.common.components.imaging.system.ArgumentException2;
import com.belvovio.viewer.internal.common.components.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.common.components.imaging.core.palettes.ArrayCloner;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

final public class ShortArrayTagValue extends TagValue 
{
	/**
	 * Shared by getValues and getValue; setValues stores the given array without any type check.
	 */
	private int[] values;

	public ShortArrayTagValue(int _tag) {
		super(_tag & 0xFFFF);
	}
	/**
		Gets or sets values of the type.
	*/
    public final int[] getValues() 
	{
		return values;
	}
	
	public final void setValues(int[] value) 
	{
		values = value;
	}

	@Override
        public long getElementSize() 
	{
		return 2;
	}

	@Override
	public BaseArray asBaseArray() 
	{
		return BaseArray.wrap(values);
	}

	/**
	 * Type 3 is SHORT, the unsigned 16-bit TIFF type.
	 */
	@Override
	public int getType() 
	{
		return 3;
	}

	@Override
	public Object getValue() 
	{
		return values;
	}

	@Override
	public void setValue(Object value) 
	{
		// Null clears values; any argument that is not an int[] throws ArgumentException2.
		if (value != null && !TypeHelper.isInstanceOf(value, int[].class)) 
		{
			throw new ArgumentException2("Only ushort array is supported.");
		}

		values = TypeHelper.coerce(value, int[].class);
	}

	@Override
	public long writeData(ArrayWriter dataStream) 
	{
		if (dataStream == null)
				throw new ArgumentNullException3("dataStream");

		long rv = 0;
		long countOfValues = BaseArray.wrap(values).getLongLength();
		// Short arrays are left to the entry itself and yield 0; four values yield 2 * 4 = 8
		// bytes.
		if (values != null && countOfValues > 2) 
		{
			dataStream.writeInts(values);
                        rv = getElementSize() * countOfValues;
		}

		return rv;
	}

	@Override
	protected void readValues(ArrayReader arrayReader, long absoluteOffset, long count) 
	{
		// Up to two values fit inline in the entry; otherwise the entry holds an offset
		if (count <= 2) 
		{
			values = arrayReader.readInts(absoluteOffset, count);
		} 
		else 
		{
			long offset = arrayReader.readUInt32(absoluteOffset) & 4294967295L;
			// An out-of-range block leaves values as it was; offset 20 with count 5 needs a size
			// of at least 30.
			if (offset + count * getElementSize() <= arrayReader.getSize())
				values = arrayReader.readInts(offset, count);
		}
	}

	@Override
	protected com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry createCopy() 
	{
		return new ShortArrayTagValue(getUnsignedTag());
	}

	@Override
	protected void copyFieldsTo(com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry entry) 
	{
		((ShortArrayTagValue) entry).values = ArrayCloner.copyOfInts(values);
		super.copyFieldsTo(entry);
	}

	@Override
	protected void writeOutOfLine(ArrayWriter writer) 
	{
		writer.writeInts(values);
		// Zero padding fills the four-byte slot: one element leaves 4 - 2 = 2 bytes of padding.
		writer.writeBytes(new byte[(int) (4 - getElementSize() * BaseArray.wrap(values).getLongLength())]);
	}
}
