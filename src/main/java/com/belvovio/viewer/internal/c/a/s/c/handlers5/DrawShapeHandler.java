/*
 * Clips to a stored path. A byte from the record selects a path object, which is converted to a
 * region. That region is optionally scaled for high-resolution input, mapped through the context
 * transform and merged into the shared clip.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers5;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Region;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.FlagsRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

/**
 * \brief Sets the region of the path selected by the record as, or combines it with, the current clip.
 */
public class DrawShapeHandler extends ProcessorBase {
    @Override
    protected void process(RecordHeader record, CopyContext context) {
        FlagsRecord shapeRecord = (FlagsRecord) record;
        // Setting the path id first makes getPathObject return the path this record refers to, and
        // the id stays set in the context afterwards.
        context.setPathId(shapeRecord.getStyle() & 255);
        Region matrix = context.getPathObject().toRegion();
        TransformMatrix combinedMatrix = context.createTransform();
        // scale relative to 96 dpi
        int scale = record.getHandle().getHeader().getDpi() / 96;
        // Scaling is added only when the page unit equals 1. It is concatenated ahead of the
        // context transform, in that fixed order.
        if (context.getPageUnit() == 1 && scale > 1) {
            combinedMatrix.concatenateMatrixOrdered(new TransformMatrix(scale, 0.0F, 0.0F, scale, 0.0F, 0.0F), 1);
        }
        combinedMatrix.concatenateMatrixOrdered(context.getTransform(), 1);
        matrix.transform(combinedMatrix);
        // The low byte of getFlags8 chooses the mode. Mode 0 replaces the clip, and 1 to 5 change
        // it in place. Values 6 to 255 leave it untouched.
        switch (shapeRecord.getFlags8() & 255) {
            case 0:
                context.setClip(matrix);
                break;
            case 1:
                context.getClip().intersect(matrix);
                break;
            case 2:
                context.getClip().union(matrix);
                break;
            case 3:
                context.getClip().xor(matrix);
                break;
            case 4:
                context.getClip().exclude(matrix);
                break;
            case 5:
                context.getClip().complement(matrix);
                break;
        }
    }
}
