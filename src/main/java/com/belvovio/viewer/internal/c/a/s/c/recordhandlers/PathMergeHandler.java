/*
 * Computes the bounding rectangle of all points in a PointListRecord and returns it as a
 * BoundsHolder, or an empty holder when the list has no points.
 */
package com.belvovio.viewer.internal.c.a.s.c.recordhandlers;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.api.shared.core.binaryrecords.PointListRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.c.a.s.c.handlers3.RecordProcessor;
import com.belvovio.viewer.internal.page.state.BoundsHolder;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class PathMergeHandler extends RecordProcessor {
    @Override
    public BoundsHolder process(FormatRecord record, Graphics2 graphics, WmfDeviceContext deviceContext) {
        PointListRecord pointListRecord = (PointListRecord)record;
        // The first point seeds the rectangle below, so an empty list must return before index 0
        // is read.
        if (pointListRecord.getItems().length <= 0) {
            return BoundsHolder.createEmpty();
        } else {
            // union of all points, each as an empty rectangle
            IntRect bounds = new IntRect(pointListRecord.getItems()[0].getOrigin().copy(), new IntSize());

            // Starting at index 0 unions the first point with itself, which leaves the seed
            // unchanged. Points (2,5) and (7,1) give a rectangle at (2,1) with size 5 by 4.
            for(int index = 0; index < pointListRecord.getItems().length; ++index) {
                // The union result is written back with copyTo, so each pass widens the same
                // rectangle.
                IntRect.union(bounds.copy(), new IntRect(pointListRecord.getItems()[index].getOrigin().copy(), new IntSize())).copyTo(bounds);
            }

            return new BoundsHolder(bounds.copy());
        }
    }
}
