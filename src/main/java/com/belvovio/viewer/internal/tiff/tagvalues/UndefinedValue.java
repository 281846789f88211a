package com.belvovio.viewer.internal.tiff.tagvalues;

import com.belvovio.viewer.internal.misc.ContextFactory;
import com.belvovio.viewer.internal.misc.ContextPolicies;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffFieldType;
import com.belvovio.viewer.internal.c.a.a.c.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.a.c.tiff2.TiffTagValue;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.tiff.io.DataReader;
import com.belvovio.viewer.internal.tiff.io.DataWriter;

/**
 * Implements Undefined TIFF tag value class
 *
 * @see TiffTagValue
 */
public final class UndefinedValue extends TiffTagValue {
    /**
     * The reader is only held so it can be passed to copies.
     */
    private final DataReader reader;
    private final long undefinedValue;
    private final long count;
    private final int type;

    /**
     * Holds the raw entry fields for a tag whose value is not decoded; unlike the array types, the
     * tag is stored without masking here.
     */
    public UndefinedValue(DataReader dataReader, int type, int tag, long count, long undefinedValue) {
        super(tag);
        this.reader = dataReader;
        this.count = count;
        this.type = type;
        this.undefinedValue = undefinedValue;
    }

    /**
     * Gets count of elements.
     *
     * @return Count of elements given at construction.
     */
    @Override
    public long getCount() {
        return count;
    }

    /**
     * Gets the type of the value given at construction.
     *
     * @return The type of the tag value.
     */
    @Override
    public int getType() {
        // Only the low 16 bits of the type are reported, the width of the entry's type field.
        return type & 0xffff;
    }

    /**
     * Always throws {@link NotImplementedException2}.
     */
    @Override
    public long getRawValue() {
        // Every value access and all reading and writing throw here; only the tag, type, count,
        // text form and copy are available.
        throw new NotImplementedException2();
    }

    /**
     * Always throws {@link NotImplementedException2}.
     */
    @Override
    public Object getValue() {
        throw new NotImplementedException2();
    }

    /**
     * Always throws {@link NotImplementedException2}.
     */
    @Override
    public void setValue(Object value) {
        throw new NotImplementedException2();
    }

    /**
     * Always throws {@link NotImplementedException2}.
     */
    @Override
    public long writeData(DataWriter dataStream) {
        throw new NotImplementedException2();
    }

    /**
     * Gets the string that contains current tag values info.
     *
     * @return The string.
     */
    @Override
    public String toString() {
        // Gives tag and type names, the count and the undefined value for display, since the value
        // itself cannot be read.
        return StringUtils.join(new String[]{
                "Tag: ", ContextPolicies.formatName(TiffTag.class, getTag()),
                " Type: ", ContextPolicies.formatName(TiffFieldType.class, getType()),
                " Count: ", ContextFactory.formatLong(getCount()), " Undefined value: ", ContextFactory.formatLong(undefinedValue)
        });
    }

    /**
     * Always throws {@link NotImplementedException2}.
     */
    @Override
    protected void readValue(DataReader dataReader, long valueOffset, long valueCount) {
        throw new NotImplementedException2();
    }

    /**
     * Always throws {@link NotImplementedException2}.
     */
    @Override
    protected void writeBody(DataWriter dataStream, long valueOffset) {
        throw new NotImplementedException2();
    }

    @Override
    protected TiffTagValue createCopy() {
        // The copy shares the same reader and passes the tag masked to 16 bits.
        return new UndefinedValue(this.reader, this.type, (this.getTag() & 0xffff), this.count, this.undefinedValue);
    }
}
