package com.belvovio.viewer.internal.pdf.internal.headings;

import com.belvovio.viewer.internal.pdf.Slide;

/**
 * Detects whether a fragmented slide represents a heading.
 */
public interface HeadingStrategy {
    /**
     * Examines the text of {@code slide} and reports whether it is a heading.
     *
     * @param slide            the fragmented text to examine
     * @param outlineLevel     hierarchical heading level or -1 if unknown
     * @param headingFontSize  heading font size
     * @param styleFlags       font style of the heading in the document
     * @return true if {@code slide} is a heading
     */
    boolean detectHeading(Slide slide, int[] outlineLevel,
                          double[] headingFontSize, int[] styleFlags);
}
