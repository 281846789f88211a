/*
 * Builds a bitmap brush from image bytes. createBrush loads the bytes through the pattern and the
 * context provider, and returns a solid brush of the empty color when nothing loads. Otherwise it
 * wraps the bytes and lets the effect apply the pattern's items. Next it sets the bitmap bounds
 * from the image size mapped through the transform and lets the fill pattern, a ShapePattern by
 * default, position it. When tiled, it finally multiplies in an offset built from half the context
 * width and height. The pattern, shape, effect and transform are created on demand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.Brush2;
import com.belvovio.viewer.internal.foundation.drawing.DrColor;
import com.belvovio.viewer.internal.foundation.drawing.DrawingMatrix;
import com.belvovio.viewer.internal.foundation.drawing.RenderedContent;
import com.belvovio.viewer.internal.foundation.drawing.SolidBrush2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.DefaultRenderable;
import com.belvovio.viewer.internal.c.a.pd.internal.imageeffects.Renderable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.ImageBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.colors.Color2;

public class ImageBrush extends Fill {
    /**
     * Only its low 32 bits are tested; when they are non-zero, the full value goes to
     * ImageBounds.ofCorners as both of the last two arguments.
     */
    private long flags;
    private boolean tiled;

    /**
     * Set eagerly but may be replaced with null; getTransform then recreates a default matrix.
     */
    private Matrix2 transform = new Matrix2();
    private Pattern2 pattern;
    private FillPattern shape;
    private Renderable effect;

    @Override
    public Brush2 createBrush(RenderContext2 context) {
        // toBytes gives null when the pattern has neither a name nor a label, or when loading
        // throws ArgumentException2.
        byte[] data = getPattern().toBytes(context.getProvider());
        if (data == null) {
            return new SolidBrush2(DrColor.EMPTY);
        }

        RenderedContent bitmap = new RenderedContent(data);

        // The steps share one RenderedContent and run in order: effect, then bounds and shape
        // placement, then the tiling offset, which is multiplied onto whatever transform the shape
        // left.
        getEffect().apply(bitmap, context, getPattern().getItems());
        drawBitmap(bitmap, context, data);
        drawOverlay(bitmap, context);
        return bitmap;
    }

    @Override
    public void applyStyle(Color2 style) {

    }

    @Override
    public Fill copy() {
        ImageBrush image = new ImageBrush();
        image.setFlags(this.getFlags());
        image.setTiled(this.isTiled());

        // Fields are read directly, so parts left unset here stay unset in the copy instead of
        // being created by the getters. The effect object itself is shared rather than copied.
        if (this.transform != null) {
            image.setTransform(this.transform.copy());
        }

        if (this.shape != null) {
            image.setShape(this.shape.copy());
        }

        if (this.pattern != null) {
            image.setPattern(this.pattern.copy());
        }

        if (this.effect != null) {
            image.setEffect(this.effect);
        }

        return image;
    }

    @Override
    public DrColor getFallbackColor(RenderContext2 context) {
        return DrColor.BLACK;
    }

    private void drawBitmap(RenderedContent bitmap, RenderContext2 context, byte[] data) {
        // The image size is read from the raw bytes, and the bounds start at 0,0 with that width
        // and height before the transform maps them.
        ImageBounds info = scaleImageInfo(TextShaperFactory.readImageInfo(data));
        bitmap.setBounds(this.getTransform().transformRectangle(new Rectangle2(0, 0, info.getWidth(), info.getHeight())).copy());

        this.getShape().render(bitmap, context, info);
    }

    private void drawOverlay(RenderedContent content, RenderContext2 context) {
        if (!isTiled()) {
            return;
        }

        // Example: context bounds 200 wide and 100 high give the point 100,50, half the width and
        // height, whatever the context's left and top are.
        DrawingMatrix transform = StrokeFactory.createOffsetStroke(context,
                new PointF2(context.getBounds().getWidth() / 2, context.getBounds().getHeight() / 2).copy());
        content.getTransform().multiply(transform, 1);
    }

    private ImageBounds scaleImageInfo(ImageBounds info) {
        // The mask keeps only the low 32 bits: flags of 0x100000000 alone count as zero and leave
        // info unchanged.
        if ((getFlags() & 0xFFFFFFFFL) == 0) {
            return info;
        }
        return ImageBounds.ofCorners(
                info.getLeft(),
                info.getTop(),
                info.getRight(),
                info.getBottom(),
                getFlags(),
                getFlags());
    }

    public Pattern2 getPattern() {
        if (pattern == null) {
            pattern = new Pattern2();
        }
        return pattern;
    }

    public void setPattern(Pattern2 pattern) {
        this.pattern = pattern;
    }

    public long getFlags() {
        return flags;
    }

    public void setFlags(long flags) {
        this.flags = flags;
    }

    public boolean isTiled() {
        return tiled;
    }

    public void setTiled(boolean tiled) {
        this.tiled = tiled;
    }

    public Matrix2 getTransform() {
        if (transform == null) {
            transform = new Matrix2();
        }
        return transform;
    }

    public void setTransform(Matrix2 transform) {
        this.transform = transform;
    }

    public Renderable getEffect() {
        if (effect == null) {
            effect = new DefaultRenderable();
        }
        return effect;
    }

    public void setEffect(Renderable effect) {
        this.effect = effect;
    }

    public FillPattern getShape() {
        if (shape == null) {
            shape = new ShapePattern();
        }
        return shape;
    }

    public void setShape(FillPattern shape) {
        this.shape = shape;
    }
}
