/*
 * Sequence of NamedGroupNode children, rendered by joining each child's tokens in list order with
 * no separators between children.
 */
package com.belvovio.viewer.internal.syntax.node;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.formula.token.Token;

public class GroupNode extends CompoundNode {
    @Override
    public int kind() {
        return 5;
    }

    /**
     * The constructor overwrites this initial list by storing the caller's list itself.
     */
    private java.util.List<NamedGroupNode> children = new ItemList<NamedGroupNode>();

    public final java.util.List<NamedGroupNode> getChildren() {
        return children;
    }

    public GroupNode(int startIndex, int endIndex, java.util.List<NamedGroupNode> children) {
        super(startIndex, endIndex);
        this.children = children;
    }

    @Override
    public java.util.List<Token> toElements() {
        ItemList<Token> elements = new ItemList<Token>();
        for (NamedGroupNode child : getChildren()) {
            // Each child's result is copied into a new ItemList before it is walked.
            for (Token element : new ItemList<Token>(child.toElements())) {

                elements.add(element);
            }
        }
        return elements;
    }
}
