/*
 * Builds a rectangular region from the record's left, top, right and bottom edges. The region gets
 * the context's combined transform and is added to the context's clip region.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.CacheAwareAllocator;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class CreateRectangle extends RenderHandler {

    @Override
    public void play(FormatRecord actionRecord, Graphics2 graphics, WmfDeviceContext context) {
        CacheAwareAllocator rectRecord = (CacheAwareAllocator) (actionRecord);
        // The rectangle is given by its edges, so left 10, top 20, right 50 and bottom 60 describe
        // a 40 by 40 rectangle at (10, 20).
        IntRect rect = IntRect.fromLTRB(rectRecord.getLeft(), rectRecord.getTop(), rectRecord.getRight(), rectRecord.getBottom()).copy();
        ColorMatrix2 region = new ColorMatrix2(rect.copy());
        // The transform in effect at this record is attached before the region joins the clip
        // region.
        region.setTransform(context.getCombinedTransform());
        context.getClipRegion().add(region);
    }
}
