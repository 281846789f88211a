/*
 * Filters and numbers reader state against a fixed index. accept passes a state without a length
 * set, or one whose end index is one less than this index. apply gives an index to a state that
 * has no length yet.
 */
package com.belvovio.viewer.internal.layout7;

final class SequenceFilter implements PictureProperties {
    private int index;

    SequenceFilter(int number) {
        index = number;
    }

    @Override
    public final boolean accept(final ReaderState state) {
        if (state.isLengthSet()) {
            // For example, a state with end index 4 is accepted only by index 5.
            if (index != state.getEndIndex() + 1) return false;
        }
        return true;
    }

    @Override
    public final void apply(final ReaderState state) {
        if (!state.isLengthSet()) {
            state.setLength(index);
        }
    }
}
