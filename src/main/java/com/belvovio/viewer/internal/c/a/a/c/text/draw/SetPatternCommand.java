package com.belvovio.viewer.internal.c.a.a.c.text.draw;

import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusPaths;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplus.EmfPlusPens;
import com.belvovio.viewer.internal.drawing.Pen;
import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.c.a.a.c.handlers.Handler;
import com.belvovio.viewer.internal.metafile.Metafile2;
import com.belvovio.viewer.internal.c.a.a.c.ba.ShapeRecord;
import com.belvovio.viewer.internal.core.render.engine.graphics.objects.StyleRecord;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.c.a.a.c.graphics2.EmfGraphicsRecorder;
import com.belvovio.viewer.internal.c.a.a.c.records2.FormatBase;
import com.belvovio.viewer.internal.c.a.a.c.records2.RotationFormat;

/**
 * Strokes a vector path. The pen is a StyleRecord at the table index given by getAngle, and the
 * path is a ShapeRecord at the masked low-byte index. Both are converted, the pen by EmfPlusPens
 * and the path by EmfPlusPaths, before drawPath receives them.
 */
public class SetPatternCommand implements Handler {
    @Override
    public void handle(FormatBase emfItem, EmfGraphicsRecorder graphicsRecorder, Metafile2 metafile) throws StreamException {
        RotationFormat emf = (RotationFormat) emfItem;
        // intValue keeps the low 32 bits of the long, so a value of 4294967295 would become index
        // -1; the slot must hold a StyleRecord or the cast fails.
        StyleRecord pen = (StyleRecord) graphicsRecorder.getObject(new Long(emf.getAngle()).intValue());
        // This index is masked to 0..255, unlike the pen index above.
        ShapeRecord path = (ShapeRecord) graphicsRecorder.getObject(emf.getLowByteOnly() & 0xFF);
        // Both conversions finish before drawPath is called, so a conversion failure draws
        // nothing.
        Pen pen1 = EmfPlusPens.convertPen(pen);
        VectorPath path1 = EmfPlusPaths.convertPath(path);
        graphicsRecorder.getDocument().drawPath(pen1, path1);
    }
}
