/*
 * Keeps a lookup from an original font name to substitute names, plus a substitution switch and a
 * fallback renderer read through package-private getters. Substitution starts enabled, and the
 * renderer and fallback list start null.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.pdf.content.FallbackFontProvider;
import com.belvovio.viewer.internal.util.MapFactory;
import java.util.HashMap;

public class FontSubstitutionTable
{
    private FallbackFont[] fallbackFonts;
    private HashMap substitutes;
    private boolean substitutionEnabled;
    private FallbackFontProvider fontRenderer;
    
    public FontSubstitutionTable() {
        this.fallbackFonts = null;
        this.substitutes = MapFactory.newHashMap();
        this.substitutionEnabled = true;
        this.fontRenderer = null;
    }
    
    /**
     * Returns null for a name with no entry; a stored value that is not a String array makes the
     * cast throw.
     */
    public String[] getFontSubstitutes(final String originalFontName) {
        return (String[])this.substitutes.get(originalFontName);
    }
    
    FallbackFontProvider getRenderer() {
        return this.fontRenderer;
    }
    
    boolean isSubstitutionEnabled() {
        return this.substitutionEnabled;
    }
}
