/*
 * Record 295 (0x0127) that holds one short, read from the start of the record and passed to the
 * renderer's restoreState during playback.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.vector.metafiles.wmf.records.WmfRecord;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

import java.io.IOException;

/**
 * 0x0127
 */
public final class ShortRecord extends WmfRecord {
    /**
     * Stays 0 if read never runs, since this class has no constructor that sets it.
     */
    short value;

    @Override
    public void read(byte[] record, int position, int recordSize) throws ImageException2, IOException {
        // Only the first two bytes are read; recordSize is not used.
        this.value = BinaryUtils.readShort(record, position);
    }

    @Override
    public int getRecordCount() {
        return 295;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        renderer.restoreState(this.value);

        super.playRecord(renderer, meta, ref);
    }

}
