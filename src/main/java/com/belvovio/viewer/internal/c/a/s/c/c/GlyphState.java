/*
 * Holds what GlyphParser reads for one glyph: four header numbers and a GlyphList that collects
 * the points, plus a pending StyledRegion that replaceComposite swaps.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

public class GlyphState {
    private int contourCount;
    private int minX;
    private int minY;
    private int maxX;
    private StyledRegion pendingComposite;
    private final GlyphList transform;

    public final int getContourCount() {
        return this.contourCount;
    }

    public final void setContourCount(int i) {
        this.contourCount = i;
    }

    public final int getMinX() {
        return this.minX;
    }

    public final void setMinX(int i) {
        this.minX = i;
    }

    public final int getMinY() {
        return this.minY;
    }

    public final void setMinY(int i) {
        this.minY = i;
    }

    public final int getMaxX() {
        return this.maxX;
    }

    public final void setMaxX(int i) {
        this.maxX = i;
    }

    public final GlyphList getTransform() {
        return this.transform;
    }

    public final StyledRegion getPendingComposite() {
        return this.pendingComposite;
    }

    public final void setPendingComposite(StyledRegion styledRegion) {
        this.pendingComposite = styledRegion;
    }

    public final StyledRegion replaceComposite(StyledRegion styledRegion) {
        // Returns the previous region. A null argument leaves the current one in place, and a
        // non-null one is marked selected as it is installed.
        StyledRegion pendingComposite = this.pendingComposite;
        if (styledRegion != null) {
            this.pendingComposite = styledRegion;
            this.pendingComposite.setSelected(true);
        }
        return pendingComposite;
    }

    public GlyphState(int i) {
        // This is float division, so an i of 2048 gives 0.5, and an i of 0 gives Infinity rather
        // than an exception.
        this.transform = new GlyphList(1024.0f / i);
    }
}
