/*
 * Turns the rectangle carried by a clip record into a region and maps it through the context
 * transform. It then applies the region to the shared clip using the record's combine mode. No
 * object id is selected; the geometry comes straight from the record.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers5;

import com.belvovio.viewer.internal.c.a.s.c.drawing.RectangleF;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Region;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ClipRegionRecord;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

/**
 * Builds a region from the record's rectangle and sets it as, or combines it with, the current clip.
 */
public class DrawPathHandler extends ProcessorBase {
    @Override
    protected void process(RecordHeader record, CopyContext context) {
        ClipRegionRecord clipRegionRecord = (ClipRegionRecord) record;
        RectangleF clipBounds = clipRegionRecord.getClipRect().toRectangleF().copy();
        Region matrix = new Region(clipBounds.copy());
        TransformMatrix combinedMatrix = context.createTransform();
        combinedMatrix.concatenateMatrixOrdered(context.getTransform(), 1);
        // The region is transformed before any combining, so the clip is always merged with the
        // mapped region and never with the raw rectangle.
        matrix.transform(combinedMatrix);
        // The low byte of getCm picks the mode. Mode 0 replaces the clip object, and 1 to 5 modify
        // the existing clip in place. Any value from 6 to 255 falls through the switch and leaves
        // the clip as it was.
        switch (clipRegionRecord.getCm() & 0xFF) {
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
