/*
 * Fills a path with a brush. The brush is either built from a colour stored in the record or taken
 * from a brush object in the recorder's object table. The path is another object from that table,
 * looked up by the record's low byte, and nothing is drawn when that entry is null.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.c.a.a.c.ba.ClipRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.ShapeRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusBrushes;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusPaths;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.MarkerRecord;
import com.belvovio.viewer.internal.drawing.ArgbColor;
import com.belvovio.viewer.internal.drawing.PaintBase;
import com.belvovio.viewer.internal.drawing.SolidBrush2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.metafile.Metafile2;

/**
 * Fills the path object referenced by the record with the record's brush.
 */
public class GlyphShapeOperation implements Handler {

    public void handle(FormatBase format, EmfGraphicsRecorder canvas, Metafile2 metafile) throws StreamException {
        final MarkerRecord shapeIndRec = (MarkerRecord) format;

        Object penColor = null;
        Object penStyle = null;
        PaintBase brush;

        // For a marked record, getMark() is read as a packed ARGB int for a solid brush; otherwise
        // it is an object-table index whose entry must be a ClipRecord, or the cast throws.
        if (shapeIndRec.isMarked()) {
            brush = new SolidBrush2(ArgbColor.fromArgbInt(shapeIndRec.getMark()));
        } else {
            brush = EmfPlusBrushes.convertBrush((ClipRecord) canvas.getBrush(shapeIndRec.getMark()));
        }

        // The mask keeps the low eight bits, so the index is always 0..255; for example, 0x1A05
        // gives 5 and -1 gives 255.
        ShapeRecord pathRec = (ShapeRecord) canvas.getBrush(shapeIndRec.getLowByteOnly() & 0xFF);
        // The brush has already been resolved at this point, so a bad brush index still throws
        // even when no path exists.
        if (pathRec == null) {
            return;
        }

        VectorPath path = EmfPlusPaths.convertPath(pathRec);
        // The winding rule is set after conversion, so the fill uses rule 1 whatever rule
        // convertPath left on the path.
        path.setWindingRule(1);
        canvas.getCanvas().fill(brush, path);
    }

}
