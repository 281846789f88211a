/*
 * Reads one GPOS value record, in which each set bit of valueFormat adds a 16-bit field in a fixed
 * order: four values (bits 1, 2, 4 and 8), then four device-table offsets (bits 16 to 128).
 * Nonzero offsets are resolved against baseOffset and read as device tables. For example, format
 * 0x0005 reads xPlacement and then xAdvance, 4 bytes in all, and leaves every device table null.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;

/**
 * Reads a GPOS value record.
 */
public class ShapePoint extends TableBase2 {
    private int xPlacement;
    private int yPlacement;
    private int xAdvance;
    private int yAdvance;
    private int valueFormat;
    private boolean alignLong;
    private DeviceTable xPlaDevice = null;
    private DeviceTable yPlaDevice = null;
    private DeviceTable xAdvDevice = null;
    private DeviceTable yAdvDevice = null;
    private long baseOffset;

    public final int getXPlacement() {
        return xPlacement;
    }

    public final int getYPlacement() {
        return yPlacement;
    }

    public final int getXAdvance() {
        return xAdvance;
    }

    public final int getYAdvance() {
        return yAdvance;
    }

    public final DeviceTable getXPlaDevice() {
        return xPlaDevice;
    }

    public final DeviceTable getYPlaDevice() {
        return yPlaDevice;
    }

    public final DeviceTable getXAdvDevice() {
        return xAdvDevice;
    }

    public final DeviceTable getYAdvDevice() {
        return yAdvDevice;
    }

    public final int getValueFormat() {
        return valueFormat;
    }

    public ShapePoint(int valueFormat, long offset, long baseOffset, boolean alignLong) {
        super(offset);
        // Only the low 16 bits are checked, so a value such as 0x10000 is rejected as well.
        if ((valueFormat & 0xffff) == 0) {
            throw new ArgumentException2("ValueFormat passed for ValueRecord table must not be 0");
        }

        this.valueFormat = valueFormat;
        this.baseOffset = baseOffset;
        this.alignLong = alignLong;
    }

    @Override
    public void read(FontStreamReader reader) {
        // The offset is treated as an unsigned 32-bit position, and the seek is skipped when the
        // reader is already there.
        if (reader.getPosition() != (offset & 0xffffffffL)) {
            reader.seek(offset & 0xffffffffL);
        }

        if ((valueFormat & 0xffff & 1) != 0) {
            xPlacement = reader.readUnsignedShort();
        }

        if ((valueFormat & 0xffff & 2) != 0) {
            yPlacement = reader.readUnsignedShort();
        }

        if ((valueFormat & 0xffff & 4) != 0) {
            xAdvance = reader.readUnsignedShort();
        }

        if ((valueFormat & 0xffff & 8) != 0) {
            yAdvance = reader.readUnsignedShort();
        }

        // A zero offset means the device table is absent, which is why these start at 0 and are
        // tested before anything is read.
        int xPlaDeviceOffset = 0;
        int yPlaDeviceOffset = 0;
        int xAdvDeviceOffset = 0;
        int yAdvDeviceOffset = 0;

        if ((valueFormat & 0xffff & 16) != 0) {
            xPlaDeviceOffset = reader.readUnsignedShort() & 0xffff;
        }

        if ((valueFormat & 0xffff & 32) != 0) {
            yPlaDeviceOffset = reader.readUnsignedShort() & 0xffff;
        }

        if ((valueFormat & 0xffff & 64) != 0) {
            xAdvDeviceOffset = reader.readUnsignedShort() & 0xffff;
        }

        if ((valueFormat & 0xffff & 128) != 0) {
            yAdvDeviceOffset = reader.readUnsignedShort() & 0xffff;
        }

        // Position to restore after reading the device tables.
        long restorePosition = this.alignLong ? reader.getPosition() : 0;

        // Each device table is created at baseOffset plus its own offset, so reading it can move
        // the reader away from the end of the record.
        if (xPlaDeviceOffset != 0) {
            xPlaDevice = TableBase2.readTable(new DeviceTable(baseOffset + xPlaDeviceOffset), reader);
        }

        if (yPlaDeviceOffset != 0) {
            yPlaDevice = TableBase2.readTable(new DeviceTable(baseOffset + yPlaDeviceOffset), reader);
        }

        if (xAdvDeviceOffset != 0) {
            xAdvDevice = TableBase2.readTable(new DeviceTable(baseOffset + xAdvDeviceOffset), reader);
        }

        if (yAdvDeviceOffset != 0) {
            yAdvDevice = TableBase2.readTable(new DeviceTable(baseOffset + yAdvDeviceOffset), reader);
        }

        // When alignLong is false the saved position is 0 and no seek happens, so the reader stays
        // where the last read stopped; when it is true, the reader returns to just after the
        // record's offset fields.
        if (restorePosition != 0) {
            reader.seek(restorePosition);
        }
    }
}
