/*
 * Reads and writes a point as two signed 32-bit integers, x then y, eight bytes in all, and logs
 * each point it reads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.officeart;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TraceLog;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Represents a point with x and y coordinates.
 */
public class PointRecord extends AbstractMlWriter {
    private int x;
    private int y;

    public PointRecord() {
    }

    public PointRecord(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * Reads the value from a {@link BinaryReader}.
     */
    @Override
    protected void writeText(BinaryReader reader) {
        // x must be read before y to match writeBinary; negative coordinates round-trip because
        // both sides use signed 32-bit values.
        this.setX(reader.readInt32());
        this.setY(reader.readInt32());
        // The trace entry is built after both fields are set, so it shows the values just read.
        TraceLog.getInstance().log(StringHelper.format("x: {0}, y: {1}", new Object[]{this.getX(),
                this.getY()}));
    }

    /**
     * Writes the value into a {@link BinaryWriter}.
     */
    @Override
    protected void writeBinary(BinaryWriter writer) {
        writer.writeInt32(this.getX());
        writer.writeInt32(this.getY());
    }
}
