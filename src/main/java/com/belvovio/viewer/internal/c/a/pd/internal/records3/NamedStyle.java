/*
 * Extends a byte header with a name, title and description; the constructor copies every header
 * value from a source header through the setters, leaving the three strings null until set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.emf.ImagePath;

public class NamedStyle extends ByteHeader
{

    private String name;
    private String title;
    private String description;

    public NamedStyle(ByteHeader source)
    {
        // Getters and setters pair by order, not by name: first row goes to header size, rows to
        // type code, and so on; a null source throws at this first call.
        setHeaderSize(source.getFirstRow());
        setRecordCount(source.getSecondRow());
        setTableOffset(source.getThirdRow());
        setTableLength(source.getFourthRow());
        setFlags(source.getFifthRow());
        setTypeCode(source.getRows());
        setSubtype(source.getSubtype());
        setVersionMajor(source.getVersionMajor());
        setVersionMinor(source.getVersionMinor());
        setEncodingFlag(source.getEncodingFlag());
        setChecksumByte(source.getChecksumByte());
        setReservedByte(source.getReservedByte());
        setPayload(source.getPayload());
        setLabel(source.getLabel());
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        name = value;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String value)
    {
        title = value;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String value)
    {
        description = value;
    }

    @Override
    public ImagePath deepClone()
    {
        // Adds nothing to the inherited clone; this class does no copying of name, title or
        // description itself.
        return super.deepClone();
    }
}
