/*
 * Handles a clip record that points at a stored region object rather than carrying geometry. The
 * object's id and a combine mode are both taken from the record. The shared CopyContext keeps the
 * new region id and clip for the records that follow.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers5;

import com.belvovio.viewer.internal.c.a.s.c.drawing.Graphics;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Region;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.BitfieldValueRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.regions.RegionHelper;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

/**
 * \brief Sets the region selected by the record as, or combines it with, the current clip.
 */
public class DrawImageHandler extends ProcessorBase {
    @Override
    protected void process(RecordHeader record, CopyContext context) {
        BitfieldValueRecord imageRecord = (BitfieldValueRecord) record;
        // The region id is the low byte of the record value. It must be set first so that
        // getRegionObject below returns the region this record refers to.
        context.setRegionId(imageRecord.getValue() & 255);
        TransformMatrix combinedMatrix = context.createTransform();
        combinedMatrix.concatenateMatrixOrdered(context.getTransform(), 1);
        // The region is built already mapped through the combined transform, so every mode below
        // works in the same space as the current clip.
        Region matrix = RegionHelper.createRegion(context.getRegionObject(), combinedMatrix);
        // The low byte of the bitfield value picks the mode. Modes 2 to 5 change the existing clip
        // object in place. Modes 0 and 1 store a new region: mode 1 builds it with
        // RegionHelper.intersect against a Graphics made from the context image. Values 6 to 255
        // leave the clip unchanged.
        switch (imageRecord.getBitfieldValue() & 255) {
            case 0:
                context.setClip(matrix);
                break;
            case 1:
                context.setClip(RegionHelper.intersect(Graphics.create(context.getImage()),
                        context.getClip(),
                        matrix));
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
