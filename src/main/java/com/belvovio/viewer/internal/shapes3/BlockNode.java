/*
 * Wraps a GroupShape3 as a ShapeGroup2. The constructor links the node, takes its transform,
 * registers itself and marks itself linked. onCommit merges the children, and findShape returns
 * the linked node.
 */
package com.belvovio.viewer.internal.shapes3;

class BlockNode extends ShapeGroup2 {
    BlockNode(GroupShape3 node, ShapeGroup2 parent) {
        super(parent);
        super.linkedNode = node;
        transform = node.getTransform19();
        getRegistry().register(this);
        super.linked = true;
    }

    final GroupShape3 getBlock() {
        return (GroupShape3) super.linkedNode;
    }

    @Override
    void onCommit() {
        ShapeBuilder2.mergeChildren(this);
    }

    @Override
    Shape5 findShape() {
        return getBlock();
    }
}
