/*
 * Strokes a curve through points held in a GeometryRecord. A StyleRecord is looked up in the
 * recorder's object table and turned into a Pen. The point data is decoded by PointReader, and the
 * points and the record's width go to the document's drawCurve with a trailing 0.
 */
package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusPens;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.core.render.engine.graphics.geometry.PointReader;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.core.render.engine.graphics.objects.StyleRecord;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.GeometryRecord;

public class DrawGlyphsCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        GeometryRecord emf = (GeometryRecord) emfItem;
        // The 0xFF mask keeps only the low eight bits, so the table index is always 0..255; a raw
        // -1 becomes 255. If that slot holds anything but a StyleRecord, the cast throws
        // ClassCastException.
        StyleRecord plusItem = (StyleRecord) graphicsRecorder.getObject(emf.getLowByteOnly() & 0xFF);
        Pen pen = EmfPlusPens.convertPen(plusItem);
        // The isFilled flag is passed straight through, and the third argument is fixed at true,
        // where DrawShapeCommand passes false to the same reader.
        PointF2[] path = PointReader.readPoints(emf.getFill(), emf.isFilled(), true);
        graphicsRecorder.getDocument().drawCurve(pen, path, emf.getWidth(), 0);
    }
}
