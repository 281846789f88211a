/*
 * Holds up to five text master style levels for one style index, and registers itself either in a
 * slide descriptor's array or in a spreadsheet context's indexed items. Levels are loaded by
 * copying each source level into a new object. They can then be merged downward with mergeLevels
 * and filled from a parent with inheritFrom. finalizeLevels builds the cache and hands this object
 * to ChartSeriesHelper2.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Text style information for main container or group.
 */
final class StyleLevel {
    private int styleIndex;
    private SpreadsheetContext owner;
    private SlideDescriptor container;

    private TextStyle5 cache;

    private com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel[] levels = new com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel[5];
    private boolean merged = false;
    private boolean finalized = false;

    /**
     * Create main style for shape or its container or group.
     */
    StyleLevel(com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom textMasterStyle, SlideDescriptor container) {
        this.container = container;
        this.owner = this.container.getContext();

        this.styleIndex = textMasterStyle.getHeader().getInstance();
        // The header instance is used directly as the array slot, so it must lie within the
        // descriptor's array.
        this.container.getShapes()[styleIndex] = this;
        loadFrom(textMasterStyle);
    }

    /**
     * Create main style for shape or its container or group.
     */
    StyleLevel(com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom textMasterStyle, SpreadsheetContext owner) {
        // This constructor sets only the owner and leaves container null.
        this.owner = owner;
        this.styleIndex = textMasterStyle.getHeader().getInstance();
        this.owner.getIndexedItems()
                .addItem(styleIndex, this);
        loadFrom(textMasterStyle);
    }

    /**
     * Load style properties from given text style.
     */
    final void loadFrom(com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleAtom textStyle) {
        if (textStyle == null)
            return;

        // Each load replaces the array with a new one, and the source must hold at most five
        // levels or indexing fails. Resetting merged makes the next mergeLevels call run again.
        this.levels = new com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel[5];
        for (int i = 0; i < textStyle.getLevels()
                .size(); i++) {
            this.levels[i] = new com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel();
            this.levels[i]
                    .mergeFrom((com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel) textStyle.getLevels()
                            .get_Item(i));
        }

        this.merged = false;
    }

    /**
     * Merge style levels.
     */
    final void mergeLevels() {
        if (this.merged)
            return;

        // From level 4 down to 1, each present level merges every present lower level, nearest
        // first; level 2, for example, merges level 1 and then level 0. The merged flag turns
        // repeat calls into no-ops until the next load.
        for (int j = 4; j > 0; j--) {
            if (this.levels[j] != null) {
                for (int i = j - 1; i >= 0; i--) {
                    if (this.levels[i] != null)
                        this.levels[j].mergeFrom(this.levels[i]);
                }
            }
        }

        this.merged = true;
    }

    /**
     * Inherit the style from specified.
     */
    final void inheritFrom(StyleLevel parent) {
        if (parent == null)
            return;

        // Each present level takes the parent's nearest present level at or below its own index.
        // If the parent has none, the loop ends and higher levels inherit nothing.
        for (int j = 0; j < 5; j++) {
            if (this.levels[j] != null) {
                int i = j;
                for (; i >= 0; i--) {
                    if (parent.getLevels()[i] != null) {
                        this.levels[j].mergeFrom(parent.getLevels()[i]);
                        break;
                    }
                }

                if (i < 0)
                    break;
            }
        }
    }

    /**
     * Complete style initialization and load additional information.
     */
    final void finalizeLevels() {
        if (this.cache == null) {
            this.cache = new TextStyle5(this.container.getSlideContent());
        }

        ChartSeriesHelper2.populateSeries(this);
        this.finalized = true;
    }

    /**
     * Slide descriptor which contains this style level.
     */
    final SlideDescriptor getContainer() {
        return this.container;
    }

    /**
     * Spreadsheet context which contains this style level.
     */
    public final SpreadsheetContext getOwner() {
        return owner;
    }

    /**
     * Level styles
     */
    final com.belvovio.viewer.internal.c.a.s.c.records.TextMasterStyleLevel[] getLevels() {
        return levels;
    }

    /**
     * Style index (type of container)
     */
    final int getStyleIndex() {
        return styleIndex;
    }

    final TextStyle5 getCache() {
        return cache;
    }

    final void setCache(TextStyle5 value) {
        cache = value;
    }

    /**
     * Get level index by style index
     */
    final int getLevelKind() {
        // Indices 0 to 4 give -1, index 6 gives 0, and 5 or any index above 6 gives 1.
        if (styleIndex < 5) {
            return -1;
        } else {
            if (styleIndex == 6) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    public final boolean isFinalized() {
        return finalized;
    }
}
