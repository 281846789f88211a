/*
 * Common base for the nodes a ReferenceNode can point to.
 */
package com.belvovio.viewer.internal.syntax.node;

public abstract class CompoundNode extends SyntaxNode {
    protected CompoundNode(int startIndex, int endIndex) {
        super(startIndex, endIndex);
    }
}
