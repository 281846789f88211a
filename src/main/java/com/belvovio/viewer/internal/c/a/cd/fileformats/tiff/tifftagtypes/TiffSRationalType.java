/*
 * Holds a TIFF tag whose values are signed rationals of eight bytes each, so the data never fits
 * the entry's 4-byte value field. readData always follows the 32-bit offset stored at
 * valuePosition, writeAdditionalData always writes the values and returns their size, and
 * writeTagValue, the inline path, throws NotImplementedException2. createInstance,
 * copyInstanceData and cloneRationals together make a copy with the same tag id and a new array
 * holding the same rationals.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.tifftagtypes;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffDataType;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.TiffSRational;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamWriter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Represents TIFF tag with signed rational data type.
 */
public final class TiffSRationalType extends TiffCommonArrayType {

    /**
     * Backing array for the accessors and stream methods; each element is eight bytes on disk.
     */
    private TiffSRational[] values;

    /**
     * Initializes a new instance of the {@link TiffSRationalType} class.
     *
     * @param tagId The tag id.
     */
    public TiffSRationalType(int tagId) {
        super(tagId);
    }

    /**
     * Gets the tag values.
     *
     */
    public TiffSRational[] getValues() {
        return this.values;
    }

    /**
     * Sets the tag values.
     *
     */
    public void setValues(TiffSRational[] value) {
        this.values = value;
    }

    @Override
    public ArrayUtils2 getValuesContainer() {
        return ArrayUtils2.wrap(this.values);
    }

    @Override
    public long getElementSize() {
        return 8;
    }

    @Override
    public int getTagType() {
        // TIFF SRATIONAL field type
        return 10;
    }

    @Override
    public Object getValue() {
        return this.values;
    }

    @Override
    public void setValue(Object value) {
        // Null passes the check and clears the values; any object other than a TiffSRational[] is
        // rejected.
        if (value != null && !TypeHelper.is(value, TiffSRational[].class)) {
            throw new ArgumentException2("Only TiffSRational array is supported.");
        }

        this.values = TypeHelper.as(value, TiffSRational[].class);
    }

    @Override
    public long writeAdditionalData(TiffStreamWriter dataStream) {
        if (dataStream == null) {
            throw new ArgumentNullException2("dataStream");
        }

        // A local array is used so that a substitute can be written without changing the tag's own
        // values.
        TiffSRational[] values = this.values;
        // A null or empty array is written as one default TiffSRational, so at least eight bytes
        // always go out.
        if (this.values == null || this.values.length == 0) {
            values = new TiffSRational[]{new TiffSRational()};
        }

        dataStream.writeSRationalArray(values);

        // The size matches what was written: e.g. 3 values give 24, and a null or empty array
        // gives 8.
        long dataSize = 8 * values.length;
        return dataSize;
    }

    @Override
    protected void readData(TiffStreamReader reader, long valuePosition, long count) {
        // With no inline case for 8-byte elements, the field is always read as an offset.
        long offset = reader.readULong(valuePosition);
        // The read happens only when offset plus eight bytes per value stays within the stream
        // length; e.g. count 2 needs 16 bytes from offset, otherwise values keeps its previous
        // contents.
        if (offset + count * 8 <= reader.getLength()) {
            this.values = reader.readSRationalArray(offset, count);
        }
    }

    @Override
    protected TiffDataType createInstance() {
        return new TiffSRationalType(this.getTagId());
    }

    /**
     * Fills a fresh instance from createInstance with the array from cloneRationals, then lets the
     * base class copy its own state.
     */
    @Override
    protected void copyInstanceData(TiffDataType instance) {
        ((TiffSRationalType) instance).values = TiffSRationalType.cloneRationals(this.values);
        super.copyInstanceData(instance);
    }

    @Override
    protected void writeTagValue(TiffStreamWriter stream) {
        // Every element is eight bytes, so no value count fits the four-byte field.
        throw new NotImplementedException2("The tag value cannot fit 4 bytes.");
    }

    /**
     * Builds a new array of the same length holding the same element references, so the arrays are
     * separate but the TiffSRational objects are shared; null input returns null.
     */
    private static TiffSRational[] cloneRationals(TiffSRational[] rationals) {
        TiffSRational[] clonedRationals = null;
        if (rationals != null) {
            clonedRationals = new TiffSRational[rationals.length];
            for (int i = 0; i < rationals.length; i++) {
                clonedRationals[i] = rationals[i];
            }
        }
        return clonedRationals;
    }
}
