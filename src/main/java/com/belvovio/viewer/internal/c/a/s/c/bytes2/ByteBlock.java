/*
 * A record that keeps its own copy of its body bytes and reports the tag given at construction as
 * its type; playing it adds nothing to the base record.
 */
package com.belvovio.viewer.internal.c.a.s.c.bytes2;

import com.belvovio.viewer.internal.components.base.shared.common.errors.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;

import java.io.IOException;

public final class ByteBlock extends RecordBase {
    private byte[] data;
    private short tag;

    public ByteBlock(short tag) {
        this.tag = tag;
        this.data = null;
    }

    @Override
    public void parseBody(byte[] source, int offset, int length) throws ViewerException, IOException {
        // Copies exactly length bytes from source[offset]; a range past the end of source throws
        // ArrayIndexOutOfBoundsException.
        this.data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = source[offset + i];
        }
    }

    @Override
    public int getType() {
        return this.tag;
    }

    @Override
    public void play(GraphicsRenderer canvas, Metafile2 ctx, int scale) throws ViewerException {
        super.play(canvas, ctx, scale);
    }
}
