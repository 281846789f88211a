/*
 * Parses a label written as [^label]: followed by text, as token type 21 with priority 3.
 * openLabelMarker records where the label starts. findLabelEnd finds the closing ]: and returns
 * the text after it. closeLabelMarker and extractLabel read the stored end, so findLabelEnd must
 * run on the same text before them. isValidLabel then requires both markers and a non-empty
 * plain-text body whose getBodyLength is at most 3.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.MatchOptions;
import com.belvovio.viewer.internal.conversion.engine.words.internal.StringUtil;

final class FootnoteLabelParser extends ElementContainer2
{
    private int labelEnd;
    private int labelStart;
    
    @Override
    final boolean isValidLabel(final String text, final int pos) {
        return this.matchesOpen(text, pos) && !"".equals(this.getOpenMarker()) && !"".equals(this.getCloseMarker()) && this.getBody().length() > 0 && this.getBodyLength() <= 3 && TextMatcher.isPlainText(this.getBody(), 0, this.getBody().length() - 1);
    }
    
    @Override
    final boolean dispatch(final Element2 el) {
        // Returns true except in two cases: another type 21 element, which resets this parser, and
        // a type 23 element that is not kept. Kept elements are added to this container.
        boolean raise = true;
        switch (el.getTokenType()) {
            default: {
                // A type 11 element is replaced by a LineBreak rather than being added as it is.
                this.add((el.getTokenType() == 11) ? new LineBreak() : el);
                break;
            }
            case 21: {
                raise = false;
                this.resetState();
                break;
            }
            case 23: {
                // A type 23 element is kept only when this container already has content and the
                // element's nesting level is above 3. Otherwise it gets state 2 and is not raised.
                if (!this.isEmpty() && el.getNestingLevel() > 3) {
                    this.add(el);
                    break;
                }
                el.setState(2);
                raise = false;
                break;
            }
        }
        return raise;
    }
    
    @Override
    final void accept(final ElementVisitor visitor) {
    }
    
    @Override
    protected final String openLabelMarker(final String text, final int pos) {
        // If fewer than two characters remain from pos, the marker cannot fit.
        if (pos + 2 > text.length()) {
            return "";
        }
        if (StringUtil.indexOfRange(text, "[^", pos, 2, MatchOptions.INVARIANT_CULTURE) == -1) {
            return "";
        }
        // For "[^1]: note" at pos 0, the label starts at index 2.
        this.labelStart = pos + 2;
        return "[^";
    }
    
    @Override
    protected final String closeLabelMarker(final String text, final int pos, final int end) {
        if ("".equals(this.getOpenMarker())) {
            return "";
        }
        if (this.labelEnd == -1) {
            return "";
        }
        return "]:";
    }
    
    @Override
    protected final String extractLabel(final String text, final int pos, final int end) {
        if ("".equals(this.getOpenMarker())) {
            return "";
        }
        if (this.labelEnd == -1) {
            return "";
        }
        // Equivalent to substring(labelStart, labelEnd).
        return text.substring(this.labelStart, this.labelStart + (this.labelEnd - this.labelStart));
    }
    
    @Override
    protected final String findLabelEnd(final String text, final int pos) {
        if ("".equals(this.getOpenMarker())) {
            return "";
        }
        // For "[^1]: note", ]: is found at index 3, so the label is "1" and the text after it
        // starts at index 5.
        this.labelEnd = StringUtil.indexOfFrom(text, "]:", this.labelStart, MatchOptions.INVARIANT_CULTURE);
        if (this.labelEnd == -1) {
            return "";
        }
        final int start;
        final int end;
        // The result is empty when the returned index is not past start.
        if ((end = MarkdownUtils.indexOfNonWhitespace(text, (start = this.labelEnd + 2), text.length() - 1)) <= start) {
            return "";
        }
        return text.substring(start, start + (end - start));
    }
    
    @Override
    final byte getTokenType() {
        return 21;
    }
    
    @Override
    final int getPriority() {
        return 3;
    }
    
    @Override
    protected final int getLabelLength() {
        return 2;
    }
}
