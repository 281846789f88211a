/*
 * Abstract color style that resolves its ARGB value through the owning format's texture lookup,
 * using the tint field as the index. Subclasses supply getColorIndex.
 */
package com.belvovio.viewer.internal.c.a.cd.g.records4;

import com.belvovio.viewer.internal.codepages.Color2;

public abstract class IndexedColorStyle extends ColorBase {
    private int fillIndex;
    private int tint;

    public final int getFillIndex() {
        return this.fillIndex;
    }

    public final void setFillIndex(int value) {
        this.fillIndex = value;
    }

    final int getTint() {
        return this.tint;
    }

    public final void setTint(int value) {
        this.tint = value;
    }

    @Override
    public int getArgb() {
        // When there is no format or no texture, this yields the empty color's ARGB rather than
        // the -1 fallback.
        return this.getFormat() != null && this.getFormat().getTexture() != null ? this.getFormat().getTexture().colorAt(this.getTint()).toArgb() : Color2.getEmpty().toArgb();
    }

    public abstract int getColorIndex();
}
