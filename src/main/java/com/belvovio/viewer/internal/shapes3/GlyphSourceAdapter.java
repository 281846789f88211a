/*
 * Exposes a ParagraphFormat3 as a ValueSource: the style index is its style id, and each getFill
 * call wraps the fill source in a new DelegatingNode.
 */
package com.belvovio.viewer.internal.shapes3;

class GlyphSourceAdapter implements ValueSource {
    public final ParagraphFormat3 source;

    public GlyphSourceAdapter(ParagraphFormat3 source) {
        this.source = source;
    }

    @Override
    public final short getStyleIndex() {
        return this.source.getStyleId();
    }

    @Override
    public final ValueReader getFill() {
        return new DelegatingNode(this.source.getFillSource());
    }
}
