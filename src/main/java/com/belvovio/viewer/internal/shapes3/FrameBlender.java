/*
 * Renders a FrameSource into a private offscreen bitmap and then merges that bitmap into other
 * bitmaps pixel by pixel. Call render with a value first to redraw the surface, then blendAt or
 * blendTo to combine it into a target, where each pixel pair goes through blendChannel. The
 * blender owns both the surface and the source, and release disposes both.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentNullException3;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.engine.shared.common.pixels.PixelOps;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

final class FrameBlender {
    /**
     * Offscreen bitmap sized once in the constructor; every render writes it and every blend reads
     * it.
     */
    public final RasterBitmap surface;
    public final FrameSource effect;

    public FrameBlender(IntSize size, FrameSource input) {
        if (input == null) {
            throw new ArgumentNullException3("input");
        }
        this.effect = input;
        this.surface = new RasterBitmap(size.getWidth(), size.getHeight());
    }

    /**
     * After release neither render nor any blend may be called, since the surface and the effect
     * are both disposed.
     */
    public final void release() {
        this.surface.dispose();
        this.effect.dispose();
    }

    public final void render(float value) {
        Graphics2 graphics = Graphics2.create(this.surface);
        try {
            // Clearing first stops the previous frame from showing through; the graphics object is
            // disposed even if the effect throws.
            graphics.clear(ArgbColor.namedColor35().duplicate());
            this.effect.render(value, graphics);
        } finally {
            if (graphics != null) {
                graphics.dispose();
            }
        }
    }

    /**
     * Clips the region to both bitmaps and blends the surface into the target when it is not empty.
     */
    public final void blendAt(Point2 startPoint, RasterBitmap target) {
        // PixelOps.distribute reports its clipped results through one-element arrays, which are
        // then copied back; startPoint belongs to the caller and is overwritten with the clipped
        // start.
        Point2 bufferSizeVal = new Point2(this.surface.getWidth(), this.surface.getHeight());
        Point2 startSelfVal = Point2.ZERO.copy();
        Point2[] startOther = {startPoint};
        Point2[] startSelf = {startSelfVal};
        Point2[] bufferSize = {bufferSizeVal};
        PixelOps.distribute(new Point2(target.getWidth(), target.getHeight()), bufferSize[0].copy(), startOther, startSelf, bufferSize);
        startOther[0].copyTo(startPoint);
        startSelf[0].copyTo(startSelfVal);
        bufferSize[0].copyTo(bufferSizeVal);
        if (bufferSizeVal.x > 0 && bufferSizeVal.y > 0) {
            PixelOps.combineRegions(target, this.surface, startPoint.copy(), startSelfVal.copy(), bufferSizeVal.copy(), new BinaryFunction() {
                @Override
                public String getDelegateId() {
                    return "Aspose.Slides.Export.FramesStream.PixelEffects.BlendEffect.BlendFunction(int,int)";
                }

                public Integer invoke(Integer arg1, Integer arg2) {
                    return Integer.valueOf(FrameBlender.blendChannel(arg1, arg2));
                }

                @Override
                public Object apply(Object arg1, Object arg2) {
                    return invoke((Integer)arg1, (Integer)arg2);
                }
            });
            return;
        }
    }

    public final void blendTo(RasterBitmap target) {
        blendSurfaces(target, this.surface);
    }

    /**
     * Combines the whole source into the target with the same per-pixel rule, without the clipping
     * step that blendAt performs.
     */
    public static void blendSurfaces(RasterBitmap target, RasterBitmap source) {
        PixelOps.combine(target, source, new BinaryFunction() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.FramesStream.PixelEffects.BlendEffect.BlendFunction(int,int)";
            }

            public Integer invoke(Integer arg1, Integer arg2) {
                return Integer.valueOf(FrameBlender.blendChannel(arg1, arg2));
            }

            @Override
            public Object apply(Object arg1, Object arg2) {
                return invoke((Integer)arg1, (Integer)arg2);
            }
        });
    }

    /**
     * Scales the alpha of the first color by the red channel of the mask color.
     */
    private static int blendChannel(int value, int mask) {
        Color2 color = Color2.fromArgb(value).copy();
        // Colour channels of value are kept; mask red 128 with alpha 200 gives 128/255*200, about
        // 100.4 before rounding, while red 255 keeps the alpha and red 0 clears it.
        color.alpha = TypeUtil.roundToInt((Color2.fromArgb(mask).copy().red & 255) / 255.0f * (color.alpha & 255), 13);
        return color.toArgb();
    }
}
