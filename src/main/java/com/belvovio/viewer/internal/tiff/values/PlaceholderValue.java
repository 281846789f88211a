/*
 * Stands for a TIFF directory entry whose value was never read. It keeps the source reader, field
 * type, tag, count and a number named undefinedValue, and reports only type and count. Every
 * operation that needs the value itself, its size, or reading or writing it throws
 * NotSupportedException, so such entries can be listed or described but not edited or written.
 * toString names the tag and type through their enums and prints both counts as unsigned 32-bit
 * numbers. createInstance duplicates the entry with every field unchanged.
 */
package com.belvovio.viewer.internal.tiff.values;

import com.belvovio.viewer.internal.core.common.base.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.bytes2.ArrayDataWriter;
import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.core.common.base.imaging.tiff.TiffDataType;
import com.belvovio.viewer.internal.core.common.base.imaging.tiffenums.TiffFieldType;
import com.belvovio.viewer.internal.core.common.base.imaging.tiffenums.TiffTag;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.UInt32;

/**
 * Tag entry whose value is not loaded; only its type and count are known.
 */
public final class PlaceholderValue extends TiffDataType {
    /**
     * Only passed on to copies made by createInstance; readValue uses its own parameter instead.
     */
    private final ByteReader source;
    private final long count;
    private final int type;
    private final long undefinedValue;

    public PlaceholderValue(ByteReader source, int type, int tag, long count, long undefinedValue) {
        super(tag);

        this.source = source;
        this.count = count;
        this.type = type;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public long getCount() {
        return count;
    }

    @Override
    public int getType() {
        // Field types are 16-bit, so the stored int is masked; e.g. 0x10003 reads as 3.
        return type & 0xffff;
    }

    @Override
    public long getDataSize() {
        throw new NotSupportedException();
    }

    @Override
    public Object getValue() {
        throw new NotSupportedException();
    }

    @Override
    public void setValue(Object value) {
        throw new NotSupportedException();
    }

    @Override
    public long calcLength(ArrayDataWriter dataStream) {
        throw new NotSupportedException();
    }

    @Override
    public String toString() {
        // EnumConverter turns the numeric tag and type into names. getCount and undefinedValue go
        // through unsigned formatting, so values above 2^31-1 print as positive.
        return StringUtil.concat("Tag: ",
                EnumConverter.getName(TiffTag.class, getUnsignedTag()),
                " Type: ",
                EnumConverter.getName(TiffFieldType.class, getType()),
                " Count: ",
                UInt32.formatUnsigned(getCount()),
                " Undefined value: ",
                UInt32.formatUnsigned(undefinedValue));
    }

    @Override
    protected void readValue(ByteReader source, long addr, long count) {
        throw new NotSupportedException();
    }

    @Override
    protected void writeValue(ArrayDataWriter writer, long addr) {
        throw new NotSupportedException();
    }

    @Override
    protected TiffDataType createInstance() {
        // Reuses the same source, type, count and undefinedValue, and masks the tag to 16 bits
        // again.
        return new PlaceholderValue(source, type, getUnsignedTag() & 0xffff, count, undefinedValue);
    }

}
