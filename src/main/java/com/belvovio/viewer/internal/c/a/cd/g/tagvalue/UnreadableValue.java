package com.belvovio.viewer.internal.c.a.cd.g.tagvalue;

import com.belvovio.viewer.internal.core.imaging.engine.lib.enums.TiffDataTypes;
import com.belvovio.viewer.internal.core.imaging.engine.lib.enums.TiffTags;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.core.imaging.engine.lib.io.TiffOutputStream;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.UInt32Helper;
import com.belvovio.viewer.internal.tiff2.IfdEntry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.delegates.EnumBase;

/// A value which was not read because of non-documented type or because of incorrect value.
public final class UnreadableValue extends IfdEntry {
    private final TiffOutputStream source;
    private final int type;
    private final long count;
    private final long undefinedValue;

    /// Initializes the value with source data and parameters.
    ///  <param name=" source">Data source for future reading.</param>
    ///  <param name=" type">Data type.</param>
    ///  <param name=" tag">Tag code.</param>
    ///  <param name=" count">Data count.</param>
    public UnreadableValue(TiffOutputStream source, int type, int tag, long count, long undefinedValue)
    {
        super(tag);
        this.source = source;
        this.count = count;
        this.type = type;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public long getCount()
    {
        return count;
    }

    @Override
    public int getDataType()
    {
        return TypeHelper.toInt32(type, 8);
    }

    @Override
    public long getRawOffset()
    {
        throw new NotImplementedException2();
    }

    @Override
    public Object getValue()
    {
        throw new NotImplementedException2();
    }

    @Override
    public void setValue(Object value)
    {
        throw new NotImplementedException2();
    }

    @Override
    public long readValue(TiffOutputStream dataStream)
    {
        throw new NotImplementedException2();
    }

    @Override
    protected void readData(TiffOutputStream dataStream, long count)
    {
        throw new NotImplementedException2();
    }

    @Override
    protected void writeData(TiffOutputStream dataStream, long dataOffset)
    {
        throw new NotImplementedException2();
    }

    /// Creates the instance of copied entry with reference entry.
    /// New instance of copied entry.
    @Override
    protected IfdEntry newInstance()
    {
        return new UnreadableValue(source, type, getTagCode(), count, undefinedValue);
    }

    @Override
    public String toString()
    {
        return Strings.concat(new String[]{"Tag: ", EnumBase.getName(TiffTags.class, getTagCode()),
                " Type: ", EnumBase.getName(TiffDataTypes.class, getDataType()),
                " Count: ", UInt32Helper.toString(getCount()), " Undefined value: ",
                UInt32Helper.toString(undefinedValue)});
    }
}
