package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusBrushes;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.core.render.engine.graphics.geometry.PointReader;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.ba.ClipRecord;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.TextRecord;

/**
 * Fills a polygon whose points are decoded from the record. The brush is either a solid ARGB
 * colour or a converted brush object from the recorder's table, and isBold decides which. Brush
 * and points then go to the document's fillPolygon.
 */
public class DrawShapeCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        TextRecord emf = (TextRecord) emfItem;
        PaintBase brush;
        // When true, getSize is a packed ARGB colour, e.g. 0xFF0000FF gives opaque blue; when
        // false, the same int is an unmasked table index whose slot must be a ClipRecord.
        if (emf.isBold()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(emf.getSize()));
        } else {
            brush = EmfPlusBrushes.convertBrush((ClipRecord) graphicsRecorder.getObject(emf.getSize()));
        }
        // The third readPoints argument is false here and true in DrawGlyphsCommand; isUnderline
        // is passed through as the second flag.
        PointF2[] xor = PointReader.readPoints(emf.getFont(), emf.isUnderline(), false);
        graphicsRecorder.getDocument().fillPolygon(brush, xor);
    }
}
