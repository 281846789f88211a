/*
 * Fills a rectangle with a brush, taking both from a shadow-format record. The rectangle is the
 * record's shadow-effects value converted by RectangleConverter. The brush is either built from a
 * colour or looked up in the recorder's object table.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.c.a.a.c.ba.ClipRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusBrushes;
import com.belvovio.viewer.internal.imaging.core.metafiles.emf.geometry.RectangleConverter;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.ShadowFormat;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.RectangleF2;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.metafile.Metafile2;

/**
 * Fills the rectangle given by the record with the record's brush.
 */
public class ShowTextSpacedOperation implements Handler {

    /**
     * The format must be a ShadowFormat, or the cast throws ClassCastException; the metafile is
     * not used.
     */
    public void handle(FormatBase format, EmfGraphicsRecorder canvas, Metafile2 metafile) throws StreamException {
        final ShadowFormat pattern = (ShadowFormat) format;

        PaintBase brush;
        // A hidden record stores a packed ARGB colour in getBlur(); otherwise getBlur() is an
        // object-table index whose entry must be a ClipRecord, or the cast throws
        // ClassCastException.
        if (pattern.isHidden()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(pattern.getBlur()));
        } else {
            brush = EmfPlusBrushes.convertBrush((ClipRecord) canvas.getBrush(pattern.getBlur()));
        }
        RectangleF2 rect = RectangleConverter.toRectangle(pattern.getShadowEffects());
        canvas.getCanvas().fillRect(brush, rect);
    }

}
