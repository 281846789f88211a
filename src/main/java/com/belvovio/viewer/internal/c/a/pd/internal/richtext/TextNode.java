/*
 * Styled leaf node carrying a text string and FontAttributes, linked into its container's
 * previous/next chain. It renders as "[txt] " plus its text, and Table.Cell.countLines reads that
 * text through the StyledNode interface.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.LeafVisitor;

public class TextNode implements StyledNode {
    private String text;
    @Override
    public final String getText() {
        return this.text;
    }
    @Override
    public final void setText(String value) {
        this.text = value;
    }

    /**
     * Stays null after the no-argument constructor until setFormat is called.
     */
    private FontAttributes format;
    @Override
    public final FontAttributes getFormat() {
        return this.format;
    }
    @Override
    public final void setFormat(FontAttributes value) {
        this.format = value;
    }

    public TextNode() { }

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

    /**
     * The format is not part of the output, so two runs that differ only in style print the same.
     */
    @Override
    public String toString() {
        return StringHelper.concat("[txt] ", this.getText());
    }

    @Override
    public final void accept(LeafVisitor visitor) {
        visitor.visit(this);
    }
}
