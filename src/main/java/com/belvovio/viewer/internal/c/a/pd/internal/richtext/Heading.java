/*
 * Models a heading block as a vertical position, a numeric level and an ordered list of child
 * nodes that are chained to one another as they are added. Visitors reach it through accept, and
 * toString renders a debug form. Page2 also tracks headings in a separate list, and RichDocument
 * later rewrites the position of headings whose level is below 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext;

import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.ContainerVisitor;

import java.util.Iterator;

public class Heading implements BlockContainer {
	private GenericList<Node2> children;
    @Override
    public final GenericList<Node2> getChildren() {
        return this.children;
    }

    /**
     * Before appending, links the current last child and the new node to each other both ways, so
     * the list order and the previous/next chain stay in step. The first child gets no previous
     * link, and the new node's next is left as it was.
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

	private double position;
    public final double getPosition() {
        return this.position;
    }
    public final void setPosition(double value) {
        this.position = value;
    }

	private int level;
    public final int getLevel() {
        return this.level;
    }
    public final void setLevel(int value) {
        this.level = value;
    }

    /**
     * The children list is created here, so getChildren never returns null for an instance built
     * through this constructor.
     */
    public Heading(double pos, int level) {
        this.setPosition(pos);
        this.setLevel(level);
        this.children = new GenericList<Node2>();
    }

    @Override
    public String toString() {
        // Emits one '#' per level and then "Header", so level 2 gives "##Header\n" and level 0 or
        // below gives "Header\n". Each child's toString then follows on its own line.
        TextBuilder text = new TextBuilder();
        for (int index = 0; index < this.getLevel(); index++) {
            text.append("#");
        }
        text.append("Header\n");
        Iterator<Node2> nodeIterator = this.getChildren().iterator();
        try {
            while (nodeIterator.hasNext()) {
                text.append(nodeIterator.next()).append('\n');
            }
        } finally {
            // The iterator is disposed only when it implements Disposable; ordinary Java iterators
            // are left alone.
            if (TypeHelper.isInstance(nodeIterator, Disposable.class)) {
                ((Disposable) nodeIterator).dispose();
            }
        }
        return text.toString();
    }
}
