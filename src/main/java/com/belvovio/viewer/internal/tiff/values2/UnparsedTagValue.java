/*
 * Records a tag entry's type, count and undefinedValue, together with the reader it came from,
 * without decoding any value. Only count, getType, createCopy and toString return results; every
 * method that reads, writes or exposes the value throws NotImplementedException2. toString shows
 * the tag and type by their enum names alongside the count and undefinedValue.
 */
package com.belvovio.viewer.internal.tiff.values2;

import com.belvovio.viewer.internal.common.components.imaging.system.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.common.components.imaging.core.arrays.LongHash;
import com.belvovio.viewer.internal.common.components.imaging.core.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.decoder.TiffTagEntry;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.FieldType;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.TiffTag;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayWriter;

public final class UnparsedTagValue extends TiffTagEntry
{
	/**
	 * Kept only so that createCopy can pass the same reader on; it is never read from here.
	 */
	private final ArrayReader dataSource;
	private final int type;
        private final long count;
	private final long undefinedValue;

    public UnparsedTagValue(ArrayReader dataSource, int type, int tag, long count, long undefinedValue)
    {
        super(tag);
        this.dataSource = dataSource;
        this.count = count;
        this.type = type;
        this.undefinedValue = undefinedValue;
    }

    @Override
    public long count()
    {
        return this.count;
    }

    @Override
    public int getType()
    {
        // Keeps the low 16 bits of the stored type.
        return this.type & '\uffff';
    }

    @Override
    public long getRawValue()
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
    public long writeData(ArrayWriter dataStream)
    {
        throw new NotImplementedException2();
    }

    @Override
    protected void readValues(ArrayReader arrayReader, long absoluteOffset, long count)
    {
        throw new NotImplementedException2();
    }

    @Override
    protected void writeValues(ArrayWriter writer, long baseOffset)
    {
        throw new NotImplementedException2();
    }

    @Override
    protected TiffTagEntry createCopy()
    {
        // The copy shares the same dataSource reference and masks the tag to 16 bits, while the
        // constructor stores the tag as given.
        return new UnparsedTagValue(this.dataSource, this.type, this.getUnsignedTag() & '\uffff', this.count, this.undefinedValue);
    }

    @Override
    public String toString()
    {
        // Tag and type are looked up through TiffTag and FieldType for display, so this string is
        // the main way to inspect an entry of this kind.
        return StringHelper.concatStrings(new String[] { "Tag: ", EnumFormatter.formatEnum(TiffTag.class, this.getUnsignedTag()), " Type: ", EnumFormatter.formatEnum(FieldType.class, this.getType()), " Count: ", LongHash.toText(this.count()), " Undefined value: ", LongHash.toText(this.undefinedValue) });
    }
}
