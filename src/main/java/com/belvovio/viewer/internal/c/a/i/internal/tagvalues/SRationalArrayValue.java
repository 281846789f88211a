/*
 * Holds a TIFF tag of signed rationals as an IntPair array. The values are never stored inline:
 * readValues always follows the offset in the entry, and writeValue refuses the inline path.
 * readValue always writes a payload, using one default IntPair when there is no data, and returns
 * its byte length. Cloning goes through createCopy and copyAttributesTo, which give the copy a new
 * array holding the same IntPair references.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tagvalues;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.internal.binary.BinaryStreamBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.IntPair;
import com.belvovio.viewer.internal.imaging.tiff.internal.data.TiffDataEntry;

public final class SRationalArrayValue extends ArrayTagValue
{
    /**
     * Each element is one signed rational stored as an IntPair. Null until it is set or read.
     */
    private IntPair[] data;

    public SRationalArrayValue(int tagCode)
    {
        super(tagCode);
    }

    public IntPair[] getDataArray()
    {
        return this.data;
    }

    public void setData(IntPair[] value)
    {
        this.data = value;
    }

    @Override
    public Array2 getData()
    {
        return Array2.of((Object) this.data);
    }

    @Override
    public long getElementSize()
    {
        // Eight bytes per element, which is more than the four-byte inline field, so every value
        // lives out of line.
        return 8L;
    }

    @Override
    public int getType()
    {
        // TIFF field type code for signed rationals.
        return 10;
    }

    @Override
    public Object getValue()
    {
        return this.data;
    }

    @Override
    public void setValue(Object value)
    {
        // Only IntPair[] or null is accepted. A null value clears the data.
        if ((value != null) && (!TypeHelper.isInstance(value, IntPair[].class)))
        {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }

        this.data = TypeHelper.cast(value, IntPair[].class);
    }

    @Override
    public long readValue(BinaryStreamBase dataStream)
    {
        IntPair[] rationals = this.data;

        if (dataStream == null)
        {
            throw new ArgumentNullException("dataStream");
        }

        // Null or empty data is replaced by one default IntPair so that a payload is always
        // written. Empty data therefore reports 8 bytes, and 2 rationals report 16.
        if ((this.data == null) || (this.data.length == 0))
        {
            // Only the local variable is replaced. The field keeps its null or empty array.
            rationals = new IntPair[]{new IntPair()};
        }

        dataStream.writeIntPairs(rationals);
        return TypeHelper.convertToLong(TypeHelper.convertToLong(TypeHelper.convertToLong(rationals.length, 9), 10) * 8L, 10);
    }

    @Override
    protected void readValues(BinaryStreamBase binaryStream, long count)
    {
        // Rationals never fit the entry; it holds their 32-bit offset instead.
        long offset = binaryStream.readInt64() & 4294967295L;
        binaryStream.seek(offset, 0);

        // Reads count pairs starting at the seeked position.
        this.data = binaryStream.readIntPairs(count);
    }

    @Override
    protected TiffDataEntry createCopy()
    {
        return new SRationalArrayValue(getTagCode());
    }

    @Override
    protected void copyAttributesTo(TiffDataEntry destValue)
    {
        ((SRationalArrayValue) destValue).data = copyArray(this.data);
        super.copyAttributesTo(destValue);
    }

    @Override
    protected void writeValue(BinaryStreamBase dataStream)
    {
        // Because rationals are always stored out of line, the inline write path throws.
        throw new NotImplementedException("The tag value cannot fit 4 bytes.");
    }

    /**
     * Shallow copy: a new array holding the same IntPair references. A null source returns null.
     */
    private static IntPair[] copyArray(IntPair[] sourceArray)
    {
        IntPair[] destArray = null;

        if (sourceArray != null)
        {
            destArray = new IntPair[sourceArray.length];
            for (long i = 0L; TypeHelper.convertToLong(i, 10) < sourceArray.length; i += 1L)
            {
                destArray[(int) i] = sourceArray[(int) i];
            }
        }

        return destArray;
    }
}
