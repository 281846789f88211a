/*
 * Accepts a ReaderState whose size is unset or whose count equals the level; apply fills an unset
 * size with the level and leaves a set one alone.
 */
package com.belvovio.viewer.internal.layout7;

final class LevelFilter implements PictureProperties {
    private int level;

    LevelFilter(int level) {
        this.level = level;
    }

    @Override
    public final boolean accepts(ReaderState state) {
        return !state.isSizeSet() || level == state.getCount();
    }

    @Override
    public final void apply(ReaderState state) {
        if (!state.isSizeSet()) {
            state.setSize(level);
        }
    }
}
