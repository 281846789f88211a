/*
 * Builds a texture brush from the record's bitmap and adds it to the device context's object list.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.c.a.s.c.binaryrecords.PatternBrushData;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapRecord;
import com.belvovio.viewer.internal.page.state.RenderHandler;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class SetPatternBrushRecord extends RenderHandler
{
    @Override
    public void handle(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final PatternBrushData wmfCreatePatternBrush = (PatternBrushData) record;
        final BitmapRecord bm16 = wmfCreatePatternBrush.getHeader();
        // setData comes before toImage, so the image is made only after the record's value bytes
        // are set on the header. The call changes that header object in place on the record.
        bm16.setData(wmfCreatePatternBrush.getValueBytes());
        final RasterBitmap bmp = bm16.toImage();
        ctx.addObject(new TextureBrush(bmp));
    }
}
