/*
 * Paints a raster surface onto a canvas in layers. First comes the parent context image, or white
 * when there is none. Then the surface bitmap is drawn after scaling, then the target image, and
 * finally the canvas is flushed.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.PixelFormats;

final class RasterPainter extends ChartElementBase implements ShapeCallback
{
    private final RasterSurface raster;
    private PixelFormats target;

    public RasterPainter(IntSize size, int pixelFormat) {
        super(size.copy());
        // The bounds use half the size and a square of the larger side: 800 x 600 gives (400, 300)
        // and an 800 x 800 extent.
        float sz = MathUtils.maxInt(size.getWidth(), size.getHeight());
        PointF2 pointF = new PointF2(sz, sz);

        raster = new RasterSurface(pixelFormat);
        raster.setBounds(PointF2.divide(new PointF2(size.getWidth(), size.getHeight()), 2).copy(), pointF.copy());
    }

    public final PixelFormats getTarget() {
        return this.target;
    }

    public final void setTarget(PixelFormats target) {
        this.target = target;
    }

    @Override
    public final void apply(float scale, Graphics2 canvas) {
        this.raster.applyScale(scale);
        if (this.getParentContext() != null)
            canvas.drawImage(this.getParentContext(), 0, 0);
        else
            canvas.clear(ArgbColor.getWhite().duplicate());

        canvas.drawBitmap(this.raster.bitmap, 0);

        canvas.drawImage(this.getTarget(), 0, 0);
        canvas.flush();
    }
}
