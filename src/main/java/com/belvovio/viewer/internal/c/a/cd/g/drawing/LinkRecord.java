/*
 * Pairs a LinkTarget with an int index, both readable and writable with no validation, so the
 * index is never checked against anything the target holds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class LinkRecord extends Element2 {
    private LinkTarget link;
    private int index;

    public final LinkTarget getLink() {
        return link;
    }

    public final void setLink(LinkTarget value) {
        link = value;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }
}
