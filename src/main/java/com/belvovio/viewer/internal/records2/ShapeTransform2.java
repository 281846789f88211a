/*
 * Adapts a single text element to the ShapeTransform3 operations. Position and size queries read
 * the element's bounds and margins. The two vertical extents offset the y position by the font's
 * ascent and descent. scale replaces the held element with a new one whose font size, margins,
 * position and effect rectangle are multiplied by the factor. translate moves the existing element
 * in place, and accept adds whichever element is currently held to a composite node.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.common.TextFont;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.FloatPoint;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Rectangle2;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SizeF2;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.CompositeNode;
import com.belvovio.viewer.internal.core.shared.platform.internal.layout2.TextEffects;
import com.belvovio.viewer.internal.c.a.n.internal.layout2.TextElement2;

public class ShapeTransform2 extends ShapeTransform3 {
    private TextElement2 shape;

    public ShapeTransform2(TextElement2 shape) {
        this.shape = shape;
    }

    @Override
    public float getScale() {
        // For example, a y of 100 with a descent of 2 gives 102, and getDepth with an ascent of 8
        // gives 92.
        return getLocation().getY() + shape.getFont().getDescent();
    }

    @Override
    public FloatPoint getLocation() {
        return shape.getBounds();
    }

    @Override
    public SizeF2 getSize() {
        return shape.getMargins();
    }

    @Override
    public float getDepth() {
        return getLocation().getY() - shape.getFont().getAscent();
    }

    @Override
    public void scale(float scale) {
        // Factors within 0.0001 of 1 leave the element untouched.
        if (Math.abs(scale - 1) < 0.0001) {
            return;
        }

        TextFont font = new TextFont(shape.getFont().getSize() * scale, shape.getFont().getFlags(), shape.getFont().getFont());
        SizeF2 margins = new SizeF2(shape.getMargins().getWidth() * scale, shape.getMargins().getHeight() * scale);
        FloatPoint bounds = new FloatPoint(shape.getBounds().getX() * scale, shape.getBounds().getY() * scale);
        TextElement2 source = shape;
        // The field now points to a new element. A root that received the old element through
        // accept keeps the unscaled one, so call accept after scaling.
        shape = new TextElement2(font, source.getStartSpacing(), source.getEndSpacing(), bounds.copy(), source.getText(), margins.copy(), source.getAscent());
        shape.setTag(source.getTag());
        // Effects keep their style, and both the corner and the size of their rectangle are
        // multiplied; translate, by contrast, shifts only the corner.
        shape.setEffects(source.getEffects() == null ? null : new TextEffects(new Rectangle2(source.getEffects().getBounds().getX() * scale, source.getEffects().getBounds().getY() * scale, source.getEffects().getBounds().getWidth() * scale, source.getEffects().getBounds().getHeight() * scale), source.getEffects().getStyle()));
    }

    @Override
    public void translate(FloatPoint offset) {
        // An empty offset is a no-op and skips the effects rebuild.
        if (offset.isEmpty()) {
            return;
        }

        shape.applyBounds(new FloatPoint(shape.getBounds().getX() + offset.getX(), shape.getBounds().getY() + offset.getY()));
        shape.setEffects(shape.getEffects() == null ? null : new TextEffects(new Rectangle2(shape.getEffects().getBounds().getX() + offset.getX(), shape.getEffects().getBounds().getY() + offset.getY(), shape.getEffects().getBounds().getWidth(), shape.getEffects().getBounds().getHeight()), shape.getEffects().getStyle()));
    }

    @Override
    public ShapeTransform3 copy() {
        // Bounds and margins go through copy(), while effects, transform and tag are passed as
        // they are; copyState then receives the old and the new element.
        TextElement2 copyShape = new TextElement2(shape.getFont(), shape.getStartSpacing(), shape.getEndSpacing(), shape.getKerning(), shape.getBounds().copy(), shape.getText(), shape.getMargins().copy(), shape.getAscent());
        copyShape.setEffects(shape.getEffects());
        copyShape.setTransform(shape.getTransform());
        copyShape.setTag(shape.getTag());
        copyState(shape, copyShape);
        return new ShapeTransform2(copyShape);
    }

    @Override
    public void accept(CompositeNode root) {
        root.addChild(shape);
    }
}
