/*
 * Holds a tag's signed rational values as IntRational objects and moves them between the TIFF
 * structure and that array. readData uses readIntPointArray on the entry's offset field when count
 * times 8 bytes fits there, and otherwise on the position the field stores. writeData handles
 * inline data and writeAdditionalData handles out-of-line data; both test the data size against
 * the offset field size, so only one writes, and both write one default IntRational in place of a
 * null or empty array. Copying goes through createInstance and copyInstanceData, which give the
 * copy a new array of the same IntRational references.
 */
package com.belvovio.viewer.internal.c.a.i.h.v.tagvalues;

import com.belvovio.viewer.internal.tiff.image.IntRational;
import com.belvovio.viewer.internal.ext.imaging.core.formats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.TiffStreamWriter2;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.ext.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.ext.imaging.core.internal.offsets.OffsetSize;

/**
 Represents array of SRational values.
 */
public final class SRationalArrayTag extends TiffDataTag {
    /**
     SRational values array.
     */
    private IntRational[] srationalValues;

    /**
     Initializes a new instance of the SRationalArrayTag class.
     @param id The tag id.
     */
    public SRationalArrayTag(int id) {
        super(id);
    }

    /**
     Gets array of SRational values.
     @return array of SRational values.
     */
    public IntRational[] getValues() {
        return srationalValues;
    }

    /**
     Sets array of SRational values.
     <value>array of SRational values.</value>
     */
    public void setValues(IntRational[] value) {
        srationalValues = value;
    }

    @Override
    public byte getElementSize() {
        return 8;
    }

    @Override
    public int getTagType() {
        return 10;
    }

    @Override
    public Object getValue() {
        return getValues();
    }

    @Override
    public void setValue(Object value) {
        // Null passes this check and clears the values; any other type that is not an
        // IntRational[] throws.
        if (value != null && !(value instanceof IntRational[])) {
            throw new ArgumentException("Only TiffSRational array is supported.");
        }
        srationalValues = (IntRational[]) value;
    }

    /**
     Writes the values when they do not fit into the offset field.

     @param dataStream Stream to write data.
     @return The data size if the values were written; otherwise 0.
     */
    @Override
    public long writeAdditionalData(TiffStreamWriter2 dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException("dataStream");
        }

        // Masked to an unsigned byte before the comparison with the data size.
        int bytesSize = new OffsetSize(dataStream).getSize() & 0xff;
        long size = super.getDataSize();
        IntRational[] values = getValues();
        if (size > bytesSize) {
            // A null or empty array becomes one default IntRational, so at least one element is
            // written.
            if (values == null || values.length < 1) {
                values = new IntRational[]{new IntRational()};
            }

            dataStream.writeSRationalArray(values);
            return super.getDataSize();
        }

        return 0L;
    }

    @Override
    protected void readData(DataReader reader, long offset, long count) {
        // Example: count 2 gives 16 bytes; unless the offset field holds that many, the values
        // come from the stored position.
        long size = computeDataSize(count, getElementSize());
        if (size <= (new OffsetSize(reader).getSize() & 0xff)) {
            srationalValues = reader.readIntPointArray(offset, count);
        } else {
            long pos = reader.readUIntAsLong(offset);
            // Out-of-range data is skipped, leaving srationalValues unchanged.
            if (pos + size <= reader.getLength()) {
                srationalValues = reader.readIntPointArray(pos, count);
            }
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new SRationalArrayTag(getTagId());
    }

    @Override
    protected void copyInstanceData(TiffDataType obj) {
        ((SRationalArrayTag) obj).srationalValues = cloneArray(srationalValues);
        super.copyInstanceData(obj);
    }

    /**
     * Shallow copy: the array is new but its IntRational elements are shared. Null stays null.
     */
    private static IntRational[] cloneArray(IntRational[] values) {
        IntRational[] retVal = null;
        if (values != null) {
            retVal = new IntRational[values.length];
            System.arraycopy(values, 0, retVal, 0, values.length);
        }
        return retVal;
    }

    @Override
    protected void writeData(TiffStreamWriter2 writer) {
        IntRational[] values = getValues();
        long tmpdataSize = super.getDataSize();
        long tmpbytesSize = new OffsetSize(writer).getSize() & 0xff;
        // Only inline data is written here; larger data is left to writeAdditionalData.
        if (tmpdataSize <= tmpbytesSize) {
            if (values != null && values.length != 0) {
                writer.writeSRationalArray(values);
            } else {
                writer.writeSRationalArray(new IntRational[]{new IntRational()});
            }
        }
    }

    @Override
    public Array2 getArray() {
        // The Object cast passes the whole array as a single argument.
        return Array2.of((Object) srationalValues);
    }
}
