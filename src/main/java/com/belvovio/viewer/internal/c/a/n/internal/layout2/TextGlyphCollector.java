/*
 * Walks the characters of a text run and asks a GlyphMapper, built on the run's font face, for
 * each glyph it needs, so the mapper ends up holding those glyphs. Characters whose position has
 * its own drawable node are skipped; every plain character is requested.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

import com.belvovio.viewer.internal.core.engine.graphics.internal.fonts.GlyphMapper;

public final class TextGlyphCollector extends AbstractTextWalker {
    private final GlyphMapper textBuilder;

    public TextGlyphCollector(TextElement2 run) {
        super(run);
        textBuilder = new GlyphMapper(run.getFont().getFont(), false);
    }

    // characters drawn by their own node need no glyph
    @Override
    protected void visitNodeChar(int i, int p) {
        // The glyph is requested when position p has no holder or its holder has no node.
        NodeHolder node = getNodes().getNodeHolder(p);
        if (node == null || node.getNode() == null) {
            textBuilder.glyphFor(getText().charAt(i));
        }
    }

    @Override
    protected void visitChar(int i) {
        textBuilder.glyphFor(getText().charAt(i));
    }

    /**
     * Package-level access to the mapper after the walk has filled it.
     */
    GlyphMapper getTextBuilder() {
        return textBuilder;
    }
}
