/*
 * Extends a byte header with shadow values: name, title, distance, angle, opacity, size, a
 * reserved int that must be 0, a nested ByteProperties and a mode. The constructor copies every
 * header value from a source header, while the shadow fields start at their defaults.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class ShadowStyle extends ByteHeader
{

    private String name;
    private String title;
    private int distance;
    private int angle;
    private int opacity;
    private int size;
    private int reserved;
    /**
     * Held by reference and null until set; no copy is made, so edits to the passed object show
     * here.
     */
    private ByteProperties byteProperties;
    private short mode;

    public ShadowStyle(ByteHeader source)
    {
        // Getters and setters pair by position, first row to header size and rows to type code; a
        // null source throws at this call.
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

    public int getDistance()
    {
        return distance;
    }

    public void setDistance(int value)
    {
        distance = value;
    }

    public int getAngle()
    {
        return angle;
    }

    public void setAngle(int value)
    {
        // Stored as given; no range check is made on angle, opacity, distance or size.
        angle = value;
    }

    public int getOpacity()
    {
        return opacity;
    }

    public void setOpacity(int value)
    {
        opacity = value;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int value)
    {
        size = value;
    }

    public int getReserved()
    {
        return reserved;
    }

    public void setReserved(int value)
    {
        // Any nonzero value throws ArgumentOutOfRangeException and leaves the field at its
        // previous value, which starts as 0.
        if (value != 0)
        {
            throw new ArgumentOutOfRangeException("value");
        }

        reserved = value;
    }

    public ByteProperties getByteProperties()
    {
        return byteProperties;
    }

    public void setByteProperties(ByteProperties value)
    {
        byteProperties = value;
    }

    public short getMode()
    {
        return mode;
    }

    public void setMode(short value)
    {
        // Signed 16-bit, so values above 32767 read back negative.
        mode = value;
    }
}
