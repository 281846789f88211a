/*
 * Records one TIFF directory entry as it was given at construction (the stream, a raw type code,
 * the value count and a long value) without decoding any data. Only the count, type, stream,
 * stored value, text form and cloning work; reading, writing, saving, sizing and raw-value access
 * all throw NotSupportedException4, so code that sizes or saves fields will fail on an instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.codec.TiffDataType2;
import com.belvovio.viewer.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Int64Formatter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff5.TiffFieldType;
import com.belvovio.viewer.internal.c.a.pd.internal.tiff5.TiffTag;

/**
 * Represents UNDEFINED TIFF field.
 *
 */
public final class UndefinedField extends TiffDataType2 {

    /**
     * The stream is held but never read here; a caller can fetch it through getStream and read the
     * entry's data itself.
     */
    private final DataStream stream;
    private final int type;
    private final long count;
    private final long undefinedValue;

    /**
     * The argument order (type before tagName) differs from the field order, so callers must pass
     * the type code second.
     */
    public UndefinedField(DataStream stream, int type, int tagName, long count, long undefinedValue) {
        super(tagName);
        this.stream = stream;
        this.count = count;
        this.type = type;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public long getCount() {
        return this.count;
    }
    public long getUndefinedValue() {
        return this.undefinedValue;
    }

    public DataStream getStream() {
        return this.stream;
    }

    @Override
    public int getType() {
        return TypeHelper.unboxToInt32(Integer.valueOf(this.type), 8);
    }

    @Override
    public long getSize() {
        // No data is decoded, so no size can be derived.
        throw new NotSupportedException4();
    }

    @Override
    public Object getRawValue() {
        throw new NotSupportedException4();
    }

    @Override
    public void setRawValue(Object value) {
        throw new NotSupportedException4();
    }

    @Override
    public long saveData(DataStream dataStream) {
        throw new NotSupportedException4();
    }

    @Override
    public String toString() {
        // Tag and type are shown by their names in TiffTag and TiffFieldType, looked up from the
        // stored codes.
        return StringHelper.concat(new String[]{"Tag: ", EnumBase.getName(TiffTag.class, this.getTagName()),
                " Type: ", EnumBase.getName(TiffFieldType.class, this.getType()), " Count: ", Int64Formatter.format(this.getCount()),
                " Undefined value: ", Int64Formatter.format(this.undefinedValue)});
    }

    @Override
    protected void readValue(DataStream stream, long length) {
        throw new NotSupportedException4();
    }

    @Override
    protected void writeValue(DataStream dataStream, long length) {
        throw new NotSupportedException4();
    }

    @Override
    protected TiffDataType2 deepClone() {
        // The clone gets the same stream reference, so original and clone share that stream and
        // its read position.
        return new UndefinedField(this.stream, this.type, this.getTagName(), this.count, this.undefinedValue);
    }
}
