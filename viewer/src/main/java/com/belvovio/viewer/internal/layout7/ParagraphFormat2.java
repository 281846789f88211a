/*
 * Mutable set of paragraph indents, spacing and keep settings, held in package-visible fields that
 * callers read and write directly.
 */
package com.belvovio.viewer.internal.layout7;

final class ParagraphFormat2 {
    int leftIndent;
    int rightIndent;
    int firstLine;
    int spacingBefore;
    int spacingAfter;
    int lineSpacing;
    boolean keepNext;
    boolean widowControl;
    boolean keepLines;

    /**
     * Zeroes every numeric field but sets widowControl and keepNext to true and keepLines to
     * false, so the result differs from a freshly constructed instance.
     */
    final void reset() {
        leftIndent = 0;
        rightIndent = 0;
        firstLine = 0;
        spacingBefore = 0;
        spacingAfter = 0;
        lineSpacing = 0;
        widowControl = true;
        keepNext = true;
        keepLines = false;
    }
}
