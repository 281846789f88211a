/*
 * Fills a rectangle through the canvas's fillTextBox, taking the brush, the rectangle and two
 * offsets from a text-box record. The rectangle comes from the record's effect list via
 * RectangleConverter and is passed as separate x, y, width and height values.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.c.a.a.c.ba.ClipRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusBrushes;
import com.belvovio.viewer.internal.imaging.core.metafiles.emf.geometry.RectangleConverter;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.TextBoxFormat;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.metafile.Metafile2;

/**
 * Fills the record's rectangle with the record's brush, passing the record's two offsets along.
 */
public class TextMatrixOperation implements Handler {

    public void handle(FormatBase format, EmfGraphicsRecorder canvas, Metafile2 metafile) throws StreamException {
        final TextBoxFormat rec = (TextBoxFormat) format;

        PaintBase brush;
        // A locked record stores a packed ARGB colour in getLayer(); otherwise getLayer() is an
        // object-table index whose entry must be a ClipRecord, or the cast throws.
        if (rec.isLocked()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(rec.getLayer()));
        } else {
            brush = EmfPlusBrushes.convertBrush(((ClipRecord) canvas.getBrush(rec.getLayer())));
        }

        RectangleF2 rect = RectangleConverter.toRectangle(rec.getEffectList());
        // The two offsets follow the four rectangle values unchanged, x before y.
        canvas.getCanvas().fillTextBox(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), rec.getOffsetX(), rec.getOffsetY());
    }

}
