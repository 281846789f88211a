/*
 * Draws an inner shadow of a path onto a text renderer. A red mask of the path, shifted by an
 * offset matrix, is painted onto a padded bitmap and turned into shadow-coloured alpha. It is
 * blurred when the shifted bounds still overlap the original bounds. It is then painted, through a
 * texture brush clipped to the unshifted path, onto a second bitmap, which is drawn onto the
 * target at the path's position. Either constructor fixes the blur radius, colour and two offset
 * values that draw reads, and draw changes none of them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TextureBrush;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;

class InnerShadowRenderer {
    /**
     * Filled once by a constructor. Draw works on a duplicate, so the per-call alpha change leaves
     * this value as it is.
     */
    private final ArgbColor color = new ArgbColor();
    private final int blurIterations = 4;
    private final float blurScale = 3.0f;
    private final float direction;
    private final double blurRadius;
    private final double distance;

    /**
     * Initializes a new instance of the {@link InnerShadowRenderer} class.
     *
     * @param innerShadow the inner shadow.
     */
    public InnerShadowRenderer(ComparisonKey innerShadow) {
        if (innerShadow == null) throw new ArgumentNullException3("innerShadow");
        // The colour cast requires the shadow's colour to be a ColorFormat; any other type fails
        // with ClassCastException.
        this.blurRadius = (double) innerShadow.getBlurRadius();
        //noinspection CastToConcreteClass
        ((ColorFormat) innerShadow.getColor()).getColorValue().copyTo(this.color);
        // The X offset becomes the rotation angle and the Y offset the shift length used by
        // createOffsetMatrix.
        this.direction = innerShadow.getOffsetX();
        this.distance = (double) innerShadow.getOffsetY();
    }

    /**
     * Initializes a new instance of the {@link InnerShadowRenderer} class.
     *
     * @param innerShadowEffectiveData the inner shadow effective data.
     */
    public InnerShadowRenderer(ShadowEffectiveData innerShadowEffectiveData)
    {
        if (innerShadowEffectiveData == null) throw new ArgumentNullException3("innerShadowEffectiveData");
        // The data object itself must be a ShapeTransform3, because the colour is read through
        // that cast.
        this.blurRadius = (double) innerShadowEffectiveData.getBlurRadius();
        //noinspection CastToConcreteClass
        ((ShapeTransform3) innerShadowEffectiveData).getStyleId().copyTo(this.color);
        this.direction = innerShadowEffectiveData.getOffsetX();
        this.distance = (double) innerShadowEffectiveData.getOffsetY();
    }

    /**
     * Draws inner shadow into the specified {@link BaseTextRenderer}.
     *
     * @param target       the target.
     * @param graphicsPath the graphics path.
     * @param drawState    the draw state.
     * @param pen          the pen.
     * @param bounds       the bounds.
     */
    public final void draw(
            BaseTextRenderer target,
            GraphicsPath graphicsPath,
            DrawState drawState,
            LineFormat2 pen,
            Rectangle2 bounds) {
        if (graphicsPath == null) throw new ArgumentNullException3("graphicsPath is null"); //$NON-NLS-1$
        // A missing draw state or mode 0 returns before any bitmap is allocated, so nothing is
        // drawn.
        if (drawState == null || drawState.getMode() == 0) return;
        // The caller's path is cloned and not transformed. This copy stays unshifted and later
        // clips the shadow.
        GraphicsPath newPath = (GraphicsPath) graphicsPath.deepClone();
        RectangleF2 pathBounds = newPath.getBounds42().copy();

        // A third of the blur radius serves as the blur amount and as the padding budget, split
        // between the axes by the bounds' proportions. Radius 30 on a 300 x 100 path gives 10,
        // then 300 / 400 * 10 + 0.5 = 8.0 for the width and 3.0 for the height.
        float internalA = (float) this.blurRadius / 3.0F;
        float internalB =
                pathBounds.getWidth() / (pathBounds.getHeight() + pathBounds.getWidth()) *
                        internalA + 0.5F;

        // Rounding up and adding 2 gives the horizontal padding, 10 in that example; the vertical
        // padding below becomes 5.
        int w1 = TypeUtil.toInt(MathUtils.ceiling(internalB), 14) + 2;
        float internalD =
                pathBounds.getHeight() / (pathBounds.getHeight() + pathBounds.getWidth()) *
                        internalA + 0.5F;

        int h1 = TypeUtil.toInt(MathUtils.ceiling(internalD), 14) + 2;

        GraphicsPath graphicsPath2 = (GraphicsPath) graphicsPath.deepClone();
        graphicsPath2.transform(this.createOffsetMatrix(pathBounds.copy()));
        RectangleF2 offsetBounds = graphicsPath2.getBounds42().copy();

        // Moves the path's top-left corner to (w1, h1) so that the padding surrounds the shape.
        // Both clones get the same move, which keeps their relative offset.
        TransformMatrix matrix1 = new TransformMatrix(
                1.0f,
                0.0f,
                0.0f,
                1.0f,
                -pathBounds.getX() + w1,
                -pathBounds.getY() + h1);
        graphicsPath2.transform(matrix1);

        newPath.transform(matrix1);
        // The bitmap is the bounds plus padding on both sides: 320 x 110 for the 300 x 100
        // example.
        int w2 = TypeUtil.toInt(pathBounds.getWidth() + 2 * w1, 13);
        int h2 = TypeUtil.toInt(pathBounds.getHeight() + 2 * h1, 13);

        RasterBitmap backgroundImage = new RasterBitmap(w2, h2, 2498570);
        {
            try {
                if (target.getCanvasSize() != null)
                    backgroundImage.setResolution(target.getCanvasSize().getHorizontalResolution(), target.getCanvasSize().getVerticalResolution());

                Graphics2 graphics2 = TextLayoutHelper2.copyGraphicsState(backgroundImage, target);
                {
                    try {
                        // Starts fully transparent, then paints the shifted shape in pure red at
                        // the fill colour's alpha; applyShadowColor reads that red and alpha as
                        // the mask.
                        graphics2.clear(ArgbColor.EMPTY.duplicate());

                        if (drawState.getMode() != 0)
                        {
                            SolidBrush2 solidBrush = new SolidBrush2(
                                    ArgbColor.fromArgb(drawState.getFillColor().getAlpha() & 0xff, 255, 0, 0)
                                            .duplicate());
                            graphics2.fill(solidBrush, graphicsPath2);
                        }
                    } finally {
                        graphics2.dispose();
                    }
                }

                ArgbColor argb32Color = this.color.duplicate();

                // In mode 1 with a translucent fill, the shadow alpha is scaled by the fill alpha:
                // shadow alpha 200 and fill alpha 128 give about 100.
                if (drawState.getMode() == 1 && (drawState.getFillColor().getAlpha() & 0xff) != 255) {
                    int alpha = TypeUtil.toInt(Float.valueOf((argb32Color.getAlpha() & 0xff) *
                            ((drawState.getFillColor().getAlpha() & 0xff) / 255.0f)), 13);
                    ArgbColor.withAlpha(alpha, argb32Color.duplicate())
                            .copyTo(argb32Color);
                }

                this.applyShadowColor(backgroundImage, argb32Color.duplicate());
                // If the offset moves the shape clear of its own bounds, the blur step is skipped.
                if (pathBounds.overlaps(offsetBounds.copy())) {
                    GaussianBlur.blurChannel(backgroundImage, internalA, 4, 3);
                }

                RasterBitmap backgroundImage2 = new RasterBitmap(w2, h2, backgroundImage.getPixelFormat());
                {
                    try {
                        Graphics2 graphics2 = TextLayoutHelper2.copyGraphicsState(backgroundImage2, target);
                        try {
                            graphics2.clear(ArgbColor.EMPTY.duplicate());
                            TextureBrush textureBrush = new TextureBrush(backgroundImage);
                            try {
                                // Filling with the unshifted path keeps only the part of the
                                // shadow that lies inside the shape.
                                graphics2.fill(textureBrush, newPath);
                            } finally {
                                textureBrush.dispose();
                            }
                            // Subtracting the padding undoes matrix1, so bitmap point (w1, h1)
                            // lands on the path's top-left corner.
                            target.drawImage(
                                    backgroundImage2, pathBounds.getX() - (float) w1, pathBounds.getY() - h1, w2,
                                    h2);
                        } finally {
                            graphics2.dispose();
                        }
                    } finally {
                        backgroundImage2.dispose();
                    }
                }
            } finally {
                backgroundImage.dispose();
            }
        }
    }

    /**
     * Turns the red shape mask (BGRA pixels) into the shadow alpha and fills it with the shadow color.
     */
    private void applyShadowColor(RasterBitmap bitmap, ArgbColor color) {
        byte[] pixels = TextLayoutHelper2.readPixels(bitmap);
        byte colorAlpha = color.getAlpha();
        byte red = color.getRed();
        byte green = color.getGreen();
        byte blue = color.getBlue();
        // Equals the colour alpha divided by 255, e.g. 204 gives 0.8.
        float alpha = 1.0F - (float) (255 - (color.getAlpha() & 0xff)) / 255.0F;
        int index = 0;
        while (index < pixels.length) {
            int blueIndex = index++;
            int greenIndex = index++;
            int redIndex = index++;
            int alphaIndex = index++;
            byte maskRed = pixels[redIndex];
            // Red 0 means the shifted shape did not reach this pixel, so it takes the full shadow
            // alpha.
            if ((maskRed & 0xff) != 0) {
                byte maskAlpha = pixels[alphaIndex];
                // Full red with full alpha gives 0. Full red with partial alpha gives (255 -
                // maskAlpha) * alpha, e.g. mask alpha 128 and alpha 0.8 give 127 * 0.8 = 101.6.
                // Partial red with full alpha gives 255 - red. Partial red with partial alpha
                // multiplies the second formula by red / 255.
                if ((maskRed & 0xff) == 255) {
                    if ((maskAlpha & 0xff) == 255)
                        pixels[alphaIndex] = 0;
                    else
                        pixels[alphaIndex] = TypeUtil.toByte((float) (255 - (maskAlpha & 0xff)) * alpha, 13);
                } else if ((maskAlpha & 0xff) == 255)
                    pixels[alphaIndex] = (byte) (255 - (maskRed & 0xff));
                else
                    pixels[alphaIndex] = TypeUtil.toByte(
                            (float) (255 - (maskAlpha & 0xff)) * alpha *
                                    ((float) (maskRed & 0xff) / 255.0F), 13);
            } else pixels[alphaIndex] = colorAlpha;

            pixels[blueIndex] = blue;
            pixels[greenIndex] = green;
            pixels[redIndex] = red;
        }
        TextLayoutHelper2.writePixels(bitmap, pixels);
    }

    /**
     * Rotates around the centre by the direction, shifts by the distance and rotates back.
     */
    private TransformMatrix createOffsetMatrix(RectangleF2 rect) {
        float angle = this.direction;
        float offset = (float) this.distance;
        RectangleF2 box = rect.copy();
        float matrixW = box.getX() + box.getWidth() / 2.0f;
        float matrixH = box.getY() + box.getHeight() / 2.0f;
        TransformMatrix matrix = new TransformMatrix();
        // With zero angle and zero offset the identity is returned, so the shifted copy matches
        // the original.
        if (angle != 0.0f || offset != 0.0f) {
            TransformMatrix matrix2 = new TransformMatrix();
            // Rotating, shifting along x and rotating back around the same centre amounts to a
            // shift of length offset in a direction set by angle.
            matrix2.rotateAround(angle, new FloatPoint(matrixW, matrixH));
            matrix2.translate16(-offset, 0.0F);
            matrix2.rotateAround(-angle, new FloatPoint(matrixW, matrixH));
            matrix.concatenateMatrixOrdered(matrix2, 1);
        }

        return matrix;
    }
}
