/*
 * Holds a TIFF tag of raw, uninterpreted bytes and handles its own entry layout, extending
 * TiffTagEntry directly. count is the byte length. Four bytes or fewer live in the entry's value
 * field, zero-padded when written. Longer data is read from and written at an offset, with
 * writeData emitting the bytes themselves. Copies receive their own byte array.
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

public final class UndefinedBytesTagValue extends TiffTagEntry 
{

    /**
     * Null means no value; count then reports 0 and writeValues writes four zero bytes.
     */
    private byte[] bytes;

    public UndefinedBytesTagValue(int _tag) {
        super(_tag & 0xFFFF);
    }

    /**
         * Sets the bytes of the value.
     */
    public final void setBytes(byte[] value) 
	{
        // Stores the reference as given, with no type check or copy.
        bytes = value;
    }

    @Override
    public long count() 
	{
        return (bytes == null) ? 0 : bytes.length & 4294967295L;
    }

    @Override
    public int getType() 
	{
        // Type 7 is UNDEFINED in TIFF, one byte per element.
        return 7;
    }

    @Override
    public long getRawValue() 
	{
        long count = count();
        // Returns 0 when the bytes fit inline and the byte count otherwise: 3 bytes give 0, 10
        // bytes give 10.
        return (count & 4294967295L) <= 4L ? 0: count;
    }

    @Override
    public Object getValue() 
	{
        return bytes;
    }

    @Override
    public void setValue(Object value) 
	{
        // Null clears bytes; any argument that is not a byte[] throws ArgumentException2.
        if (value != null && !TypeHelper.isInstanceOf(value, byte[].class)) 
		{
            throw new ArgumentException2("Only byte array is supported.");
        }

        bytes = TypeHelper.coerce(value, byte[].class);
    }

    @Override
    public long writeData(ArrayWriter dataStream) 
	{
        if (dataStream == null)
            throw new ArgumentNullException3("dataStream");

        long rv = 0;
        long countOfValues = BaseArray.wrap(bytes).getLongLength();
        // Only data longer than four bytes goes here, since shorter data sits inside the entry;
        // the result equals the byte count, for example 10.
        if (bytes != null && countOfValues > 4) 
		{
            dataStream.writeBytes(bytes);
            rv = countOfValues;
        }

        return rv;
    }

    @Override
    protected void readValues(ArrayReader arrayReader, long absoluteOffset, long count) 
	{
        // Up to four bytes fit inline in the entry; otherwise the entry holds an offset
        if (count <= 4) 
		{
            bytes = arrayReader.readBytes(absoluteOffset, count);
        } 
		else 
		{
			long offset = arrayReader.readUInt32(absoluteOffset) & 4294967295L;

            // An out-of-range block leaves bytes unchanged; offset 200 with count 8 needs a size
            // of at least 208.
            if (offset + count <= arrayReader.getSize())
                bytes = arrayReader.readBytes(offset, count);
        }
    }

    @Override
    protected void writeValues(ArrayWriter writer, long baseOffset) 
	{
        // More than four bytes writes an offset into the entry instead of the data.
        if ((count() & 4294967295L) > 4) 
		{
            writer.writeOffset(baseOffset & 4294967295L);
        } 
		else if (bytes != null) 
		{
            writer.writeBytes(bytes);
            // Pads to four bytes: 3 bytes get 1 zero byte.
            writer.writeBytes(new byte[4 - bytes.length]);
        } 
		else 
		{
            writer.writeBytes(new byte[4]);
        }
    }

    @Override
    protected TiffTagEntry createCopy() 
	{
        return new UndefinedBytesTagValue(getUnsignedTag());
    }

    @Override
    protected void copyFieldsTo(TiffTagEntry entry) 
	{
        ((UndefinedBytesTagValue) entry).bytes = ArrayCloner.copyOf(this.bytes);
        super.copyFieldsTo(entry);
    }
}
