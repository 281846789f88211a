/*
 * Renders an OLE object shape inside its frame: it skips hidden shapes and frames with NaN
 * coordinates, pushes a transform, fills the frame with the shape's fill style, draws the object's
 * picture (the icon image instead for linked objects), then strokes the border and pops the
 * transform.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

final class ShapeDrawer2 extends ShapeRenderer8 {
    public ShapeDrawer2(OleObject oleObject) {
        super(oleObject);
    }

    public final OleObject getShape3() {
        return (OleObject) super.getShape();
    }

    @Override
    void renderChildren(final BaseTextRenderer baseTextRenderer, final ShapeRenderContext shapeRenderContext, final LockGuard lockGuard) {
        // Hidden shapes and NaN frames return before concatTransform, so no transform is left to
        // pop.
        if (getShape().isHidden()) {
            return;
        }
        ShapeFrame2 shapeFrame = getBox();
        float x = shapeFrame.getX();
        float y = shapeFrame.getY();
        float width = shapeFrame.getWidth();
        float height = shapeFrame.getHeight();
        if (FloatUtil.isNaN(x) || FloatUtil.isNaN(y) || FloatUtil.isNaN(width) || FloatUtil.isNaN(height)) {
            return;
        }
        baseTextRenderer.concatTransform(new Matrix2());
        ShapeContext3 shapeContext = new ShapeContext3(shapeFrame.copy(), new Matrix2(), null, getTransform(), shapeRenderContext);
        RectangleF2 rectangleF2 = new RectangleF2(x, y, width, height);
        // Background pass: the shape's text style, cast to FillFormat3, fills the frame with no
        // outline.
        baseTextRenderer.renderRectangle(rectangleF2.copy(), null, DrawState.fromFillStyle(shapeContext, (FillFormat3) getShape().getTextStyle()));
        PictureFillFormat pictureFillFormat = getShape3().mainContainer;
        if (pictureFillFormat.getFillFormat().getImage() != null) {
            // An opaque picture on an unlinked object is drawn as a picture fill; transparent
            // pictures and linked objects take the branch below.
            if (!((CachedImage) pictureFillFormat.getFillFormat().getImage()).isTransparent() && !getShape3().isLinked()) {
                baseTextRenderer.renderRectangle(rectangleF2.copy(), null, new ShapeFill(shapeContext, pictureFillFormat));
            } else {
                if (getShape3().isLinked()) {
                    // Linked objects overwrite the stored iconContainer with getIconContainer()'s
                    // result and draw that instead of mainContainer.
                    getShape3().iconContainer = getShape3().getIconContainer();
                    pictureFillFormat = getShape3().iconContainer;
                }
                PageRenderer3 pageRenderer3 = TypeUtil.cast(baseTextRenderer, PageRenderer3.class);
                // Draws the image directly only on a PageRenderer3 that is not converting
                // metafiles; other renderers get it as a picture fill.
                if (pageRenderer3 != null && !pageRenderer3.isConvertingMetafiles()) {
                    pageRenderer3.drawImageAt(pictureFillFormat.getFillFormat().getImage(), rectangleF2.copy(), null);
                } else {
                    baseTextRenderer.renderRectangle(rectangleF2.copy(), null, new ShapeFill(shapeContext, pictureFillFormat));
                }
            }
        }
        ILineFormat lineFormat = getShape().getEffects();
        if (!lineFormat.isInvisible()) {
            // A NaN width counts as 0; the rectangle grows by half the width on each side, so
            // frame (10, 10, 100, 50) with width 2 becomes (9, 9, 102, 52).
            float lineWidth = (float) (DoubleHelper.isNaN(lineFormat.getWidth()) ? 0 : lineFormat.getWidth());
            baseTextRenderer.renderRectangle(new RectangleF2(x - lineWidth / 2, y - lineWidth / 2, width + lineWidth, height + lineWidth), new LineFormat2(shapeContext, (LineFormat4) lineFormat), null);
        }
        baseTextRenderer.popTransform();
    }
}
