/*
 * Keeps a tag whose field type has no dedicated handler, holding the stream, type, tag, count and
 * read start position given at construction. Only the count, type, text form and copy work; every
 * value, read and write method throws NotSupportedException2. toString joins the tag's and type's
 * enum names, the count and the stored start position into one line. newInstance copies all fields
 * into a new instance that shares the same stream object.
 */
package com.belvovio.viewer.internal.c.a.e.a.tagvalue;

import com.belvovio.viewer.internal.thirdparty.media.graphics.core.enums.ConditionalOperand;
import com.belvovio.viewer.internal.thirdparty.media.graphics.core.enums.TiffFieldType;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.UInt32Utils;
import com.belvovio.viewer.internal.thirdparty.media.graphics.core.io.ByteWriter;
import com.belvovio.viewer.internal.tiff.convert.TiffDataType2;
import com.belvovio.viewer.internal.thirdparty.media.graphics.core.utils.TypeHelper;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.thirdparty.media.graphics.system.exceptions.NotSupportedException2;

/**
 * Represents a tag of unknown type.
 */
public final class TiffUnknownTag extends TiffDataType2 {

    private final ByteWriter writer;
    private final long count;
    private final int type;
    /**
     * Stores the readStartPosition passed to the constructor; toString shows it as the undefined
     * value.
     */
    private final long undefinedValue;

    public TiffUnknownTag(ByteWriter writer, int type, int tag, long count, long readStartPosition) {
        super(tag);
        this.writer = writer;
        this.count = count;
        this.type = type;
        this.undefinedValue = readStartPosition;
    }

    @Override
    public long getCount() {
        return this.count;
    }

    @Override
    public int getType() {
        // The stored type goes through TypeHelper.convertInt before it is returned.
        return TypeHelper.convertInt(Integer.valueOf(this.type), 8);
    }

    @Override
    public long getRawValue() {
        throw new NotSupportedException2();
    }

    @Override
    public Object getValue() {
        throw new NotSupportedException2();
    }

    @Override
    public void setValue(Object value) {
        throw new NotSupportedException2();
    }

    @Override
    public long readValue(ByteWriter dataStream) {
        throw new NotSupportedException2();
    }

    @Override
    public String toString() {
        // Both names come from EnumDefinitions, so the tag and type are shown through
        // ConditionalOperand and TiffFieldType.
        return StringHelper.join(new String[] { "Tag: ", EnumDefinitions.getName(ConditionalOperand.class, this.getUnsignedTag()), " Type: ", EnumDefinitions.getName(TiffFieldType.class, this.getType()), " Count: ", UInt32Utils.toString(this.getCount()), " Undefined value: ", UInt32Utils.toString(this.undefinedValue) });
    }

    @Override
    protected void readData(ByteWriter dataStream, long count) {
        throw new NotSupportedException2();
    }

    @Override
    protected void writeData(ByteWriter writer, long offset) {
        throw new NotSupportedException2();
    }

    @Override
    protected TiffDataType2 newInstance() {
        // The writer reference is shared, while the count, type and start position are primitives
        // copied by value.
        return new TiffUnknownTag(this.writer, this.type, this.getUnsignedTag(), this.count, this.undefinedValue);
    }
}
