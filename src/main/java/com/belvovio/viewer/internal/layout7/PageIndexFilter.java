/*
 * Accepts a ReaderState whose value is unset or equal to the target, and apply fills in the target
 * only when the value is unset. With target 3, an unset state matches and becomes 3, while a state
 * holding 5 is rejected and left alone.
 */
package com.belvovio.viewer.internal.layout7;

final class PageIndexFilter implements PictureProperties {
    private int targetIndex;

    PageIndexFilter(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    @Override
    public final boolean matches(ReaderState state) {
        if (state.isValueSet() && targetIndex != state.getValue()) {
            return false;
        }

        return true;
    }

    @Override
    public final void apply(ReaderState state) {
        if (!state.isValueSet()) {
            state.setValue(targetIndex);
        }
    }
}
