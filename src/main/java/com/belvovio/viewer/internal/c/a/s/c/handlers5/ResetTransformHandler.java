/*
 * Resets the clip by building a default Region, passing it through the same combined transform as
 * the other clip handlers, and storing it as the new clip.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers5;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Region;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

/**
 * \brief Replaces the current clip with a new default region.
 */
public class ResetTransformHandler extends ProcessorBase
{
    @Override
    protected void process(RecordHeader record, CopyContext context)
    {
        Region matrix = new Region();
        TransformMatrix combinedMatrix = context.createTransform();
        combinedMatrix.concatenateMatrixOrdered(context.getTransform(), 1);
        // Because the default region is transformed as well, the stored clip has gone through the
        // same mapping as regions set by other records.
        matrix.transform(combinedMatrix);
        context.setClip(matrix);
    }
}
