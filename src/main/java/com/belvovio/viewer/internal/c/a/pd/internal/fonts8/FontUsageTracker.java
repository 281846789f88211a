package com.belvovio.viewer.internal.c.a.pd.internal.fonts8;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts7.FontFaceInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;

/**
 * Tracks which fonts are used on the page.
 */

public class FontUsageTracker implements FontUsage {
    /**
     * Tracks if we got fonts.
     */
    private boolean hasFonts = false;

    /**
     * Character usage per font id.
     */
    private Dictionary3<Integer, CharacterUsage> fontsById = new Dictionary3<Integer, CharacterUsage>();

    /**
     * Should we embed the fonts forcibly.
     */
    private boolean forceEmbed = false;

    /**
     * Tracks if we got fonts.
     * 
     * @return true if we got
     */
    @Override
    public final boolean hasFonts() {
        return this.hasFonts;
    }

    /**
     * Adds the font.
     *
     * @param font
     *             the font
     * @param flag
     *             the flag
     */
    @Override
    public final void addFont(FontFaceInfo font, boolean flag) {
        // Once set, hasFonts stays true until clear() runs, whatever later calls pass in.
        if (!this.hasFonts) {
            this.hasFonts = true;
        }

        // Only the first registration of an id is kept; a later call with the same id, and its
        // flag, is ignored.
        if (!fontsById.containsKey(font.getId())) {
            fontsById.addItem(font.getId(), new CharacterUsage(font, flag));
        }
    }

    /**
     * Clears this instance.
     */
    @Override
    public final void clear() {
        // forceEmbed keeps its current value.
        fontsById.clear();
        hasFonts = false;
    }

    /**
     * Gets the fonts this font usage contains.
     * 
     * @return the fonts
     */
    @Override
    public final Dictionary3<Integer, CharacterUsage> getFonts() {
        // Returns the live dictionary, so changes the caller makes show up in this tracker.
        return this.fontsById;
    }

    /**
     * Whether the fonts are embedded forcibly.
     *
     * @return true if embedding is forced
     */
    @Override
    public final boolean isForceEmbed() {
        return this.forceEmbed;
    }

    /**
     * @param value the forceEmbed to set
     */
    @Override
    public final void setForceEmbed(boolean value) {
        this.forceEmbed = value;
    }
}
