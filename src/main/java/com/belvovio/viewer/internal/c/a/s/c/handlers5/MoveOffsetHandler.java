/*
 * Shifts the existing clip in place by the record's offset. The offset is first turned into device
 * units with the combined context transform.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers5;

import com.belvovio.viewer.internal.c.a.s.c.emfrecords.OffsetRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

/// Moves the current clip by the record's offset, mapped through the combined transform.
public class MoveOffsetHandler extends ProcessorBase
{
    @Override
    protected void process(RecordHeader record, CopyContext context)
    {
        OffsetRecord offsetRecord = (OffsetRecord) record;
        TransformMatrix combinedMatrix = context.createTransform();
        combinedMatrix.concatenateMatrixOrdered(context.getTransform(), 1);
        // Only the first four matrix entries are used, so the offset is mapped as a vector without
        // any translation part. For example, entries 2, 0, 0, 3 with dx 5 and dy 4 give a shift of
        // 10 and 12.
        context.getClip().translate(offsetRecord.getDx() * combinedMatrix.toFloatArray()[0] + offsetRecord.getDy() * combinedMatrix.toFloatArray()[2],
                offsetRecord.getDy() * combinedMatrix.toFloatArray()[3] + offsetRecord.getDx() * combinedMatrix.toFloatArray()[1]);
    }
}
