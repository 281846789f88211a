package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Table that defines a position of one glyph to another
 */
class AnchorTable extends FontTable {

    private int format;
    private short xCoordinate;
    private short yCoordinate;
    private int anchorPoint = 0;
    private DeviceTable xDevice;
    private DeviceTable yDevice;

    AnchorTable(long offset) {

        super(offset);
    }

    /**
     * Gets format id
     *
     * @return format id
     */
    public int getFormat() {

        return format;
    }

    /**
     * Gets X coordinate of the mark design
     *
     * @return Xx coordinate
     */
    public short getXCoordinate() {

        return xCoordinate;
    }

    /**
     * Gets Y coordinate of the mark design
     *
     * @return Yy coordinate
     */
    public short getYCoordinate() {

        return yCoordinate;
    }

    /**
     * Gets anchor point index
     *
     * @return point index
     */
    public int getAnchorPoint() {

        return anchorPoint;
    }

    /**
     * Gets DeviceTable for the X coordinate
     *
     * @return DeviceTable table for X coordinate
     */
    public DeviceTable getXDevice() {

        return xDevice;
    }

    /**
     * Gets DeviceTable table for Y coordinate
     *
     * @return DeviceTable table for Y coordinate
     */
    public DeviceTable getYDevice() {

        return yDevice;
    }

    @Override
    void read(BinaryReader reader) {

        reader.seek(TypeHelper.toLong(offset, 10));
        int referenceGlyph, pointIndex;
        format = TypeHelper.castToInt(reader.readUInt16(), 8);
        if (format < 0 || format > 3) {
            throw new FontFormatException(StringHelper.format("incorrect format number = {0} for Anchor Table",
                    new Object[]{TypeHelper.boxInt(format)}));
        }
        xCoordinate = reader.readInt16();
        yCoordinate = reader.readInt16();
        switch (format) {
            case 1:
                break;
            case 2:
                anchorPoint = reader.readUInt16();
                break;
            case 0:
            case 3:
                referenceGlyph = TypeHelper.castToInt(reader.readUInt16(), 8);
                pointIndex = TypeHelper.castToInt(reader.readUInt16(), 8);
                xDevice = referenceGlyph == 0 ? null : FontTable.readTable(new DeviceTable(TypeHelper.castToLong(TypeHelper.toLong(offset, 10) + referenceGlyph, 11)), reader);
                yDevice = pointIndex == 0 ? null : FontTable.readTable(new DeviceTable(TypeHelper.castToLong(TypeHelper.toLong(offset, 10) + pointIndex, 11)), reader);
                break;
        }
    }
}
