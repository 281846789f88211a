package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 Immutable sequence of elements produced by {@link SequenceBuilder}.
 */
final class TokenSequence {
    private boolean hasPlaceholder;

    private final SequenceElement[] items;

    /**
     Creates token sequence from given items.
     @param items Items for token sequence.
     */
    public TokenSequence(SequenceElement[] items) {
        this.items = items;
        for (SequenceElement item : items) {
            TextRun textRun = TypeHelper.as(item, TextRun.class);
            if (textRun != null && textRun.isWrapped()) {
                this.hasPlaceholder = true;
                break;
            }
        }
    }

    /**
     Returns true if any item of the sequence is a wrapped text run.
     */
    public final boolean isModified() {
        return hasPlaceholder;
    }

    /**
     Unwraps all wrapped text runs.
     @return New token sequence in which each wrapped text run is replaced by its {@link TextRun#copy()}.
     */
    public final TokenSequence unwrapAll() {
        SequenceElement[] result = new SequenceElement[items.length];
        for (int i = 0; i < result.length; i++) {
            SequenceElement item = items[i];
            TextRun textRun = TypeHelper.as(item, TextRun.class);
            if (textRun != null && textRun.isWrapped()) {
                result[i] = textRun.copy();
            } else {
                result[i] = item;
            }
        }
        return new TokenSequence(result);
    }

    public final SequenceElement[] getItems() {
        return items;
    }
}
