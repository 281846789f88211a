package com.belvovio.viewer.internal.shapes3;

/**
 * Internal wrapper holding source drawing container reference.
 */
class SourceHolder extends LayoutBase {
    /**
     * Null until setSource is called. The getter returns exactly the reference last assigned.
     */
    private com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer source;

    /** Get the source drawing container reference */

    public com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer getSource() {
        return source;
    }

    /** Set the source drawing container reference */

    public void setSource(com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer value) {
        source = value;
    }
}
