/*
 * Shape element that reports its offset and absolute position as points and passes visibility
 * changes on to related objects. setVisible first updates the base state, then pushes the same
 * flag to the info object, the owning renderer and the parent, each only when it is non-null.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeVisibility extends ShapeBase {
    private ShapeRenderer10 owner;

    final ShapeRenderer10 getOwner() {
        return this.owner;
    }

    final void setOwner(ShapeRenderer10 value) {
        this.owner = value;
    }

    ShapeVisibility(ShapeFormatter4 shape) {
        super(shape);
    }

    @Override
    com.belvovio.viewer.internal.drawing8.FloatPoint createEditor() {
        return new com.belvovio.viewer.internal.drawing8.FloatPoint(getOffsetX(), getOffsetY());
    }

    @Override
    com.belvovio.viewer.internal.drawing8.FloatPoint createHandler(ElementLayout element) {
        return new com.belvovio.viewer.internal.drawing8.FloatPoint(getAbsoluteX(), getAbsoluteY());
    }

    /**
     * Each target is null-checked on its own, so a shape with no owner or no parent still updates
     * the others.
     */
    final void updateChildVisibility(boolean visible) {
        if (getInfo() != null) {
            getInfo().setVisible8(visible);
        }
        if (getOwner() != null) {
            getOwner().setVisible(visible);
        }
        if (getParent10() != null) {
            getParent10().applyVisible(visible);
        }
    }

    @Override
    public boolean isVisible5() {
        return super.isVisible5();
    }

    @Override
    public void setVisible(boolean value) {
        super.setVisible(value);
        updateChildVisibility(value);
    }
}
