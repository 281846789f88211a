/*
 * Holds a TIFF tag whose value is an array of signed 16-bit integers, stored as short[]. Counts of
 * up to two are read from the entry itself; larger counts are read from the unsigned offset stored
 * there. Only arrays longer than two go to writeData, while writeOutOfLine writes a short array
 * into four bytes, padding with zeros. Copies get their own array.
 */
package com.belvovio.viewer.internal.tiff.values2;

import com.belvovio.viewer.internal.common.components.imaging.system.ArgumentException2;
import com.belvovio.viewer.internal.common.components.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.common.components.imaging.core.palettes.ArrayCloner;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class SShortArrayTagValue extends TagValue
{
	private short[] values;

    public SShortArrayTagValue(int tag)
    {
        // Keeps the low 16 bits of tag, as TIFF tag numbers are 16-bit.
        super(tag & 65535);
    }

    @Override
    public BaseArray asBaseArray()
    {
        return BaseArray.wrap(values);
    }

    /**
     * Type 8 is SSHORT in TIFF, two bytes per element.
     */
    @Override
    public int getType()
    {
        return 8;
    }

    @Override
    public long getElementSize()
    {
        return 2;
    }

    @Override
    public Object getValue()
    {
        return values;
    }

    @Override
    public void setValue(Object value)
    {
        // Null is accepted and clears values; any other argument that is not a short[] throws
        // ArgumentException2.
        if (value != null && !TypeHelper.isInstanceOf(value, short[].class))
        {
            throw new ArgumentException2("Only signed short array is supported.");
        }
        this.values = TypeHelper.coerce(value, short[].class);
    }

    @Override
    public long writeData(ArrayWriter dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException3("dataStream");
        }
        long rv = 0;
		long countOfValues = BaseArray.wrap(values).getLongLength();
        // Up to two values are not written here, mirroring readValues, so the result stays 0; five
        // values write 2 * 5 = 10 bytes.
        if (values != null && countOfValues > 2)
        {
            dataStream.writeShorts(values);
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
            this.values = arrayReader.readShorts(absoluteOffset, count);
        }
        else
        {
			long valueOffset = arrayReader.readUInt32(absoluteOffset) & 4294967295L;
            // When the range passes the reader's size, values is left unchanged; offset 50 with
            // count 3 needs a size of at least 56.
            if (valueOffset + count * getElementSize() <= arrayReader.getSize())
            {
                this.values = arrayReader.readShorts(valueOffset, count);
            }
        }
    }

    @Override
    protected TiffTagEntry createCopy()
    {
        return new SShortArrayTagValue(this.getUnsignedTag());
    }

    @Override
    protected void copyFieldsTo(TiffTagEntry entry)
    {
        ((SShortArrayTagValue)entry).values = ArrayCloner.copyOf(this.values);
        super.copyFieldsTo(entry);
    }

    @Override
    protected void writeOutOfLine(ArrayWriter writer)
    {
        writer.writeShorts(this.values);
        // Pads the written shorts up to four bytes: one value writes 2 bytes and then 4 - 2 * 1 =
        // 2 zero bytes, and two values add none.
        writer.writeBytes(new byte[(int)(4L - getElementSize() * BaseArray.wrap(this.values).getLongLength())]);
    }
}
