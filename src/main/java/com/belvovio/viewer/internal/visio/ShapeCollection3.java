/*
 * Holds text elements and measures them as a vertical stack: computeBounds takes the smallest left
 * and top, the widest width and the summed heights.
 */
package com.belvovio.viewer.internal.visio;

import java.util.ArrayList;

class ShapeCollection3 extends Collection {
    int indexOf(com.belvovio.viewer.internal.pdf.objects3.TextElement2 shape) {
        // Finds an item by equals and returns -1 when it is absent.
        return getItems().indexOf(shape);
    }

    com.belvovio.viewer.internal.pdf.objects3.TextElement2 getShape(int index) {
        return (com.belvovio.viewer.internal.pdf.objects3.TextElement2) getItems().get(index);
    }

    com.belvovio.viewer.internal.drawing.style.RectangleF2 computeBounds() {
        // An empty collection returns a default rectangle instead of reading item 0.
        if (this.getCount() == 0) {
            return new com.belvovio.viewer.internal.drawing.style.RectangleF2();
        }
        float left = this.getShape(0).getBoundsRect().getLeft();
        float top = this.getShape(0).getBoundsRect().getTop();
        float width = this.getShape(0).getBoundsRect().getWidth();
        // Height starts at 0.01 per item and then adds every item's height, the first included.
        // Example: heights of 10 and 20 give 30.02.
        float height = 0.01f * this.getItems().size();

        for (com.belvovio.viewer.internal.pdf.objects3.TextElement2 shape : (ArrayList<com.belvovio.viewer.internal.pdf.objects3.TextElement2>) this.getItems()) {
            if (shape.getBoundsRect().getLeft() < left) {
                left = shape.getLeft();
            }
            if (shape.getBoundsRect().getTop() < top) {
                top = shape.getTop();
            }
            if (shape.getBoundsRect().getWidth() > width) {
                width = shape.getBoundsRect().getWidth();
            }
            height += shape.getBoundsRect().getHeight();
        }
        return new com.belvovio.viewer.internal.drawing.style.RectangleF2(left, top, width, height);
    }
}
