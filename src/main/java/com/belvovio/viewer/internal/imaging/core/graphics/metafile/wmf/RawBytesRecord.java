/*
 * Copies a record body byte for byte into a new array and on playback adds that array to the
 * renderer's object table.
 */
package com.belvovio.viewer.internal.imaging.core.graphics.metafile.wmf;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.imaging.core.graphics.metafile.model.Metafile;
import com.belvovio.viewer.internal.core.lib.shapes3.common.records.RecordBase;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

import java.io.IOException;

public final class RawBytesRecord extends RecordBase {
    byte[] rawBytes;

    @Override
    public int getType() {
        return 247;
    }

    @Override
    public void parseBody(byte[] data, int offset, int length) throws ViewerException, IOException {
        // The check is written as length > data.length - offset so that no sum can overflow; with
        // 100 bytes, offset 90 and length 20, the test 20 > 10 throws.
        if (offset < 0 || length < 0 || offset > data.length || length > data.length - offset) {
            throw new IOException("Record length exceeds the available data");
        }
        this.rawBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            this.rawBytes[i] = data[(offset + i)];
        }
    }

    @Override
    public void play(GraphicsRenderer g, Metafile file, int handleCount) throws ViewerException {
        // The same array instance is added on every playback.
        g.addObject(this.rawBytes);
        super.play(g, file, handleCount);
    }
}
