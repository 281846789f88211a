/*
 * Walks a glyphs node's text through the TextSegmenter callbacks and passes characters to a
 * CharacterMap built from the node's font program. For each character reported, and for the first
 * character of each run that has no path, it calls getGlyphIndex. The map is exposed through
 * getGlyphs.
 */
package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.font2.CharacterMap;

public final class TextGlyphRenderer extends TextSegmenter {
    private final CharacterMap glyphs;

    public TextGlyphRenderer(GlyphsNode textNode) {
        super(textNode);

        glyphs = new CharacterMap(textNode.getFont().getProgram(), false);
    }

    @Override
    protected void onRun(int startIndex, int endIndex) {
        // The run is looked up by its end index; the glyph lookup happens only when there is no
        // run or the run has no path.
        PathSerializer run = getRunIterator().getRunAt(endIndex);
        if (run == null || run.getPath() == null) {
            char character = getText().charAt(startIndex);
            glyphs.getGlyphIndex(character);
        }
    }

    @Override
    protected void onChar(int charIndex) {
        glyphs.getGlyphIndex(getText().charAt(charIndex));
    }

    public CharacterMap getGlyphs() {
        return glyphs;
    }
}
