/*
 * Draws a device-independent bitmap record through applyEffect. The record's fields become the
 * destination and source rectangles, and its timestamp value is the raster operation code.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.RecordA;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class DibBitmapRenderer extends AbstractRasterFilter {

    @Override
    public void draw(FormatRecord data, Graphics2 g, WmfDeviceContext context) {
        RecordA r = (RecordA) data;
        IntRect rDest = new IntRect(r.getCount(), r.getLength(), r.getLength12(), r.getType());
        IntRect rSrc = new IntRect(r.getFlags(), r.getOffset(), r.getExtra(), r.getCount11());
        long operationCode = r.getTimestamp();
        DibImage image = r.getRenderer();
        RasterBitmap source;
        // The version-mismatch flag chooses the source. When it is set, the record's DIB image is
        // converted to a bitmap using the context palette. Otherwise a RasterBitmap is built from
        // the context's clip-start bitmap. The same flag is passed on to applyEffect.
        if (r.isVersionMismatch()) {
            source = image.toBitmap(context.getPalette());
        } else {
            source = new RasterBitmap(context.getClipStart());
        }
        applyEffect(operationCode, source, rDest.copy(), rSrc.copy(), r.isVersionMismatch(), g, context);
    }
}
