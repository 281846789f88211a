/*
 * Generic block container that keeps its child nodes in insertion order and chains each new child
 * to the previous last one. It hands itself to a ContainerVisitor and renders its children one per
 * line, without the heading prefix that Heading adds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.ContainerVisitor;

import java.util.Iterator;

public class Section implements BlockContainer {
    private GenericList<Node2> children;
    @Override
    public final GenericList<Node2> getChildren() {
        return this.children;
    }
    {
        // The list is created in an instance initializer, so it exists for every instance
        // whichever constructor runs.
        children = new GenericList<Node2>();
    }

    /**
     * Links the current last child and the new node to each other before appending. When the list
     * is empty, the node is added with no links set, so the first child's previous stays whatever
     * it was.
     */
    @Override
    public final void addChild(Node2 node) {
        if (this.getChildren().size() != 0) {
            node.setPrevious(this.getChildren().get_Item(this.getChildren().size() - 1));
            this.getChildren().get_Item(this.getChildren().size() - 1).setNext(node);
        }
        this.getChildren().addItem(node);
    }

    @Override
    public final void accept(ContainerVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Writes each child's toString followed by a newline, so an empty section yields an empty
     * string.
     */
    @Override
    public String toString() {
        TextBuilder text = new TextBuilder();
        Iterator<Node2> nodeIterator = this.getChildren().iterator();
        try {
            while (nodeIterator.hasNext()) {
                text.append(nodeIterator.next()).append('\n');
            }
        } finally {
            if (TypeHelper.isInstance(nodeIterator, Disposable.class)) {
                ((Disposable) nodeIterator).dispose();
            }
        }
        return text.toString();
    }
}
