/*
 * Group shape that keeps its properties in a ShapeProperties object and can turn itself into a
 * diagram inside its parent group. createDrawable adds a SmartArt drawable at this shape's frame
 * position and size. It then renders it with the shape type and the children of the transform from
 * getTransform19. getTransform19 creates its GroupShape2 on first use. On every call it refreshes
 * that object's location, offset, rotation and alignment.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.shapes3.exceptions.ImageFormatException;

public class GroupShape3 extends TextCollector implements ShapeGroup {

    private GroupShape2 transformCache;

    public final Drawable createDrawable() {
        // A parent group is required because the new diagram is added to that group's children, so
        // a top-level group shape throws.
        if (this.getPreviousGroupMember() == null) {
            throw new ImageFormatException("ParentGroup can not be null.");
        }
        ShapeCollection6 parentShapeCollection = (ShapeCollection6) this.getPreviousGroupMember().getChildren();
        ShapeFrame2 shapeTransform = this.getShapeFrameInternal();
        Drawable diagram = parentShapeCollection.addSmartArt(shapeTransform.getX(), shapeTransform.getY(),
                shapeTransform.getWidth(), shapeTransform.getHeight(),
                DiagramShapeRenderer.getShapeCode(this.getShapeProperties().getShapeType()));

        // Apply the shape type and the child transform to the new diagram.
        DiagramShapeRenderer.renderDiagram(diagram, this.getShapeProperties().getShapeType(),
                this.getTransform19().getChildren());
        return diagram;
    }

    /**
     * Creates a new instance of this class.
     */
    GroupShape3(Copyable parent) {
        super(parent, new ShapeProperties());
        this.setRenderer((ShapeRenderer8) null);
    }

    /**
     * For internal use only.
     */
    final ShapeProperties getShapeProperties() {
        return (ShapeProperties) super.getProperties();
    }

    /**
     * For internal use only.
     */
    final GroupShape2 getTransform19() {
        if (this.transformCache == null) {
            this.transformCache = new GroupShape2(this);
        }

        // These values are copied on every call, not only when the cache is created, so the cached
        // transform follows later moves or rotations of this shape.
        ElementPlacement parent = this.getShapeTransform();
        ElementPlacement child = this.transformCache.getShapeTransform();
        child.copyLocation(parent.getLocation().asPoint());
        this.transformCache.setOffset(this.getOffset().asPoint());
        child.setPlacement(parent.getRotation(), parent.getHorizontalAlignment(), parent.getVerticalAlignment());
        return this.transformCache;
    }

    /**
     * Returns the same object as getShapeProperties, so base-class access and typed access share
     * one state.
     */
    @Override
    ContentState getProperties() {
        return getShapeProperties();
    }

    @Override
    ContentHolder getShapeIdHolder() {
        return getShapeProperties();
    }
}
