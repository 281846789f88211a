/*
 * Copies a square block of pixels through the inherited raster-effect routine. The record supplies
 * a destination corner, a source corner and one side length. The source bitmap comes either from
 * the record's own bitmap or from a fresh rendering of the context's clip start at header size.
 */
package com.belvovio.viewer.internal.c.a.s.c.commands;

import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.AnchoredRecord;
import com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords.FormatRecord;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.records4.BitmapRecord;
import com.belvovio.viewer.internal.page.state.WmfDeviceContext;

public class ArcRecord extends AbstractRasterFilter
{
    @Override
    public void render(final FormatRecord record, final Graphics2 g, final WmfDeviceContext ctx)
    {
        final AnchoredRecord record2 = (AnchoredRecord) record;
        // Both rectangles use getPieceCount for width and height, so they are always square and
        // the same size; only their corners differ.
        final IntRect dest = new IntRect(record2.getX1(), record2.getY1(), record2.getPieceCount(), record2.getPieceCount());
        final IntRect src = new IntRect(record2.getX2(), record2.getY2(), record2.getPieceCount(), record2.getPieceCount());
        this.applyEffect(record2.getTimestamp(), this.renderSource(record2.isSizeMismatched(), record2.getAnchor(), ctx), dest.copy(), src.copy(), record2.isSizeMismatched(), g, ctx);
    }

    /**
     * When the flag is set, the embedded bitmap record is converted directly. Otherwise a new
     * bitmap sized to the context header is drawn into, and the Graphics2 is disposed in finally
     * even if drawInto throws.
     */
    private RasterBitmap renderSource(final boolean isWmf, final BitmapRecord image, final WmfDeviceContext ctx)
    {
        if (isWmf)
        {
            return image.toImage();
        }
        final RasterBitmap bmp = new RasterBitmap(ctx.getHeaderWidth(),
                ctx.getHeaderHeight());
        final Graphics2 g = Graphics2.create(bmp);
        try
        {
            g.setColorMode(1);
            g.setQuality(7);
            g.drawInto(ctx.getClipStart(), new IntRect(0, 0, ctx.getHeaderWidth(),
                    ctx.getHeaderHeight()));
        } finally
        {
            if (g != null)
            {
                g.dispose();
            }
        }
        return bmp;
    }
}
