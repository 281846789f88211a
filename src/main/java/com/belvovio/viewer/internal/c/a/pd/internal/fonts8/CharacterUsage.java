/*
 * Records which character codes a font uses, keeping each code once in first-use order.
 * startTracking allocates a 65536-slot byte bitmap and a list, markUsed adds codes,
 * getUsedCodesArray returns them, and stopTracking drops both. Call startTracking before markUsed
 * or getUsedCodesArray, because both structures stay null until then and stopTracking nulls them
 * again.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;

public class CharacterUsage {
    private FontFaceInfo font;
    /**
     * Set only by the constructor from isGlyphRun; it does not show whether startTracking has been
     * called.
     */
    private boolean tracking;
    private FontProgramSource fontInfo = null;
    private byte[] usageBitmap = null;
    private GenericList<Long> usedCodes = null;

    public CharacterUsage(FontFaceInfo font, boolean isGlyphRun) {
        this.font = font;
        this.tracking = isGlyphRun;
    }

    public FontFaceInfo getFont() {
        return font;
    }

    public boolean isTracking() {
        return tracking;
    }

    public FontProgramSource getFontInfo() {
        return fontInfo;
    }

    public void setFontInfo(FontProgramSource fontInfo) {
        this.fontInfo = fontInfo;
    }

    public Long[] getUsedCodesArray() {
        return this.usedCodes.toArray(new Long[0]);
    }

    public void startTracking() {
        this.usageBitmap = new byte[65536];
        this.usedCodes = new GenericList<Long>();
    }

    public void stopTracking() {
        usageBitmap = null;
        usedCodes.clear();
        usedCodes = null;
    }

    public void markUsed(long code) {
        // Codes 0 to 65535 use their bitmap slot for the duplicate check. Negative or larger codes
        // fall back to a linear search of the list, which costs more as the list grows.
        if (code >= 0 && code < usageBitmap.length) {
            if (TypeHelper.getBit(usageBitmap[(int) code], 6) == 1)
                return;
            usageBitmap[(int) code] = 1;
            usedCodes.addItem(code);
        } else {
            if (!usedCodes.containsItem(code)) {
                usedCodes.addItem(code);
            }
        }

    }
}
