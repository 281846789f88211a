/*
 * Maps family names to arrays of AWT fonts, given at construction, and looks names up after
 * resolving them through FontUtil.resolveFamily. A FontFamily2 array and a FontProvider are
 * attached later by setFamilies. lookupRun and lookupSpan forward to that provider, so setFamilies
 * must run before either is called.
 */
package com.belvovio.viewer.internal.fonts2;

import com.belvovio.viewer.internal.thirdparty.runtime.port.drawing.fontcache.CellType;
import com.belvovio.viewer.internal.font.cache2.FontProvider;
import com.belvovio.viewer.internal.font.cache2.GlyphMetrics2;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FontFamily2;

import java.awt.Font;
import java.util.Map;

public final class FontContext 
{
    private FontFamily2[] fontFamilies;
    private FontProvider resolver;
    
    private final Map<String, Font[]> fontsByFamily;
    public FontContext(Map<String, Font[]> fontsByFamily)
    {
        this.fontsByFamily = fontsByFamily;
    }
    
    public GlyphMetrics2 lookupRun(String familyName, int style)
    {
        return resolver.findFace(familyName, style);
    }

    public CellType lookupSpan(String familyName)
    {
        return resolver.findFamily(familyName);
    }
    
    public Font[] getFonts(String familyName) 
    {
        // A null name returns null at once and never reaches the shared resolver cache.
        if (familyName == null) 
        {
            return null;
        }
        String resolved = FontUtil.resolveFamily(familyName);
        // The map built by FontUtil.newFontMap ignores case, so "arial" and "Arial" find the same
        // entry.
        return fontsByFamily.get(resolved);
    }

    public Map<String, Font[]> getFontMap() {
        return fontsByFamily;
    }
    
    public FontFamily2[] getFontFamilies() 
    {
        return fontFamilies;
    }
    
    public void setFamilies(FontFamily2[] fontFamilies, 
            FontProvider resolver) 
    {
        this.resolver = resolver;
        this.fontFamilies = fontFamilies;
    }
}
