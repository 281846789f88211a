/*
 * Reads one integer as the state and, on replay, passes it unchanged to the renderer's
 * setArcDirection; the body is a fixed 4 bytes. Any integer in the record reaches the renderer as
 * is.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.errors.FormatException2;
import com.belvovio.viewer.internal.imaging.graphics.metafile.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;

import java.io.IOException;

/**
 * Represents EMR_SETARCDIRECTION binary record.
 */
public final class StateRecord extends Record {
    static final int STATE_ACTIVE = 1;

    static final int STATE_INACTIVE = 2;

    /**
     * A record that is never read keeps the default 0, which write and processRecord pass on as
     * is.
     */
    int state;

    @Override
    public void read(byte[] data, int startOffset, int size) throws FormatException2, IOException {
        // size is ignored; only the first 4 bytes are read.
        state = BinaryIo.readInt(data, startOffset);
    }

    @Override
    public int getType() {
        return 57;
    }


    @Override
    public int getBodySize() {
        return 4;
    }

    @Override
    public int write(byte[] data, int startOffset) {
        BinaryIo.writeInt(data, startOffset, state);
        // The state is written back exactly as it was stored, so a read followed by a write
        // round-trips the value.
        startOffset += 4;

        return startOffset;
    }

    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 image, int offset) throws FormatException2 {
        renderer.setArcDirection(state);
    }
}
