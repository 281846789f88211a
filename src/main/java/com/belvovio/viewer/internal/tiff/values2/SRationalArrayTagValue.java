/*
 * Holds a TIFF tag whose value is an array of signed rationals, and moves it between that array
 * and the file. readValues treats the entry's four value bytes as an offset and loads count
 * rationals from there. writeData emits the array, or one default rational when the array is
 * empty, and returns the byte size. createCopy and copyFieldsTo build a duplicate with its own
 * array.
 */
package com.belvovio.viewer.internal.tiff.values2;

import com.belvovio.viewer.internal.common.components.imaging.system.ArgumentException2;
import com.belvovio.viewer.internal.common.components.imaging.system.ArgumentNullException3;
import com.belvovio.viewer.internal.common.components.imaging.system.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.decoder.SignedRational;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class SRationalArrayTagValue extends TagValue
{
	/**
	 * Null until setValue or a successful readValues; getValue returns this same array.
	 */
	private SignedRational[] rationals;

    /**
     * Only the low 16 bits of tag are kept, so 0x10110 becomes 0x0110.
     */
    public SRationalArrayTagValue(int tag)
    {
        super(tag & 65535);
    }

    @Override
    public BaseArray asBaseArray()
    {
        return BaseArray.wrap(rationals);
    }

    /**
     * Type 10 is SRATIONAL in TIFF, a signed numerator and denominator of four bytes each, which
     * is why getElementSize is 8.
     */
    @Override
    public int getType()
    {
        return 10;
    }

    @Override
    public long getElementSize()
    {
        return 8;
    }

    @Override
    public Object getValue()
    {
        return rationals;
    }

    @Override
    public void setValue(Object value)
    {
        // Null passes the check and clears the value; any other argument that is not a
        // SignedRational[] throws ArgumentException2.
        if (value != null && !TypeHelper.isInstanceOf(value, SignedRational[].class))
        {
            throw new ArgumentException2("Only TiffSRational array is supported.");
        }

        this.rationals = TypeHelper.coerce(value, SignedRational[].class);
    }

	/**
	 * Copies the element references into a new array of the same length, so both arrays share the
	 * SignedRational objects; null in gives null out.
	 */
	private static SignedRational[] cloneRationals(SignedRational[] rationals)
    {
        SignedRational[] result = null;
        if (rationals != null)
        {
            result = new SignedRational[rationals.length];
            for (long i = 0; (i & 4294967295L) < rationals.length; i++)
            {
                result[(int)i] = rationals[(int)i];
            }

        }

        return result;
    }

    @Override
    public long writeData(ArrayWriter dataStream)
    {
        if (dataStream == null)
        {
            throw new ArgumentNullException3("dataStream");
        }
        else
        {
            SignedRational[] rationalsToWrite = this.rationals;
            // An empty value is still written as a single default rational
            if (this.rationals == null || this.rationals.length == 0)
            {
                rationalsToWrite = new SignedRational[] { new SignedRational() };
            }

            dataStream.writeRationals(rationalsToWrite);
            // Returns the bytes written: three rationals give 8 * 3 = 24, and an empty or null
            // array gives 8 for the substitute.
            return getElementSize() * BaseArray.wrap(rationalsToWrite).getLongLength();
        }
    }

    @Override
    protected void readValues(ArrayReader arrayReader, long absoluteOffset, long count)
    {
		// The mask reads the offset as unsigned 32 bits; there is no inline case, since even one
		// 8-byte rational exceeds four bytes.
		long valueOffset = arrayReader.readUInt32(absoluteOffset) & 4294967295L;
        // If the data would run past the reader's end, rationals keeps its earlier value; offset
        // 100 with count 2 needs a size of at least 116.
        if (valueOffset + count * getElementSize() <= arrayReader.getSize())
        {
            this.rationals = arrayReader.readRationals(valueOffset, count);
        }
    }

    @Override
    protected TiffTagEntry createCopy()
    {
        return new SRationalArrayTagValue(this.getUnsignedTag());
    }

    /**
     * The cast relies on entry being the instance that createCopy built.
     */
    @Override
    protected void copyFieldsTo(TiffTagEntry entry)
    {
        ((SRationalArrayTagValue)entry).rationals = cloneRationals(this.rationals);
        super.copyFieldsTo(entry);
    }

    @Override
    protected void writeOutOfLine(ArrayWriter writer)
    {
        throw new NotImplementedException2("The tag value cannot fit 4 bytes.");
    }
}
