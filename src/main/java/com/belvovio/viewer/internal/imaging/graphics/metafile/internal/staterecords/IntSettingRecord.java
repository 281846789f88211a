/*
 * Metafile record of type 19 holding one int, read and written by inherited IntRecord code, which
 * playback passes to the renderer's setFillMode.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.IntRecord;

public final class IntSettingRecord extends IntRecord {
    public IntSettingRecord() {
    }
    
    public IntSettingRecord(int mode) {
        this.value = mode;
    }

    @Override
    public int getType() {
        return 19;
    }

    @Override
    protected void processRecord(GraphicsRenderer graphics, Metafile2 metafile, int byteSize) throws FormatException2 {
        // No range check happens here, so whatever value was read reaches setFillMode unchanged.
        graphics.setFillMode(value);
    }
}
