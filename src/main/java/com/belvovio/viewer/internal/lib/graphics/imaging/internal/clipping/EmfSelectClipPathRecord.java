package com.belvovio.viewer.internal.lib.graphics.imaging.internal.clipping;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.IntRecord;

/**
 * Specifies a clipping region from the path currently selected into the playback device context.
 */
public final class EmfSelectClipPathRecord extends IntRecord {
    /**
     * Initializes a new instance of the EmfSelectClipPathRecord class.
     */
    public EmfSelectClipPathRecord() {
    }

    /**
     * Initializes a new instance of the EmfSelectClipPathRecord class with specified clipping mode.
     *
     * @param mode Clipping mode
     */
    public EmfSelectClipPathRecord(int mode) {
        this.value = mode;
    }

    /**
     * Retrieve type of record, must be implemented in derived classes.
     *
     * @return 67
     **/
    @Override
    public int getType() {
        return 0x43;
    }


    /**
     * Processes the record.
     *
     * @param renderer The graphic device interface.
     * @apiNote Function invoked to perform action encapsulated in the record.
     */
    @Override
    protected void processRecord(GraphicsRenderer renderer, Metafile2 metafile, int index)
            throws FormatException2 {
        renderer.selectClipPath(value);
    }
}
