/*
 * Metafile record of type 58 whose 4-byte body is one int miter limit; playback converts it to
 * float and sets it on the renderer.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.io.IOException;

public final class MiterLimitRecord extends Record {
    int value;

    public MiterLimitRecord(){
    }

    public MiterLimitRecord(int value) {
        this.value = value;
    }

    @Override
    public void read(byte[] buf, int offset, int size) throws FormatException2, IOException {
        this.value = BinaryIo.readInt(buf, offset);
    }

    @Override
    public int getType() {
        return 58;
    }

    @Override
    public int getBodySize() {
        return 4;
    }

    @Override
    public int write(byte[] buf, int offset) {
        BinaryIo.writeInt(buf, offset, value);
        // Returns the offset after the body; writing at 20 returns 24.
        return offset + 4;
    }

    @Override
    protected void processRecord(GraphicsRenderer graphics, Metafile2 metafile, int byteSize) throws FormatException2 {
        // The widening is exact for any value up to 16777216 in size; for example, 10 becomes
        // 10.0f. A fractional limit cannot be carried by this record.
        graphics.setMiterLimit((float) value);
    }
}
