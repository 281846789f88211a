/*
 * Draws the device-independent bitmap held by a bitmap record, first converting it with the device
 * context's current palette. Every record field is read as an unsigned 16-bit value, so a stored
 * -1 becomes 65535.
 */
package com.belvovio.viewer.internal.imaging.engine.platform.core.commands;

import com.belvovio.viewer.internal.c.a.s.c.records4.DibImage;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;
import com.belvovio.viewer.internal.imaging.engine.platform.core.records.BitmapRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;

public class ColorConvertingConverter extends BlendSpec {

    @Override
    public void apply(FormatRecord record, Graphics2 gfx, WmfDeviceContext wmf) {
        BitmapRecord s = (BitmapRecord)record;
        DibImage img = s.getRenderer();
        // The source rectangle is built from stride, source Y, rows and padding, while limit and
        // columns give the destination point.
        IntRect r = new IntRect(s.getStride() & 0xffff, s.getSourceY() & 0xffff, s.getRows() & 0xffff, s.getPadding() & 0xffff);
        gfx.drawBitmap(img.toBitmap(wmf.getPalette()), s.getLimit() & 0xffff, s.getColumns() & 0xffff, r.copy(), 2);
    }
}
