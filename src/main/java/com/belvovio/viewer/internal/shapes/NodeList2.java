/*
 * Holds shape elements belonging to a parent object and renders them in list order, hiding each
 * one first when the parent is a page whose main surface is not visible.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.drawing.shapes.common.system.collections.ListUtils;
import com.belvovio.viewer.internal.core.drawing.shapes.common.system.color.drawing2.GraphicsState;

class NodeList2 extends ItemList6 {
    private Object source;

    NodeList2(Object parent) {
        this.source = parent;
    }

    public ShapeElement getNode(int piIdx) {
        return this.items.get(piIdx);
    }

    public ShapeElement addNode(int piIdx) {
        // The index is passed to the element, not used as a position in the list.
        ShapeElement node = new ShapeElement(this, piIdx);
        ListUtils.add(this.items, node);
        return node;
    }

    public void renderAll(DrawingCanvas canvas) throws Exception {
        PageView page = null;
        if (this.source instanceof PageView) {
            page = (PageView) this.source;
        }
        for (ShapeElement node : this.items) {
            if (page != null && !page.getMainSurface().getOptions().isVisible()) {
                node.visible = false;
            }
            // Each node draws between its own save and restore so its state changes do not affect
            // the next node.
            GraphicsState startState = canvas.save();
            node.draw(canvas, false);
            canvas.restore(startState);
        }
    }

    @Override
    public Object get(int index) {
        return this.getNode(index);
    }
}
