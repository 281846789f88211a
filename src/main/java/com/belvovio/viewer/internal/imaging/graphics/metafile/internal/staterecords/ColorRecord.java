/*
 * Metafile record of type 24 that, on playback, gives its color field to the renderer as the
 * stroke color; reading and writing that color are inherited.
 */
package com.belvovio.viewer.internal.imaging.graphics.metafile.internal.staterecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;

import java.awt.Color;

public final class ColorRecord extends ColorRecordBase {
    public ColorRecord() {
    }
    
    public ColorRecord(Color color) {
        this.color = color;
    }

    @Override
    public int getType() {
        return 24;
    }

    @Override
    protected void processRecord(GraphicsRenderer graphics, Metafile2 metafile, int byteSize) throws FormatException2 {
        graphics.setStrokeColor(color);
    }
}
