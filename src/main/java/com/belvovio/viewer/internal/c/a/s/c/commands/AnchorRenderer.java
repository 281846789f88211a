/*
 * Draws a raster record. The record's fields are read as a destination rectangle and a source
 * rectangle, and its timestamp value is used as the raster operation code. The inherited
 * resolveSource picks the source bitmap from the size-mismatch flag and the anchor, and
 * applyEffect then renders it with the same flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.AnchorRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class AnchorRenderer extends AbstractRasterFilter {

    @Override
    public void draw(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        AnchorRecord r = (AnchorRecord) data;
        IntRect rDest = new IntRect(r.getCount(), r.getLength(), r.getEntryLength(), r.getType());
        IntRect rSrc = new IntRect(r.getFlags(), r.getOffset(), r.getEntryFlags(), r.getEntryOffset());
        long operationCode = r.getTimestamp();
        applyEffect(operationCode, resolveSource(r.isSizeMismatched(), r.getAnchor(), context), rDest.copy(),
                rSrc.copy(), r.isSizeMismatched(), g, context);
    }
}
