/*
 * Gets the alpha byte from each ARGB color for the ByteRecord pipeline. Unless transparent pixels
 * are skipped, it also paints the target region with one solid color first.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.Graphics2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.brushes.SolidBrush2;

public class AlphaMaskProcessor extends ByteRecord {

    public AlphaMaskProcessor(int format, RasterImage3 target, boolean invertSource) {
        super(format, target, invertSource);
    }

    /**
     * Background painting and zero-alpha filtering are opposite settings of skipTransparent: only
     * one of the two is ever active.
     */
    @Override
    protected boolean needsBackgroundFill() {
        return !this.skipTransparent;
    }

    @Override
    protected void fillBackground(Rectangle2 rectangle) {
        Graphics2 g = new Graphics2(this.image);
        g.fillRectangle(new SolidBrush2(Color2.fromArgb(this.color)), rectangle);
    }

    @Override
    protected final boolean extractAlpha(int color, byte[] alpha) {
        // The top byte of an ARGB value is its alpha, so 0x80FF0000 yields 0x80 (128); masking
        // with 0xFF after the signed shift keeps only that byte.
        alpha[0] = (byte) ((color >> 24) & 0xFF);
        return !this.skipTransparent || (alpha[0] & 0xFF) > 0;
    }
}
