/*
 * Draws a blurred, offset shadow of a glyph path. The constructor copies the shadow settings from
 * a NumericStyleReader into fields that are never changed afterwards. render transforms a clone of
 * the path with buildTransform and draws its outline and fill into a padded temporary bitmap. It
 * then turns that bitmap into a coverage mask, recolours every pixel with the stored palette
 * colour, blurs the mask into the alpha channel and draws the bitmap onto the target renderer.
 * buildTransform applies shear, scale and an offset about an anchor point chosen by the mode
 * field, and computeShadowFactor supplies a size-dependent multiplier for that offset.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.CachedStyles;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.SolidBrush2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

class EffectRenderer {
    private ArgbColor palette;
    private double outlineWidth;
    private float angle;
    private double skew;
    private byte mode;
    private double rotationX;
    private double rotationY;
    private double scaleX;
    private double scaleY;

    /**
     * Field names do not match the getters that fill them (outlineWidth takes getOpacity, angle
     * takes getScale, skew takes getRotation), so trace a setting by its getter. The cast means
     * the argument must also be a ShadowEffect, or a ClassCastException is thrown.
     */
    EffectRenderer(NumericStyleReader textShadow) {
        this.palette = new ArgbColor();
        this.outlineWidth = textShadow.getOpacity();
        this.angle = textShadow.getScale();
        this.skew = textShadow.getRotation();
        ((ShadowEffect) textShadow).getStyleId().copyTo(this.palette);
        this.mode = textShadow.getLineWidthType();
        this.rotationX = textShadow.getSkew();
        this.rotationY = textShadow.getShear();
        this.scaleX = textShadow.getMiterLimit();
        this.scaleY = textShadow.getDashOffset();
    }

    /**
     * Does nothing for a path with no points. All transforms act on a deep clone, so the caller's
     * path is not moved, and the pens, brush, bitmap and cloned path held here are disposed in the
     * outer finally even if drawing throws.
     */
    public final void render(BaseTextRenderer baseRect, GraphicsPath paths, TextRunProperties contexts) {
        if (paths.getPointCount() == 0) {
            return;
        }

        float angle = contexts.getFontSize();
        // switches is true only when the target renderer is a Canvas2; buildTransform hands it to
        // computeShadowFactor, where it selects between two columns of factors.
        boolean switches = TypeUtil.isInstance(baseRect, Canvas2.class);
        TransformMatrix matrix;
        // At 100% scale on both axes the anchor rectangle is a fixed box at the origin, sized from
        // contexts.defaults. With any other scale it is the path's own bounds, so scaling happens
        // about a point on the glyphs.
        if (this.scaleX == 100.0 && this.scaleY == 100.0) {
            RectangleF2 bounds = new RectangleF2(0.0F, 0.0F, contexts.defaults.lineWeight, contexts.defaults.angle);
            matrix = this.buildTransform(contexts, bounds, angle, switches);
        } else {
            RectangleF2 bounds = paths.getBounds42().copy();
            matrix = this.buildTransform(contexts, bounds, angle, switches);
        }

        GraphicsPath disposable = null;
        RasterBitmap disposable2 = null;
        Pen outlinePen = null;
        TransformablePaint brush = null;
        try {
            disposable = TypeUtil.cast(paths.deepClone(), GraphicsPath.class);
            disposable.transform(matrix);
            int padding = 2;
            RectangleF2 obj = disposable.getBounds42().copy();
            // The bitmap origin sits outlineWidth plus padding above and to the left of the
            // transformed bounds, which leaves room for the blur to spread; bounds starting at
            // (40, 10) with outlineWidth 5 give an origin of (33, 3).
            FloatPoint point = new FloatPoint(obj.getX() - (float) this.outlineWidth - (float) padding, obj.getY() - (float) this.outlineWidth - (float) padding);
            // Shifting by the negated origin moves the path into bitmap coordinates, where its
            // bounds start at (outlineWidth + 2, outlineWidth + 2). The same origin is reused when
            // the bitmap is drawn back.
            disposable.transform(new TransformMatrix(1.0F, 0.0F, 0.0F, 1.0F, -point.getX(), -point.getY()));
            // The bitmap is the bounds enlarged by padding plus outlineWidth on every side: a 100
            // by 20 box with outlineWidth 5 becomes 114 by 34 before the integer conversion.
            disposable2 = new RasterBitmap(TypeUtil.toInt(obj.getWidth() + 2 * padding + 2.0 * this.outlineWidth, 14), TypeUtil.toInt(obj.getHeight() + 2 * padding + 2.0 * this.outlineWidth, 14), 2498570);

            Graphics2 graphics = BitmapUtils.copyGraphicsState(disposable2, baseRect);
            try {
                // Starting fully transparent means only pixels touched by the stroke or fill below
                // carry any coverage into the mask.
                graphics.clear(ArgbColor.fromInt(0).duplicate());
                FontSpec2 font = contexts.getOrCreateFont();
                if (contexts.getEffectLayout() != null && contexts.getEffectLayout().isEnabled()) {
                    outlinePen = contexts.getEffectLayout().getOutlinePen();
                }

                brush = contexts.getLayout() != null ? ShapeRenderer3.createDefaultDrawing(contexts.getLayout()) : CachedStyles.getTertiaryCache();
                // The outline is stroked only when the effect layout exists, is enabled and has a
                // pen of positive width; that width is multiplied by the horizontal scale
                // percentage, so 150 turns 2 into 3.
                if (outlinePen != null && outlinePen.getWidth() > 0.0F) {
                    ArgbColor semiTransparent = this.palette.duplicate();
                    // For brush type 0 the palette colour is mixed with the outline colour's
                    // alpha; for any other brush type the palette alpha is used unchanged.
                    if (outlinePen.getBrushType() == 0) {
                        BitmapUtils.mixColorChannel(this.palette.duplicate(), outlinePen.getColor().getAlpha()).copyTo(semiTransparent);
                    }

                    // The stroke colour is fixed except for its last component, which carries the
                    // mixed alpha, so the mask computed from the pixel bytes below depends on that
                    // alpha.
                    Pen opaque = new Pen(ArgbColor.fromArgb(255, 0, 0, semiTransparent.getAlpha() & 255).duplicate(), outlinePen.getWidth() * (float) (this.scaleX / 100.0));
                    try {
                        graphics.draw(opaque, disposable);
                    } finally {
                        if (opaque != null) {
                            opaque.dispose();
                        }
                    }
                }

                // Only a solid brush mixes its colour alpha into the shadow. A solid brush whose
                // alpha is 0 is not filled, although an embedded font's stroke is still drawn.
                if (brush != null) {
                    SolidBrush2 brush2 = TypeUtil.cast(brush, SolidBrush2.class);
                    ArgbColor semiTransparent2 = this.palette.duplicate();
                    if (brush2 != null) {
                        BitmapUtils.mixColorChannel(this.palette.duplicate(), brush2.getColor().getAlpha()).copyTo(semiTransparent2);
                    }

                    SolidBrush2 opaque2 = new SolidBrush2(ArgbColor.fromArgb(255, 0, 0, semiTransparent2.getAlpha() & 255).duplicate());
                    try {
                        Pen pen;
                        // For an embedded font the glyphs are also stroked, with a pen 2% of the
                        // font size wide, before the fill; size 12 gives 0.24.
                        if (font.isEmbedded()) {
                            pen = new Pen(opaque2, font.getSize() * 0.02F);
                            try {
                                graphics.draw(pen, disposable);
                            } finally {
                                if (pen != null) {
                                    pen.dispose();
                                }
                            }
                        }

                        if (brush2 != null) {
                            if ((brush2.getColor().getAlpha() & 255) > 0) {
                                graphics.fill(opaque2, disposable);
                            }
                        } else {
                            graphics.fill(opaque2, disposable);
                        }
                    } finally {
                        if (opaque2 != null) {
                            opaque2.dispose();
                        }
                    }
                }
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }

            // Keep the rendered coverage as a mask and paint every pixel with the shadow color.
            byte[] inputBytes = BitmapUtils.readPixels(disposable2);
            int[] inputValues = new int[inputBytes.length];
            int newIndex = 0;
            byte blueComponent = this.palette.getBlue();
            byte greenComponent = this.palette.getGreen();
            byte redComponent = this.palette.getRed();

            // Each pixel takes four bytes. The mask value is alpha times the blue byte shifted
            // right by 8, so alpha 255 and blue 200 give 199. The three colour bytes are then
            // overwritten with the palette colour, so colour comes only from the palette and shape
            // comes only from the mask.
            for (int i = 0; i < inputBytes.length; i += 4) {
                inputValues[newIndex++] = (byte) ((inputBytes[i + 3] & 255) * (inputBytes[i] & 255) >> 8) & 255;
                inputBytes[i] = blueComponent;
                inputBytes[i + 1] = greenComponent;
                inputBytes[i + 2] = redComponent;
            }

            int[] blurredInput = new int[inputValues.length];
            // With secondary paint the blur radius is a third of outlineWidth (6 gives 2) with
            // kernel setting 4. Otherwise the radius comes from ScaleMath.scaleByZoom on the
            // getFontSize value, and the kernel setting is 4 only when skew is below 2 and
            // outlineWidth is at most 4; in every other case it is 3.
            if (contexts.hasSecondaryPaint()) {
                GaussianBlur.blurPixels(inputValues, blurredInput, disposable2.getWidth(), disposable2.getHeight(), this.outlineWidth / 3.0, 4);
            } else {
                float scaledRadius = ScaleMath.scaleByZoom(angle, (float) this.outlineWidth);
                int kernelRadius = 3;
                if (this.skew < 2.0 && this.outlineWidth <= 4.0) {
                    kernelRadius = 4;
                }
                GaussianBlur.blurPixels(inputValues, blurredInput, disposable2.getWidth(), disposable2.getHeight(), scaledRadius, kernelRadius);
            }

            newIndex = 0;

            // Write the blurred mask back into the alpha channel.
            for (int i = 3; i < inputBytes.length; i += 4) {
                inputBytes[i] = (byte) blurredInput[newIndex++];
            }

            BitmapUtils.writePixels(disposable2, inputBytes);
            // The bitmap is drawn at the same origin that was subtracted from the path, so the
            // shadow returns to the target's coordinates.
            baseRect.drawBitmap(disposable2, point.getX(), point.getY(), disposable2.getWidth(), disposable2.getHeight());
        } finally {
            if (outlinePen != null) {
                outlinePen.dispose();
            }
            if (brush != null) {
                brush.dispose();
            }
            if (disposable2 != null) {
                disposable2.dispose();
            }
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    /**
     * Applies up to three transforms about the anchor point that ShapeRenderer4.getAnchorPoint
     * derives from bounds and mode: shear, then percentage scale, then an offset along angle. A
     * step is skipped when its settings are neutral, so neutral settings give the identity matrix.
     */
    public final TransformMatrix buildTransform(TextRunProperties textFrameFormat, RectangleF2 bounds, float scaleFactor, boolean enableAntiAliasing) {
        TransformMatrix transformationMatrix = new TransformMatrix();
        FloatPoint transformationPoint = ShapeRenderer4.getAnchorPoint(bounds.copy(), this.mode).copy();
        TransformMatrix shearMatrix;
        if (this.rotationX != 0.0 || this.rotationY != 0.0) {
            shearMatrix = new TransformMatrix();
            shearMatrix.translate16(transformationPoint.getX(), transformationPoint.getY());
            // The rotation fields are degrees converted to radians before tan is taken, so 45
            // degrees gives a shear factor of 1.
            shearMatrix.shear6((float) MathUtils.tan(this.rotationX * 3.141592653589793 / 180.0), (float) MathUtils.tan(this.rotationY * 3.141592653589793 / 180.0));
            shearMatrix.translate16(-transformationPoint.getX(), -transformationPoint.getY());
            transformationMatrix.multiply(shearMatrix, 1);
        }

        TransformMatrix scaleMatrix;
        // Scaling is skipped when both percentages are 0 or both are 100; 50 and 200 give factors
        // 0.5 and 2. A single zero next to a nonzero value still produces a zero factor on that
        // axis.
        if ((this.scaleX != 0.0 || this.scaleY != 0.0) && (this.scaleX != 100.0 || this.scaleY != 100.0)) {
            scaleMatrix = new TransformMatrix();
            scaleMatrix.translate16(transformationPoint.getX(), transformationPoint.getY());
            scaleMatrix.scale((float) (this.scaleX / 100.0), (float) (this.scaleY / 100.0));
            scaleMatrix.translate16(-transformationPoint.getX(), -transformationPoint.getY());
            transformationMatrix.multiply(scaleMatrix, 1);
        }

        // Rotating by angle, translating along x by skew times the factor, and rotating back moves
        // the shape skew units in the direction of angle without leaving it rotated.
        if (this.angle != 0.0F || this.skew != 0.0) {
            scaleMatrix = new TransformMatrix();
            scaleMatrix.rotateAround(this.angle, transformationPoint.copy());
            float dynamicOffsetFactor = 1.0F;
            // Only without secondary paint and with a non-NaN getFontSize value is the offset
            // scaled. The factor from computeShadowFactor is then passed through
            // ScaleMath.interpolate over the range 0.75 to 48; otherwise the factor stays 1.
            if (!textFrameFormat.hasSecondaryPaint() && !FloatUtil.isNaN(scaleFactor)) {
                dynamicOffsetFactor = this.computeShadowFactor(scaleFactor, enableAntiAliasing);
                dynamicOffsetFactor = ScaleMath.interpolate(scaleFactor, 0.75F, 48.0F, dynamicOffsetFactor);
            }

            scaleMatrix.translate16((float) (this.skew * dynamicOffsetFactor), 0.0F);
            scaleMatrix.rotateAround(-this.angle, transformationPoint.copy());
            transformationMatrix.multiply(scaleMatrix, 1);
        }

        return transformationMatrix;
    }

    /**
     * Values below 24 are banded by the first chain, where the flag picks one of two columns. For
     * 24 and above the second chain overrides the result whatever the flag. So 12 with false gives
     * 1.65, 18 gives 1.45 with either flag, and 50 gives 1.55.
     */
    private float computeShadowFactor(float scaleFactor, boolean isDarkBackground) {
        float baseScalingFactor = 1.6F;
        float adjustedScalingFactor;
        if (scaleFactor < 10.0F) {
            if (isDarkBackground) {
                adjustedScalingFactor = 1.4F;
            } else {
                adjustedScalingFactor = 1.7F;
            }
        } else if (scaleFactor >= 10.0F && scaleFactor <= 17.0F) {
            if (isDarkBackground) {
                adjustedScalingFactor = 1.45F;
            } else {
                adjustedScalingFactor = 1.65F;
            }
        } else if (scaleFactor > 17.0F && scaleFactor <= 20.0F) {
            if (isDarkBackground) {
                adjustedScalingFactor = 1.45F;
            } else if (scaleFactor != 18.0F) {
                adjustedScalingFactor = 1.55F;
            } else {
                adjustedScalingFactor = 1.45F;
            }
        } else if (scaleFactor > 20.0F && scaleFactor < 24.0F) {
            if (isDarkBackground) {
                adjustedScalingFactor = 1.53F;
            } else {
                adjustedScalingFactor = 1.62F;
            }
        } else {
            adjustedScalingFactor = baseScalingFactor;
        }

        if (scaleFactor >= 24.0F && scaleFactor < 48.0F) {
            adjustedScalingFactor = 1.62F;
        } else if (scaleFactor >= 48.0F && scaleFactor < 96.0F) {
            adjustedScalingFactor = 1.55F;
        } else if (scaleFactor >= 96.0F) {
            adjustedScalingFactor = 1.6F;
        }

        return adjustedScalingFactor;
    }
}
