/*
 * Base for geometry copies, holding their shared state: a path list, a fill flag, a depth and an
 * optional style, plus an edge count fixed at construction. Subclasses call copyInto from their
 * own copy methods after building the new instance with their own constructor values.
 */
package com.belvovio.viewer.internal.shapes.presets;

public abstract class PresetGeometryBase extends AbstractGeometryCopy {
    /**
     * The list is final, so copyInto empties and refills the target's list instead of replacing
     * it.
     */
    private final ShapeList pathList = new ShapeList();
    private final int touchedEdges;
    private boolean filled;
    private int depth;
    private CrossPaintContext style;

    protected PresetGeometryBase(int touchedEdges) {
        this.touchedEdges = touchedEdges;
        // A new geometry starts filled, at depth 0, with no style.
        this.filled = true;
        this.depth = 0;
    }

    public ShapeList getPathList() {
        return pathList;
    }

    public boolean isFilled() {
        return this.filled;
    }

    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public CrossPaintContext getStyle() {
        return this.style;
    }

    public void setStyle(CrossPaintContext style) {
        this.style = style;
    }

    // Replaces the target's paths with copies of these and copies the fill flag, depth and style.
    protected void copyInto(PresetGeometryBase otherGeometry) {
        otherGeometry.getPathList().clear();
        for (int i = 0; i < this.getPathList().getCount(); i = i + 1) {
            otherGeometry.getPathList().add(this.getPathList().getItem(i).copyPath());
        }

        otherGeometry.setFilled(this.isFilled());
        otherGeometry.setDepth(this.getDepth());
        // A null style stays null instead of having copyStyle called on it.
        otherGeometry.setStyle(this.getStyle() != null ? this.getStyle().copyStyle() : null);
    }
}
