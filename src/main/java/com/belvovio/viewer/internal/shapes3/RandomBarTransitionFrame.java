/*
 * Renders one frame of a random-bars transition by blending a source bitmap and a target bitmap
 * pixel by pixel. A SmoothedCurve built with the given SubtractiveRandom holds one value per
 * column, or per row when reverse is set. Each apply call advances the curve with the progress
 * value and runs PixelOps.combineRegionsAt over the whole bitmap. Its callback blends each pixel
 * by the value of its column or row, and the method then draws sourceFrame onto the graphics.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shared.formats.functions.TernaryFunction;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.core.engine.shared.common.pixels.PixelOps;
import com.belvovio.viewer.internal.arrays2.SubtractiveRandom;

class RandomBarTransitionFrame implements ShapeCallback {
    private final RasterBitmap sourceFrame;
    private final RasterBitmap targetFrame;
    private final boolean reverse;
    private final SmoothedCurve barGenerator;

    public RandomBarTransitionFrame(RasterBitmap source, RasterBitmap target, boolean reverse, SubtractiveRandom rnd) {
        sourceFrame = source;
        targetFrame = target;
        this.reverse = reverse;
        // The size follows the axis that getPixelColor indexes: height for rows when reverse is
        // set, width for columns otherwise.
        int size = reverse ? source.getHeight() : source.getWidth();
        barGenerator = new SmoothedCurve(size, rnd);
    }

    @Override
    public final void apply(float p, Graphics2 graphics) {
        // The curve must be updated before combining, because every pixel callback reads
        // getResult.
        barGenerator.applyFactor(p);
        PixelOps.combineRegionsAt(sourceFrame, targetFrame, Point2.ZERO.copy(),
                Point2.ZERO.copy(), new Point2(sourceFrame.getWidth(), sourceFrame.getHeight()),
                new TernaryFunction() {
                    @Override
                    public String getDelegateId() {
                        return "Aspose.Slides.Export.FramesStream.TransitionEffects.RandomBarTransition.GetPixel(Aspose.Foundation.Drawing.Vector2dInt32,int,int)";
                    }

                    @Override
                    public Object invoke(Object a, Object b, Object c) {
                        return this.getPixel((Point2) a, (Integer) b, (Integer) c);
                    }

                    public Integer getPixel(Point2 a, Integer b, Integer c) {
                        return RandomBarTransitionFrame.this.getPixelColor(a, b, c);
                    }
                });
        graphics.drawImage(sourceFrame, 0, 0);
    }

    private int getPixelColor(Point2 pixel, int sourceColor, int targetColor) {
        float[] pixels = barGenerator.getResult();
        // Every pixel in one column, or one row when reversed, shares a single opacity, which is
        // what produces the bars.
        float opacity = reverse ? pixels[pixel.y] : pixels[pixel.x];
        return FadeWithAlphaTransition.blendColors(sourceColor, targetColor, opacity);
    }
}
