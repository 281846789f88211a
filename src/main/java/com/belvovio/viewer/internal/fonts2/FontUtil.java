/*
 * Builds and resolves AWT font data keyed by family name. loadFontFaces fills a case-insensitive
 * sorted map with four faces per family, one for each AWT style. toFontFamilies wraps each key in
 * a FontFamily2 and logs and drops names that throw. resolveFamily maps a requested name to the
 * family AWT really picks, and caches only names that resolve to a different family that is not
 * the fallback.
 */
package com.belvovio.viewer.internal.fonts2;

import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringComparer;
import com.belvovio.viewer.internal.shared.platform.system.lib.fonts.NativeObjectBase;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FontFamily2;
import com.belvovio.viewer.internal.c.a.e.a.logging.Logger2;
import com.belvovio.viewer.internal.collections4.ItemList;

import java.awt.Font;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class FontUtil
{
    private static final HashMap<String, String> fontNameCache = new HashMap<String, String>();
    /**
     * The family AWT picks for an empty name, used to spot requests that fell back to the default
     * font.
     */
    private static final String fallbackFamily = new Font("", Font.PLAIN, 1).getFamily(Locale.ROOT);

    public static FontFamily2[] toFontFamilies(Map<String, Font[]> fonts, 
            NativeObjectBase locker)
    {
        ItemList<FontFamily2> families = new ItemList<FontFamily2>();
        // Keys are copied to an array so the index i follows the map's iteration order.
        String[] familyNames = fonts.keySet().toArray(new String[fonts.size()]);
        for(int i = 0; i < fonts.size(); i++)
        {
            try
            {
                families.add(new FontFamily2(familyNames[i], locker));
            }
            catch (RuntimeException x) 
            {
                // A failing name is logged and skipped, so the returned array can be shorter than
                // the map.
                Logger2.logInfo("Unable to crate FontFamily for :" + 
                        familyNames[i] + LineSeparators.newLine + x.getMessage());
            }
        }
        return families.toArray(new FontFamily2[0]);
    }
    
    public static Map<String, Font[]> loadFontFaces(String[] families)
    {
        TreeMap<String, Font[]> fonts = newFontMap();
        for(String family : families)
        {
            fonts.put(family, createFaces(family));
        }
        return fonts;
    }
    
    public static TreeMap<String, Font[]> newFontMap()
    {
        return new TreeMap<String, Font[]>(StringComparer.createIgnoreCase());
    }
    
    static Font[] createFaces(String familyName) 
    {
        // The array index is the AWT style value: 0 plain, 1 bold, 2 italic, 3 bold italic.
        Font[] result = new Font[4];
        for(int i = 0; i <= 3; i++)
        {
            result[i] = new Font(familyName, i, 1);
        }
        
        Font basic = null;
        // The first face whose real family matches the request becomes the base; if none matches,
        // all four are returned just as AWT built them.
        for(int i = 0; i <= 3; i++) 
        {
            if (familyName.equals(result[i].getFamily(Locale.ROOT))) 
            {
                basic = result[i];
                break;
            }
        }
        
        if (basic == null) 
        {
            return result;
        }
        
        for(int i = 0; i <= 3; ++i) 
        {
            // A face served from another family, for example a bold request answered by a
            // different family, is replaced by the same style derived from the base face, so all
            // four share one family.
            if (!familyName.equals(result[i].getFamily(Locale.ROOT)))
            {
                result[i] = basic.deriveFont(i);
            }
        }            
        return result;
    }
    
    public static String resolveFamily(String familyName) 
    {
        // Locks the static cache because any thread may call this method.
        synchronized (fontNameCache) 
        {
            String resolved = fontNameCache.get(familyName);
            if (resolved == null) 
            {
                resolved = new Font(familyName, Font.PLAIN, 1).getFamily(Locale.ROOT);
            }
            
            // Names that resolve to themselves or to the fallback family are returned unchanged
            // and never cached, so each call resolves them again.
            if (resolved.equals(familyName) || resolved.equals(fallbackFamily)) 
            {
                return familyName;
            }

            fontNameCache.put(familyName, resolved);
            return resolved;
        }
    }
}
