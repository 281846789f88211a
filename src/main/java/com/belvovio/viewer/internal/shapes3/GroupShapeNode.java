/*
 * Wraps a Table2 as a group node: the constructor stores it in tag and registers the node with its
 * document, and findShape returns it.
 */
package com.belvovio.viewer.internal.shapes3;

class GroupShapeNode extends ShapeGroup2 {
    GroupShapeNode(Table2 start, ShapeGroup2 parentGroup) {
        super(parentGroup);
        this.tag = start;
        this.getDocument().register(this);
    }

    final Table2 getGroupShape() {
        return (Table2) this.tag;
    }

    @Override
    RangeSet findShape() {
        return this.getGroupShape();
    }
}
