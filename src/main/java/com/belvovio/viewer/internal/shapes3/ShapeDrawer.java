/*
 * Draws a picture frame as a group of shape pieces. It first adopts a PNG fill image as the
 * frame's picture and skips locked frames or frames whose bounds contain NaN. It then builds a
 * mirror-and-rotate matrix around the bounds' center and chooses which shape container supplies
 * the pieces. When the style is empty, the picture-specific text and fill renderers are tried
 * first; otherwise the transform is pushed and paintStyles runs with every mode bit set.
 * paintStyles runs up to four passes, selected by bits 1, 2 and 4: effects, textured fills, a
 * second effects pass and the background.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class ShapeDrawer extends ShapePainter {
    public ShapeDrawer(PictureFrame shape) {
        super(shape);
    }

    public final PictureFrame getShape2() {
        return (PictureFrame) super.getShape();
    }

    @Override
    void renderChildren(BaseTextRenderer renderer, RenderOptions options, StrokeStyle style) {
        // A PNG fill image with binary data becomes the frame's picture; this happens before the
        // lock check, so it applies to locked frames too.
        if (getShape2().getPictureFillFormat().getBounds().getImage() != null
                && getShape2().getPictureFillFormat().getBounds().getImage().getBinaryData() != null
                && "image/png".equals(getShape2().getPictureFillFormat().getBounds().getImage().getContentType())) {
            getShape2().setPicture(getShape2().getPictureFillFormat().getBounds().getImage());
        }
        // A locked frame stops here and draws nothing.
        if (getShape().isLocked())
            return;
        ShapeBounds2 bounds = getShapeBounds();
        float x = bounds.getX();
        float y = bounds.getY();
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        // A NaN in any bound component stops drawing before renderer.begin, so no begin is left
        // without a matching onFinish.
        if (FloatUtil.isNaN(x) || FloatUtil.isNaN(y) || FloatUtil.isNaN(width) || FloatUtil.isNaN(height)) {
            return;
        }
        if (getShape().getStartConnector() != null) {
            renderer.begin(getShape().getStartConnector());
        }
        // Mirror around the shape center for flipped bounds
        Matrix2 matrix = new Matrix2(
                (bounds.getHorizontalFlip() == 1 ? -1.0f : 1.0f), 0f, 0f, (bounds.getVerticalFlip() == 1 ? -1.0f : 1.0f),
                ((bounds.getHorizontalFlip() == 1 ? bounds.getCenterX() * 2.0f : 0f)), ((bounds.getVerticalFlip() == 1 ? bounds.getCenterY() * 2.0f : 0f)));
        // With a horizontal flip and centerX 50, the mirror maps x 30 to -30 + 100 = 70. A non-NaN
        // rotation about the center is then added, and it is negated when exactly one flip is set;
        // two flips cancel in the XOR.
        if (!FloatUtil.isNaN(bounds.getRotation())) {
            matrix.rotateAround(((bounds.getHorizontalFlip() == 1 ? 1 : 0) ^ (bounds.getVerticalFlip() == 1 ? 1 : 0)) != 0 ? -bounds.getRotation() : bounds.getRotation(), new FloatPoint(bounds.getCenterX(), bounds.getCenterY()), 0);
        }
        Matrix2 transform = matrix;
        Shape5[] shapes = getShape().getGroupedShapes();
        ShapeContainer container = getShape2().getShapeContainer();
        // An index of -1 sends the search to the grouped shapes; the first PathShape whose
        // container has a current index supplies the pieces, and if none has one, the frame's own
        // container is kept.
        if (container.getCurrentIndex() == -1) {
            for (int i = 0; i < shapes.length; i++) {
                PathShape pathShape = TypeUtil.cast(shapes[i], PathShape.class);
                if (pathShape != null && pathShape.getShapeContainer().getCurrentIndex() != -1) {
                    container = pathShape.getShapeContainer();
                    break;
                }
            }
        }
        ChartShape2[] pieces = container.createShapeElements(getShape(), x, y, width, height);
        // With no pieces, effects is null.
        EffectsCollection effects = pieces.length > 0 ? getShape().getShapeProps().getEffectsCollection() : null;
        boolean painted = false;
        // The picture renderers are tried only for an empty style: text first, and only when
        // GradientBrush supports this frame, then the fill if text did not paint.
        if (isEmptyStyle(effects)) {
            if (GradientBrush.isSupported(getShape2())) {
                painted = PictureRenderer.tryRenderText(renderer, options, getShape2(), pieces, bounds,
                        getShape().getTextBody(), true);
            }
            if (!painted) {
                painted = PictureRenderer.tryRenderFill(renderer, options, getShape2(), pieces, bounds,
                        getShape2().getPictureFillFormat());
            }
        }
        if (!painted) {
            // The transform is pushed only on the generic path, so it is popped only when painted
            // is still false.
            renderer.concatTransform(transform);
            // Mode 7 sets bits 1, 2 and 4, so every pass in paintStyles is allowed to run.
            paintStyles(renderer, options, pieces, bounds, effects, (byte) 7);
        }
        if (getShape().getStartConnector() != null) {
            // onFinish runs before the transform is popped, and only when begin was called above.
            renderer.onFinish();
        }
        if (!painted) {
            renderer.popTransform();
        }
    }

    @Override
    void paintStyles(BaseTextRenderer renderer, RenderOptions options, ChartShape2[] pieces, ShapeBounds2 bounds, EffectsCollection effects, byte mode) {
        // Bit 2 draws effects with the flag true, first for the text body and then for the picture
        // fill.
        if ((mode & 2) != 0 && hasEffect(effects)) {
            paintPieces(renderer, options, pieces, bounds, getShape().getTextBody(), effects, true);
            paintPieces(renderer, options, pieces, bounds, getShape2().getPictureFillFormat(), effects, true);
        }
        if ((mode & 1) != 0 && isEmptyStyle(effects)) {
            // Inversion is saved here, turned off for any image that is not EMF or WMF, and
            // restored after both textured passes.
            final boolean inverted = renderer.isInverted();
            if (getShape2().getPictureFillFormat().getBounds().getImage() != null) {
                String contentType = getShape2().getPictureFillFormat().getBounds().getImage().getContentType();
                if (!"image/x-emf".equals(contentType) && !"image/x-wmf".equals(contentType)) {
                    renderer.setInverted(false);
                }
            }
            // The metrics come from the text body directly or, failing that, from the solid fill
            // of a FillFormat3 text body; they stay null otherwise.
            ShapeMetrics textBody = TypeUtil.cast(getShape().getTextBody(), ShapeMetrics.class);
            if (textBody == null) {
                FillFormat3 textBody2 = TypeUtil.cast(getShape().getTextBody(), FillFormat3.class);
                if (textBody2 != null) {
                    textBody = textBody2.getSolidFill();
                }
            }
            paintTextured(renderer, options, pieces, bounds, getShape().getTextBody(), textBody);
            paintTextured(renderer, options, pieces, bounds, getShape2().getPictureFillFormat(),
                    getShape2().getPictureFillFormat());
            renderer.setInverted(inverted);
        }
        // Bit 4 repeats the effect pass with the flag false, and only for the picture fill.
        if ((mode & 4) != 0 && hasEffect(effects)) {
            paintPieces(renderer, options, pieces, bounds, getShape2().getPictureFillFormat(), effects,
                    false);
        }
        // The background is drawn last, only under bit 1 when hasNoLine holds for the effects.
        if ((mode & 1) != 0 && hasNoLine(effects)) {
            paintBackground(renderer, options, pieces, bounds);
        }
    }

}
