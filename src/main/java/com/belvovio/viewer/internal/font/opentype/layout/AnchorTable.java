/*
 * Reads one anchor record from the font data at the table's absolute offset. The record is a
 * format word and signed x and y coordinates, followed, depending on the format, by nothing, a
 * contour point index, or two offsets to device tables that are read immediately. A format word
 * outside the accepted range ends the read with an InvalidRenderException.
 */
package com.belvovio.viewer.internal.font.opentype.layout;

import com.belvovio.viewer.internal.c.a.cd.g.errors2.InvalidRenderException;

/// <summary>
/// This table defines a point on a glyph.
/// </summary>
public class AnchorTable extends OpenTypeTable {
    private int format;
    private short xCoordinate;
    private short yCoordinate;
    private int anchorPoint = 0;
    private DeviceTable xDeviceTable;
    private DeviceTable yDeviceTable;

    AnchorTable(long offset) {
        super(offset);
    }

    @Override
    void read(com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader reader) {
        reader.setPosition(this.offset & 0xffffffffL);
        format = reader.readUnsignedShort() & 0xffff;
        // Format words 0 to 3 pass this check, and any other value goes to the exception at the
        // end.
        if (format >= 0 && format <= 3) {
            xCoordinate = reader.readInt16();
            yCoordinate = reader.readInt16();
            if (format == 1)
                return;
            if (format == 2) {
                anchorPoint = reader.readUnsignedShort();
            } else {
                // Device table offsets are relative to this anchor's start, so an anchor at 0x100
                // with an x offset of 0x10 reads its device table at 0x110.
                final int xOffset = reader.readUnsignedShort() & 0xffff;
                final int yOffset = reader.readUnsignedShort() & 0xffff;
                //zero device table offsets leave the tables null
                xDeviceTable = (xOffset == 0) ? null : readTable(new DeviceTable((this.offset & 0xffffffffL) + xOffset & 0xffffffffL), reader);
                yDeviceTable = (yOffset == 0) ? null : readTable(new DeviceTable((this.offset & 0xffffffffL) + yOffset & 0xffffffffL), reader);
            }
        } else
            throw new InvalidRenderException(com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings.format("incorrect format number = {0} for Anchor Table", new Object[]{format}));
    }
}
