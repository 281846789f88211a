/*
 * Parses one anchor record at this table's offset: a format number, x and y coordinates, then
 * extra data that depends on the format. Format 1 stops after the coordinates and format 2 adds an
 * anchor point index. Formats 0 and 3 read two device table offsets and load each nonzero one as a
 * DeviceTable placed relative to this table. The getters return defaults (zero or null) until read
 * has run.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

class AnchorTable extends OpenTypeTable {

    private int anchorPointIndex = 0;
    private int format;
    private short xCoordinate;
    private short yCoordinate;
    private DeviceTable xDeviceTable;
    private DeviceTable yDeviceTable;

    AnchorTable(long offset) {
        super(offset);
    }

    public int getFormat() {
        return format;
    }

    public short getXCoordinate() {
        return xCoordinate;
    }

    public short getYCoordinate() {
        return yCoordinate;
    }

    public int getAnchorPointIndex() {
        return anchorPointIndex;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.font.DeviceTable getXDeviceTable() {
        return xDeviceTable;
    }

    public com.belvovio.viewer.internal.c.a.pd.internal.font.DeviceTable getYDeviceTable() {
        return yDeviceTable;
    }

    @Override
    void read(FontDataReader _reader) {
        // The reader is shared by all tables, so read first seeks to this table's own offset
        // before it reads anything.
        _reader.seek(TypeHelper.toLong(Long.valueOf(offset), 10));
        format = TypeHelper.truncate(_reader.readUInt16(), 8);
        // Any format outside 0..3 throws FormatException2, and format 0 passes this check.
        if (format < 0 || format > 3)
            throw new FormatException2(StringHelper.format("incorrect format number = {0} for Anchor Table", new Object[] { TypeHelper.box(Integer.valueOf(format)) }));
        xCoordinate = _reader.readInt16();
        yCoordinate = _reader.readInt16();
        if (format == 1)
            return;
        if (format == 2) {
            // Format 2 leaves both device tables null.
            anchorPointIndex = _reader.readUInt16();
            return;
        }
        // Only formats 0 and 3 get here. A stored offset of zero leaves that device table null;
        // otherwise the table sits at the sum of this table's offset and the stored value (200 and
        // 12 give 212), and loadTable moves the reader there.
        int xDeviceTableOffset = TypeHelper.truncate(_reader.readUInt16(), 8);
        int yDeviceTableOffset = TypeHelper.truncate(_reader.readUInt16(), 8);
        xDeviceTable = xDeviceTableOffset == 0 ? null : OpenTypeTable.loadTable(new DeviceTable(TypeHelper.toOffset(Long.valueOf(TypeHelper.toLong(Long.valueOf(offset), 10) + xDeviceTableOffset), 11)), _reader);
        yDeviceTable = yDeviceTableOffset == 0 ? null : OpenTypeTable.loadTable(new DeviceTable(TypeHelper.toOffset(Long.valueOf(TypeHelper.toLong(Long.valueOf(offset), 10) + yDeviceTableOffset), 11)), _reader);
    }
}
