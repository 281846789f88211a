// Stand-in for an absent class of the bundled engine: a found text fragment (text, rectangle, segments), from Apache PDFBox text positions.
package com.belvovio.viewer.internal.pdf;

import java.util.Collections;
import java.util.List;

/**
 * A found text fragment.
 */
public class TextFragment {
    private final String text;
    private final Rectangle rectangle;
    private final List<TextFragmentSegment> segments;

    TextFragment(final String text, final Rectangle rectangle, final List<TextCharacter> characters) {
        this.text = text;
        this.rectangle = rectangle;
        this.segments = Collections.singletonList(new TextFragmentSegment(characters));
    }

    /** @return the text */
    public String getText() { return this.text; }

    /** @return the rectangle in user space */
    public Rectangle getRectangle() { return this.rectangle; }

    /** @return the segments */
    public Segments getSegments() { return new Segments(); }

    /**
     * The segments of a fragment, numbered from 1.
     */
    public final class Segments {
        /** @return the count */
        public int size() { return TextFragment.this.segments.size(); }

        /**
         * @param index the 1-based index
         * @return the segment
         */
        public TextFragmentSegment get(final int index) { return TextFragment.this.segments.get(index - 1); }
    }
}
