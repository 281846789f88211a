/*
 * Couples a Wrapper frame with a NodeRecord border as two independent references, both null until
 * set.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class PairRecord extends Element2 {
    private Wrapper frame;
    private NodeRecord border;

    public final Wrapper getFrame() {
        return this.frame;
    }

    public final void setFrame(Wrapper value) {
        this.frame = value;
    }

    public final NodeRecord getBorder() {
        return this.border;
    }

    public final void setBorder(NodeRecord value) {
        this.border = value;
    }
}
