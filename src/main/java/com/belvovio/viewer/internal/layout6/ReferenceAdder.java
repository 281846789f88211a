/*
 * Listener that adds a reference to one fixed target on each layout node lacking it. The
 * constructor accepts only targets of kind 1, and apply hands every visited value to addIfMissing.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.errors.ArgumentException2;

class ReferenceAdder extends NoOpListener {
    private final ReferenceTarget target;
    private final boolean requireChildren;

    public ReferenceAdder(ReferenceTarget target, boolean requireChildren) {
        if (target.getKind() != 1) {
            throw new ArgumentException2(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        this.target = target;
        this.requireChildren = requireChildren;
    }

    public void addIfMissing(LayoutNode layoutNode, int indent) {
        // A node that already holds a reference under the target's qualified name is skipped, so
        // repeat visits add at most one. With requireChildren set, childless nodes are skipped
        // too.
        if (layoutNode.getNode().findReference(this.target.getQualifiedName()) == null && (!this.requireChildren || layoutNode.getChildren6().size() > 0)) {
            layoutNode.getNode().addReference(this.target.createRef());
        }
    }

    @Override
    public void apply(Object value, int indent) {
        // The cast throws ClassCastException for anything that is not a LayoutNode.
        this.addIfMissing((LayoutNode) value, indent);
    }
}
