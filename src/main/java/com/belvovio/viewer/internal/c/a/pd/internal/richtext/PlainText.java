/*
 * Unstyled leaf node holding a text string and its previous/next links in a container's chain. It
 * carries no formatting, has no toString override, and passes itself to a LeafVisitor in accept.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext;

import com.belvovio.viewer.internal.c.a.pd.internal.markdown.LeafVisitor;

public class PlainText implements Node2 {
    private Node2 previous;
    @Override
    public final Node2 getPrevious() {
        return this.previous;
    }
    @Override
    public final void setPrevious(Node2 value) {
        this.previous = value;
    }

    private Node2 next;
    @Override
    public final Node2 getNext() {
        return this.next;
    }
    @Override
    public final void setNext(Node2 value) {
        this.next = value;
    }

    private String text;
    public final String getText() {
        return this.text;
    }
    public final void setText(String value) {
        this.text = value;
    }

    @Override
    public final void accept(LeafVisitor visitor) {
        visitor.visit(this);
    }
}
