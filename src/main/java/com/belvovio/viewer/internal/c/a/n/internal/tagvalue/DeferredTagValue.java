/*
 * Stands for a tag whose value has not been read. It keeps the stream, the type code, the count
 * and an extra value from the entry. It answers only for the count, the data type and a text form,
 * while size, value access, size computation, reading and writing all throw
 * NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.n.internal.tagvalue;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.EnumHelper;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.enums.TiffDataTypes;
import com.belvovio.viewer.internal.c.a.n.internal.enums.TiffTags;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.streams.StreamWriter2;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTag;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.NotImplementedException;

public final class DeferredTagValue extends TiffTag {
    /**
     * No method here reads from this stream; it is only handed on to the instance that createEmpty
     * builds.
     */
    private final StreamWriter2 dataStream;
    private final int type;
    private final long count;
    /**
     * Used only in the text built by toString.
     */
    private final long undefinedValue;

    public DeferredTagValue(StreamWriter2 dataStream, int type, int tagCode, long count, long undefinedValue) {
        super(tagCode);
        this.dataStream = dataStream;
        this.count = count;
        this.type = type;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public long getCount() {
        return this.count;
    }

    @Override
    public int getDataType() {
        // The stored type is passed through TypeCast.toUnsigned before it is returned.
        return TypeCast.toUnsigned(Integer.valueOf(this.type), 8);
    }

    @Override
    public long getSize() {
        throw new NotImplementedException();
    }

    @Override
    public Object getValue() {
        throw new NotImplementedException();
    }

    @Override
    public void setValue(Object value) {
        throw new NotImplementedException();
    }

    @Override
    public long computeSize(StreamWriter2 dataStream) {
        throw new NotImplementedException();
    }

    @Override
    public String toString() {
        // Builds a single line from the enum names of the tag code and the data type, then appends
        // the count and the extra value, each formatted by AllocatorFactory.groupTable.
        return StringUtils.concat(new String[]{"Tag: ",
                EnumHelper.getName(TiffTags.class, getTagCode()), " Type: ",
                EnumHelper.getName(TiffDataTypes.class, getDataType()), " Count: ", AllocatorFactory.groupTable(getCount()), " Undefined value: ", AllocatorFactory.groupTable(this.undefinedValue)});
    }

    @Override
    protected void readValue(StreamWriter2 dataStream, long count) {
        throw new NotImplementedException();
    }

    @Override
    protected void writeValue(StreamWriter2 dataStream, long count) {
        throw new NotImplementedException();
    }

    @Override
    protected TiffTag createEmpty() {
        // The new instance carries over every field, including the same stream, because this type
        // holds no value of its own to copy.
        return new DeferredTagValue(this.dataStream, this.type, getTagCode(), this.count, this.undefinedValue);
    }
}
