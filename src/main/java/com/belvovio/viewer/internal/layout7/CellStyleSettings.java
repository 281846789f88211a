/*
 * Holds six integer margin and padding values for a cell style on top of RenderContext8. Each
 * setter calls markDirty before it stores the new value. serialize writes the six values in a
 * fixed order, and equals compares the same six. intern then uses that equality to hand out one
 * shared instance for each distinct set of values, through the cache holder's cache.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;

final class CellStyleSettings
        extends RenderContext8 {
    /**
     * The top and bottom defaults are read once, at class load, from PageBreakBox.lookup. Each
     * result is cast to Integer, so both lookups must return an Integer there.
     */
    private static int defaultTopMargin = ((Integer) PageBreakBox.lookup(1120)).intValue();
    private static int reserved = 0;
    private static int defaultBottomMargin = ((Integer) PageBreakBox.lookup(1110)).intValue();
    /**
     * A new instance starts with the loaded top and bottom defaults; right margin and bottom
     * padding start at 0, and left margin and top padding use the int default of 0.
     */
    private int topMargin = defaultTopMargin;
    private int bottomMargin = defaultBottomMargin;
    private int rightMargin = 0;
    private int topPadding;
    private int bottomPadding = 0;
    private int leftMargin;

    /**
     * refs may be null, as intern shows. When useDefaults is true, applyDefaults runs only after
     * the superclass constructor has finished.
     */
    public CellStyleSettings(ReferenceMaps refs, boolean useDefaults) {
        super(refs);

        if (useDefaults)
            applyDefaults();
    }

    final int getTopMargin() {
        return this.topMargin;
    }

    final void setTopMargin(int value) {
        // markDirty runs before the assignment, even when the value does not change.
        markDirty();
        this.topMargin = value;
    }

    final int getBottomMargin() {
        return this.bottomMargin;
    }

    final void setBottomMargin(int value) {
        markDirty();
        this.bottomMargin = value;
    }

    final int getLeftMargin() {
        return this.leftMargin;
    }

    final void setLeftMargin(int value) {
        markDirty();
        this.leftMargin = value;
    }

    final int getRightMargin() {
        return this.rightMargin;
    }

    final void setRightMargin(int value) {
        markDirty();
        this.rightMargin = value;
    }

    final int getTopPadding() {
        return this.topPadding;
    }

    final void setTopPadding(int value) {
        markDirty();
        this.topPadding = value;
    }

    final int getBottomPadding() {
        return this.bottomPadding;
    }

    final void setBottomPadding(int value) {
        markDirty();
        this.bottomPadding = value;
    }

    @Override
    protected final void serialize() {
        // The write order is fixed: top, bottom, right, top padding, bottom padding, left. Left
        // margin goes last through writeLastInt, so a reorder changes the serialized output.
        writeInt(this.topMargin);
        writeInt(this.bottomMargin);
        writeInt(this.rightMargin);
        writeInt(this.topPadding);
        writeInt(this.bottomPadding);
        writeLastInt(this.leftMargin);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this)
            return true;
        // isSameType must pass before the cast below can be made.
        if (!isSameType(obj))
            return false;

        CellStyleSettings other = (CellStyleSettings) obj;
        if (this.topMargin == other.topMargin &&
                this.bottomMargin == other.bottomMargin &&
                this.rightMargin == other.rightMargin &&
                this.topPadding == other.topPadding &&
                this.bottomPadding == other.bottomPadding &&
                this.leftMargin == other.leftMargin)
            return true;

        return false;
    }

    /**
     * A null argument is replaced by a fresh default instance with null refs. An instance is
     * returned as is when it has no cache holder or is frozen. Otherwise the first instance stored
     * for an equal set of values is returned. On a miss, the argument is stored as both key and
     * value, so later equal settings resolve to it.
     */
    static CellStyleSettings intern(CellStyleSettings settings) {
        if (settings == null)
            settings = new CellStyleSettings(null, true);
        if (settings.getCacheHolder() == null ||
                settings.isFrozen())
            return settings;

        CellStyleSettings cached = ArchiveUtil
                .getCached(settings.getCacheHolder().cache, settings);
        if (cached == null) {
            cached = settings;
            ArchiveUtil.putCached(settings.getCacheHolder().cache, settings, cached);
        }

        return cached;
    }
}
