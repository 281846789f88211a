/*
 * Decides from its traits whether a TrueType font can be used: invalid, restricted or damaged
 * fonts are rejected, core fonts are accepted, and any other font is accepted unless it is
 * subset-only. The core check comes after the restricted and damaged checks, so a restricted or
 * damaged core font is still rejected.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontTraits;
import com.belvovio.viewer.internal.c.a.pd.internal.font.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.font.TrueTypeFont;

/**
 * The class verifies if the font is usable in the context of various compatibilities.
 */

class FontUsabilityChecker implements FontUsability {

    private final TrueTypeFont source;

    public FontUsabilityChecker(TrueTypeFont font) {
        source = font;
    }

    @Override
    public boolean isUsable() {
        FontTraits traits = FontUtils.getTraits(source);
        if (FontUtils.isInvalid(traits))
            return false;

        return checkFlags(traits);
    }

    private boolean checkFlags(FontTraits traits) {
        if (traits.isRestricted())
            return false;

        if (traits.isDamaged())
            return false;
        if (traits.isCore())
            return true;

        return !traits.isSubsetOnly();
    }
}
