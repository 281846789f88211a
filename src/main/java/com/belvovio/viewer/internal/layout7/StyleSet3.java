/*
 * Holds cell style states keyed by their own index. copy builds a new set by adding a copy of each
 * stored style, so the result is filled through the same index keys.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.PrCache;

final class StyleSet3 {
    private PrCache<CellStyleState> styles;

    StyleSet3() {
        this.styles = new PrCache<CellStyleState>();
    }

    final void addStyle(CellStyleState style) {
        this.styles.set(style.getIndex(), style);
    }

    final StyleSet3 copy() {
        StyleSet3 copy = new StyleSet3();
        for (CellStyleState style : this.styles.values()) {
            copy.addStyle(style.copy());
        }
        return copy;
    }

    final PrCache<CellStyleState> getStyles() {
        return this.styles;
    }
}
