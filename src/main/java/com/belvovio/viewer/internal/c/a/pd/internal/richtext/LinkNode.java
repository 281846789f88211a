/*
 * Styled leaf node for a hyperlink, carrying a target URL, display text and FontAttributes, and
 * linked into its container's previous/next chain. It renders as "[link] " plus the URL and
 * dispatches itself to a LeafVisitor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.richtext;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.LeafVisitor;

public class LinkNode implements StyledNode {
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

    private String url;
    public final String getUrl() {
        return this.url;
    }
    public final void setUrl(String value) {
        this.url = value;
    }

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
     * Neither constructor sets this field, so it stays null until setFormat is called.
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

    public LinkNode(String url) {
        this.setUrl(url);
    }
    /**
     * Leaves url, text and format null, so callers must set them before any code reads them.
     */
    public LinkNode() { }

    @Override
    public String toString() {
        // Only the URL is shown, so a url of "x" gives "[link] x"; the display text and format are
        // omitted.
        return StringHelper.concat("[link] ", this.getUrl());
    }

    @Override
    public final void accept(LeafVisitor visitor) {
        visitor.visit(this);
    }
}
