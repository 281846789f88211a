/*
 * A fill that defers to whatever fill the owner's shape state resolves through resolveB on each
 * call. Visibility and fill are read from the owning Graphic or ShapeNode5 and its frame. Writes
 * go through the owner's applyFill.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.core.document.layout.internal.ObjectUtil;

final class FillAwareShape extends ShapeFill5 {
    // - Methods

    @Override
    public final LayoutStyle buildFill(ShapeRenderContext shapeRenderContext) throws Exception {
        // The fill is resolved again on every call rather than cached, so changes to the shape
        // state show up at once.
        return shapeRenderContext.getShapeState().resolveB(shapeRenderContext).buildFill(shapeRenderContext);
    }

    @Override
    final Node3 prepare(ShapeRenderContext shapeXmlContext) throws Exception {
        return shapeXmlContext.getShapeState().resolveB(shapeXmlContext).prepare(shapeXmlContext);
    }

    @Override
    final ShapeFill5 copyFill() {
        // Has no fields of its own, so a new instance serves as the copy.
        return new FillAwareShape();
    }

    @Override
    final DrColor2 render(ShapeRenderContext shapeRenderContext) throws Exception {
        return shapeRenderContext.getShapeState().resolveB(shapeRenderContext).render(shapeRenderContext);
    }

    @Override
    public final double getOpacity() {
        return super.getOpacity();
    }

    @Override
    public final void setOpacity(double value) {
        // Wraps the current fill and passes it to the owner. The opacity is then set on that same
        // sequence object.
        ElementSequence sequence = new ElementSequence(getFill());
        getOwner().applyFill(sequence);
        sequence.setOpacity(value);
    }

    @Override
    public final boolean isVisible() {
        if (getOwner() == null) {
            return false;
        }

        // A Graphic owner is visible only while its content has a frame. Any other non-null owner
        // counts as visible.
        Graphic graphic = ObjectUtil.asInstance(getOwner(), Graphic.class);
        if (graphic != null && ((StyleHolder2) graphic.getContent()).getFrame() == null) {
            return false;
        }

        return true;
    }


    @Override
    public final void setVisible(boolean value) {
        if (getOwner() instanceof Graphic) {
            // For a Graphic owner, hiding clears the third style. Showing installs a new
            // ShapeState only when none is present, so an existing one is kept.
            if (!value) {
                ((StyleHolder2) ((Graphic) getOwner()).getContent()).setThirdStyle(null);
            } else if (!isVisible()) {
                ((StyleHolder2) ((Graphic) getOwner()).getContent()).setThirdStyle(new ShapeState());
            }
        } else {
            super.setVisible(value);
        }
    }

    @Override
    final ColorTransform getFill() {
        // Only a ShapeNode5 owner whose content has a frame has a fill. Otherwise the result is
        // null.
        ShapeNode5 shapeNode = ObjectUtil.asInstance(getOwner(), ShapeNode5.class);
        StyleHolder2 target;
        if (shapeNode != null && (target = (StyleHolder2) shapeNode.getContent()).getFrame() != null) {
            return target.getFrame().getGStyle().getFill();
        }

        return null;
    }

    @Override
    final void setFill(ColorTransform value) {
        ElementSequence sequence = new ElementSequence(value);
        getOwner().applyFill(sequence);
    }

    @Override
    final int getKind() {
        return 6;
    }
}
