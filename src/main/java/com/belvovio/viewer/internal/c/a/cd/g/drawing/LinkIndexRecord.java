/*
 * Points at a LinkTarget and carries an int index; the link can be read and replaced, and both
 * setters store their values unchecked.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public class LinkIndexRecord extends Element2 {
    private LinkTarget link;
    private int index;

    public final LinkTarget getLink() {
        return link;
    }

    public final void setLink(LinkTarget value) {
        link = value;
    }

    public final void setIndex(int value) {
        index = value;
    }
}
