// Stand-in for an absent class of the bundled engine: a segment of found text and its characters, from Apache PDFBox text positions.
package com.belvovio.viewer.internal.pdf;

import java.util.List;

/**
 * A segment of found text.
 */
public class TextFragmentSegment {
    private final List<TextCharacter> characters;

    TextFragmentSegment(final List<TextCharacter> characters) {
        this.characters = characters;
    }

    /** @return the characters */
    public Chars getCharacters() { return new Chars(); }

    /**
     * The characters of a segment, numbered from 1.
     */
    public final class Chars {
        /** @return the count */
        public int size() { return TextFragmentSegment.this.characters.size(); }

        /**
         * @param index the 1-based index
         * @return the character
         */
        public TextCharacter get(final int index) { return TextFragmentSegment.this.characters.get(index - 1); }
    }
}
