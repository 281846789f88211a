/*
 * Writes a gradient fill description into a fill context. A gradient that has more than two stops,
 * or whose end stops are not at 0 and 1, is painted into a bitmap when the embeddings are not
 * marked. That bitmap is cached as an image and applied as a picture fill. Any other gradient
 * becomes a named "gradient" style in the shape tree's style collection, holding its type,
 * colours, mid position, focus and angle. When either end colour is translucent, a matching
 * "opacity" style is added. The fill context receives height code 3 or 4 and the style names.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawShapeStyle;
import com.belvovio.viewer.internal.elements.GradientElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.StyleCollection;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.xml3.ValueConverter;

class GradientFillWriter2 {
    /**
     * A null gradientFormat or fillContext throws ArgumentNullException3.
     */
    public static void writeGradientFill(Softness gradientFormat, PictureFillFormatContext fillContext,
                                         PresentationEmbeddings embeddings) {
        if (gradientFormat == null) {
            throw new ArgumentNullException3("gradientFormat");
        }

        if (fillContext == null) {
            throw new ArgumentNullException3("fillFormatContext");
        }

        // Stops at 0, 0.5 and 1 count as complex, as do two stops at 0.2 and 1; two stops at 0 and
        // 1 do not. A single stop is always complex, since it cannot sit at both 0 and 1, and an
        // empty stop list never is.
        boolean complexGradients = (gradientFormat.getStops().size() > 0
                && (gradientFormat.getStops().size() > 2
                || gradientFormat.getStops().getStop(0).getPosition() != 0.0F
                || gradientFormat.getStops().getStop(gradientFormat.getStops().size() - 1).getPosition() != 1.0F));
        // gradients that cannot be expressed as a simple two-stop style are rasterized into a picture fill
        if (complexGradients && !embeddings.isMarked()) {
            // Height code 3 marks the raster path; the style path below sets 4.
            fillContext.setFillImageHeight(3);
            if (gradientFormat.getKind() == 0) {
                // For kind 0 the bitmap is 256×1 when the angle is a multiple of 180, such as 0 or
                // 180, and 256×256 for any other angle, such as 90.
                RasterBitmap bitmap = new RasterBitmap(256, (gradientFormat.getAngle() % 180.0F == 0.0F ? 1 : 256));
                bitmap.translate(96.0F, 96.0F);
                Graphics2 graphics = Graphics2.create(bitmap);
                try {
                    // The bounds match the bitmap's full size, so the gradient is drawn across the
                    // whole image.
                    ShapeBounds2 bounds = new ShapeBounds2(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight(),
                            (byte) 0, (byte) 0, 0.0F);
                    ShapeContext3 context = new ShapeContext3(bounds.copy(), new Matrix2(), null,
                            embeddings.getRelations(), null);
                    TransformablePaint drawing = ShapeRenderer3.createDefaultDrawing(
                            new GradientFill(context, (GradientStyle) gradientFormat, false));
                    try {
                        graphics.draw(drawing, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    } finally {
                        if (drawing != null) {
                            drawing.dispose();
                        }
                    }
                } finally {
                    if (graphics != null) {
                        graphics.dispose();
                    }
                }
                fillContext.setFillOpacity(3);
                embeddings.applyPictureFill(fillContext,
                        (CachedImage) ((ImageManager) embeddings.getPresentation().getHyperlinkCollection()).cacheImage(bitmap));
            } else {
                // Every kind other than 0 is painted at a fixed 256×256.
                RasterBitmap bitmap = new RasterBitmap(256, 256);
                bitmap.translate(96.0F, 96.0F);
                Graphics2 graphics = Graphics2.create(bitmap);
                try {
                    ShapeBounds2 bounds = new ShapeBounds2(0.0F, 0.0F, 256.0F, 256.0F, (byte) 0, (byte) 0, 0.0F);
                    ShapeContext3 context = new ShapeContext3(bounds.copy(), new Matrix2(), null,
                            embeddings.getRelations(), null);
                    TransformablePaint drawing = ShapeRenderer3.createDefaultDrawing(
                            new GradientFill(context, (GradientStyle) gradientFormat, false));
                    try {
                        graphics.draw(drawing, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                    } finally {
                        if (drawing != null) {
                            drawing.dispose();
                        }
                    }
                } finally {
                    if (graphics != null) {
                        graphics.dispose();
                    }
                }
                fillContext.setFillOpacity(3);
                embeddings.applyPictureFill(fillContext,
                        (CachedImage) ((ImageManager) embeddings.getPresentation().getHyperlinkCollection()).cacheImage(bitmap));
            }
            // The raster path ends here, so no gradient style is created for it.
            return;
        }
        StyleCollection styles = embeddings.getShapeTree().getStyleCollection();
        // Height code 4 is set even when there are no stops, and then nothing more is written.
        fillContext.setFillImageHeight(4);
        if (gradientFormat.getStops().size() == 0) {
            return;
        }

        // The style count is read before createStyle runs, so with 5 existing styles the name is
        // "Gradient5".
        String name = StringUtil.format("Gradient{0}", styles.getStyles().size());
        fillContext.setFillImageDescription(name);
        GradientElement gradient = (GradientElement) styles.createStyle("gradient").getElement();
        gradient.setName(name);
        gradient.setDisplayName(name);
        // Kind values outside 0 to 3 leave the gradient type unset.
        switch (gradientFormat.getKind()) {
            case 0:
                gradient.setGradientType(1);
                break;
            case 1:
                gradient.setGradientType(5);
                break;
            case 2:
                gradient.setGradientType(3);
                break;
            case 3:
                gradient.setGradientType(6);
                break;
        }

        // Only an angle of exactly 90 keeps the stop order; every other angle starts with stop 1
        // and ends with stop 0. Only these two stops are ever used.
        Offset first = gradientFormat.getAngle() == 90.0F ? gradientFormat.getStops().getStop(0)
                : gradientFormat.getStops().getStop(1);
        Offset second = gradientFormat.getAngle() == 90.0F ? gradientFormat.getStops().getStop(1)
                : gradientFormat.getStops().getStop(0);
        // More than two stops always counts as complex, so this branch runs only when the
        // embeddings are marked. The mid position is then fixed at 50% and kind 0 switches to type
        // 2.
        if (gradientFormat.getStops().size() > 2) {
            if (gradientFormat.getKind() == 0) {
                gradient.setGradientType(2);
            }

            gradient.setStartColor(CssValueConverter.formatColor(((ColorStop) first).getColorFormat().toColor()));
            gradient.setEndColor(CssValueConverter.formatColor(((ColorStop) second).getColorFormat().toColor()));
            gradient.setMidPosition(CssValueConverter.formatPercentage(50));
        } else {
            gradient.setStartColor(CssValueConverter.formatColor(((ColorStop) first).getColorFormat().toColor()));
            gradient.setEndColor(CssValueConverter.formatColor(((ColorStop) second).getColorFormat().toColor()));
            // The mid position is 100 minus stop 1's position in percent, so a stop at 0.75 gives
            // 25% and a stop at 1.0 gives 0%.
            gradient.setMidPosition(CssValueConverter
                    .formatPercentage(TypeUtil.toInt(100.0F - gradientFormat.getStops().getStop(1).getPosition() * 100.0F, 13)));
        }

        // Focus is written only for non-linear kinds; types 0 to 3 pick a 20%/80% corner, and type
        // 4 or any other value centres it at 50%.
        if (gradientFormat.getKind() > 0) {
            switch (gradientFormat.getType()) {
                case 0:
                    gradient.setFocusX(CssValueConverter.formatPercentage(20));
                    gradient.setFocusY(CssValueConverter.formatPercentage(20));
                    break;
                case 1:
                    gradient.setFocusX(CssValueConverter.formatPercentage(80));
                    gradient.setFocusY(CssValueConverter.formatPercentage(20));
                    break;
                case 2:
                    gradient.setFocusX(CssValueConverter.formatPercentage(20));
                    gradient.setFocusY(CssValueConverter.formatPercentage(80));
                    break;
                case 3:
                    gradient.setFocusX(CssValueConverter.formatPercentage(80));
                    gradient.setFocusY(CssValueConverter.formatPercentage(80));
                    break;
                case 4:
                    gradient.setFocusX(CssValueConverter.formatPercentage(50));
                    gradient.setFocusY(CssValueConverter.formatPercentage(50));
                    break;
                default:
                    gradient.setFocusX(CssValueConverter.formatPercentage(50));
                    gradient.setFocusY(CssValueConverter.formatPercentage(50));
                    break;
            }
        }

        // The angle is shifted by 270, wrapped to 0–359 and multiplied by 10, so 45 becomes 3150
        // and 90 becomes 0; an angle of exactly 270 writes nothing.
        if (gradientFormat.getAngle() != 270.0F) {
            gradient.setAngle(ValueConverter.formatAngle(TypeUtil.toInt(270.0F + gradientFormat.getAngle(), 13) % 360 * 10));
        }

        // Masking with 255 reads alpha as unsigned 0–255. An alpha of 128 gives 128 × 100 / 255 ≈
        // 50.2, which rounds half-even to 50%.
        if (((((ColorStop) first).getColorFormat().getAlpha() & 255) < 255) || ((((ColorStop) second).getColorFormat().getAlpha() & 255) < 255)) {
            gradient.setAlphaStart(CssValueConverter.formatPercentage(
                    TypeUtil.toInt(MathUtils.roundHalfEven((((ColorStop) first).getColorFormat().getAlpha() & 255) * 100 / 255.0F), 14)));
            gradient.setAlphaEnd(CssValueConverter.formatPercentage(
                    TypeUtil.toInt(MathUtils.roundHalfEven((((ColorStop) second).getColorFormat().getAlpha() & 255) * 100 / 255.0F), 14)));
            // The opacity style takes its name from the style count at this point and copies the
            // gradient's style, start and end values.
            String opacityName = StringUtil.format("GradientOpacity{0}", styles.getStyles().size());
            fillContext.setFillImageAlt(opacityName);
            DrawShapeStyle opacityStyle = (DrawShapeStyle) styles.createStyle("opacity").getElement();
            opacityStyle.setDisplayName(opacityName);
            opacityStyle.setName(opacityName);
            opacityStyle.setStyle(gradient.getStyle());
            opacityStyle.setStart(gradient.getStart());
            opacityStyle.setEnd(gradient.getEnd());
        }
    }
}
