/*
 * Paints a slide shape in three layers: a filled rectangle over its box, then an optional picture
 * stretched into the same rectangle, then an optional outline. renderChildren does all of the
 * drawing inside one pushed transform. A ShapeContext3 is built from a copy of the box and the
 * renderer's transform and serves both the fill style and the line style.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapePainter2 extends ShapeRenderer8 {
    public ShapePainter2(SlideShape2 presentationShape) {
        super(presentationShape);
    }

    public final SlideShape2 getPresentationShape() {
        return (SlideShape2)super.getShape();
    }

    @Override
    void renderChildren(BaseTextRenderer graphics, ShapeRenderContext renderContext, LockGuard controller) {
        // Checked first, so a locked guard aborts before anything is drawn or any transform is
        // pushed.
        controller.throwIfLocked();
        if (getShape().isHidden()) {
            return;
        }
        ShapeBounds2 box = getBox();
        float x = box.getX();
        float y = box.getY();
        float width = box.getWidth();
        float height = box.getHeight();
        // A NaN in any of the four box values skips the whole shape; like the hidden check, this
        // returns before concatTransform, so no popTransform is owed.
        if (com.belvovio.viewer.internal.arrays2.FloatUtil.isNaN(x) || com.belvovio.viewer.internal.arrays2.FloatUtil.isNaN(y) || com.belvovio.viewer.internal.arrays2.FloatUtil.isNaN(width) || com.belvovio.viewer.internal.arrays2.FloatUtil.isNaN(height)) {
            return;
        }
        graphics.concatTransform(new com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2());
        ShapeContext3 shapeContext4 = new ShapeContext3(box.copy(), new com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2(), null, getTransform(), renderContext);
        com.belvovio.viewer.internal.drawing8.RectangleF2 rect = new com.belvovio.viewer.internal.drawing8.RectangleF2(x, y, width, height);
        graphics.drawRectangle(rect.copy(), null, DrawState.fromFillStyle(shapeContext4, (FillFormat3)getShape().getTextStyle()));
        // The picture is drawn over the fill. With an image provider, the provider builds an image
        // for this shape and the slide's image manager resolves it; otherwise the picture object
        // is drawn directly.
        if (getPresentationShape().getAnimation().getFillFormat().getPicture() != null) {
            if (getPresentationShape().getAnimation().getFillFormat().getPicture().getImageProvider() != null) {
                AtlasAnimation3 atlasAnimation = ((FillImageProvider)getPresentationShape().getAnimation().getFillFormat().getPicture().getImageProvider()).createImage(new ShapeImageRequest(getPresentationShape()));
                graphics.drawImage(((ImageManager)getPresentationShape().getSlideContext().getImageManager()).getImage(atlasAnimation), rect.copy(), null);
            }
            else {
                graphics.drawImage(getPresentationShape().getAnimation().getFillFormat().getPicture(), rect.copy(), null);
            }
        }
        if (!getShape().getEffects().isEmpty()) {
            // A NaN effect width counts as 0. The outline grows by half the width on each side: x
            // 10, width 100, border 4 gives x 8, width 104.
            float borderWidth = !com.belvovio.viewer.internal.arrays2.DoubleHelper.isNaN(getShape().getEffects().getWidth()) ? (float)getShape().getEffects().getWidth() : 0.0f;
            graphics.drawRectangle(new com.belvovio.viewer.internal.drawing8.RectangleF2(x - borderWidth / 2.0f, y - borderWidth / 2.0f, width + borderWidth, height + borderWidth), new LineFormat2(shapeContext4, (LineFormat4)getShape().getEffects()), null);
        }
        // Pops the transform pushed at the start; any new return added after that push must also
        // pop.
        graphics.popTransform();
    }
}
