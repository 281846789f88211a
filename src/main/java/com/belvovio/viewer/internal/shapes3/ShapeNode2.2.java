/*
 * Binds a table cell to a shape format node. On refresh it updates the style renderer, calls
 * removeEmptyItems, and adds its container to the parent's item list once, with addedToList
 * preventing a second add.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeNode2 extends ShapeFormatBase {
    ShapeNode2(TableCell shape, GroupShapeNode parent) {
        super(parent);
        this.tag = shape;
    }

    @Override
    void refresh() {
        if (styleRenderer != null) {
            styleRenderer.update();
        }

        removeEmptyItems();

        if (!addedToList) {
            parent.getContainer5().getItems().addItem(getContainer());
            addedToList = true;
        }
    }

    final TableCell getOwner() {
        return (TableCell) tag;
    }
}
