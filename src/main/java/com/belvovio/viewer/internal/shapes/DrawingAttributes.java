/*
 * Plain holder of one shape's drawing settings, with an equivalence test that compares two holders
 * by geometry and by fill and line style.
 */
package com.belvovio.viewer.internal.shapes;

class DrawingAttributes {
    CellStyle clipPath;
    CellRange shading;
    boolean smooth;
    /**
     * index and slot start at -1, while the geometry fields start at 0.
     */
    int index = -1;
    boolean visibleFlag = false;
    FillStyle fillStyle = null;
    ProtectionState lineStyle = null;
    int originX = 0;
    int originY = 0;
    int extentX = 0;
    int extentY = 0;
    int rotation = 0;
    int slot = -1;
    boolean dirty;
    boolean locked = false;
    boolean selected = false;
    boolean expanded = false;
    boolean printable = false;
    boolean resized = false;
    boolean clipped = false;

    DrawingAttributes() {
        this.clipPath = null;
        this.shading = null;
        this.smooth = false;
    }

    /**
     * Equal only when origin, extent and rotation match and the fill and line styles agree: both
     * null, or both non-null and isSameAs. Example: identical geometry with fill null on one side
     * and set on the other is not equivalent. Flags, index, slot, clip path and shading are not
     * compared.
     */
    boolean isEquivalent(DrawingAttributes drawingAttributes) {
        if (this.originX == drawingAttributes.originX && this.originY == drawingAttributes.originY && this.extentX == drawingAttributes.extentX && this.extentY == drawingAttributes.extentY && this.rotation == drawingAttributes.rotation) {
            if (this.fillStyle == null) {
                if (drawingAttributes.fillStyle != null) {
                    return false;
                }
            } else {
                if (drawingAttributes.fillStyle == null) {
                    return false;
                }
                if (!this.fillStyle.isSameAs(drawingAttributes.fillStyle)) {
                    return false;
                }
            }
            if (this.lineStyle == null) {
                if (drawingAttributes.lineStyle != null) {
                    return false;
                }
            } else {
                if (drawingAttributes.lineStyle == null) {
                    return false;
                }
                if (!this.lineStyle.isSameAs(drawingAttributes.lineStyle)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
