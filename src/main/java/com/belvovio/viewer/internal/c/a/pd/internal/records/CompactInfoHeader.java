/*
 * Holds a compact info header whose resolutions are 16-bit, and writes it as a 32-bit header size
 * followed by four 16-bit fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathGroup;

public class CompactInfoHeader extends InfoHeaderBase {
    private short yPelsPerMeter;

    private short xPelsPerMeter;

    public short getYPelsPerMeter() {
        return this.yPelsPerMeter;
    }

    public void setYPelsPerMeter(short value) {
        this.yPelsPerMeter = value;
    }

    /// <summary>
    /// horizontal resolution in pixels per meter
    /// </summary>
    public short getXPelsPerMeter() {
        return this.xPelsPerMeter;
    }

    public void setXPelsPerMeter(short value) {
        this.xPelsPerMeter = value;
    }

    @Override
    public void writeTo(PathGroup writer) {
        writer.writeInt32(getHeaderSize());
        writer.writeInt16(this.yPelsPerMeter);
        writer.writeInt16(this.xPelsPerMeter);
        writer.writeInt16(getPlanes());
        writer.writeInt16(getVersion());
    }
}
