/*
 * Holds the font choices for a text run on one page: a base font, an optional fallback with a
 * mode, an optional override, pending ids and a wrap flag. resolveFont picks among them.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class TextRunStyle {

    private final FontTable owner;
    private final int pageIndex;
    private final FontDescriptor baseFont;
    private final Nullable<Integer> pendingIds = new Nullable<Integer>();
    private FontDescriptor overrideFont;

    private boolean wrapText;
    private FontDescriptor fallbackFont;
    private int fontMode = 1;

    public TextRunStyle(FontTable owner, int pageIndex, FontDescriptor baseFont, Nullable<Integer> ids, boolean wrapText) {
        this.owner = owner;
        this.pageIndex = pageIndex;
        this.baseFont = baseFont;
        // The ids are copied into this run's own holder.
        ids.copyTo(pendingIds);
        this.wrapText = wrapText;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    /**
     * With mode 1, the default, a set fallback always wins. With mode 0 it wins only when the
     * owner's delegate exists and cannot find the base font, and other modes skip the fallback.
     * Otherwise the override is returned if set, then the base font.
     */
    public final FontDescriptor resolveFont() {
        if (hasFallbackFont()) {
            if (fontMode == 1) return fallbackFont;
            // baseFont must be a FontSpec3 here, or the cast throws.
            if (fontMode == 0 && owner.getDelegate() != null && !owner.getDelegate().findFont((FontSpec3) baseFont).isFound()) {
                return fallbackFont;
            }
        }
        if (hasOverrideFont()) return overrideFont;
        return baseFont;
    }

    public final Nullable<Integer> getPendingIds() {
        return pendingIds;
    }

    public final boolean hasOverrideFont() {
        return overrideFont != null;
    }

    public final boolean hasFallbackFont() {
        return fallbackFont != null;
    }

    public final void setFallbackFont(FontDescriptor fallbackFont) {
        this.fallbackFont = fallbackFont;
    }

    public final void setFontMode(int fontMode) {
        this.fontMode = fontMode;
    }

    public final void clearOverrideFont() {
        overrideFont = null;
    }

    public final boolean isSymbolFont() {
        return StringUtil.contains(baseFont.getFontName(), "+m");
    }

    public final boolean isWrapText() {
        return wrapText;
    }

    public final void setWrapText(boolean wrapText) {
        this.wrapText = wrapText;
    }
}
