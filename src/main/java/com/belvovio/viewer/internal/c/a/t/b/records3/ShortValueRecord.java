/*
 * Record 258 (0x0102) whose short value, taken from ShortValueRecord2 or given to the constructor,
 * is passed to the renderer's setFillRule when played.
 */
package com.belvovio.viewer.internal.c.a.t.b.records3;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * 0x0102
 */
public final class ShortValueRecord extends ShortValueRecord2 {

    public ShortValueRecord()  {
        super();
    }

    /**
     * @param value Record value.
     */
    public ShortValueRecord(short value) {
        // Assigns the inherited field directly after the implicit no-argument super call.
        this.value = value;
    }

    @Override
    public int getRecordCount() {
        return 258;
    }

    @Override
    public void playRecord(GraphicsRenderer renderer, Metafile2 meta, int ref) throws ImageException2 {
        renderer.setFillRule(this.value);
        super.playRecord(renderer, meta, ref);
    }
}
