package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.primitives.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FontFamily2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.text.DefaultFontProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FontRepository;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.FileFontSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff.BaseObject;

/**
 * Provides font resolution functionality.
 * 
 * Keeps a cache of the default font families.
 */

public final class FontResolver {

/**
 * Cache for font families, keyed by family name.
 */
    private static final AttributeMap fontCache;

    static{
// The cache is filled once, when the class loads, from the default font provider. Every fallback
// lookup below reads only this cache, so if the provider supplies no families, findAvailableFont
// ends in an exception.
fontCache = new AttributeMap();
        DefaultFontProvider defaultFontProvider = new DefaultFontProvider();
        for(FontFamily2 font : defaultFontProvider.getFonts())
        {
            fontCache.put(font.getName74(), font);
        }
    }
    
    /**
 * Resolves a font for text rendering.
 * 
 * @param svgFont The font specification.
 * @param dataLoader The cache to look up custom fonts in.
 * @return An ImageFont that can be used for rendering.
 */
public static ImageFont resolveFont(Font2 svgFont, ImageDataCache dataLoader)
{
    // The size is read once and used on both the custom-font path and the fallback path.
    float fontSize = svgFont.getSize();
    
    // Try cache first for custom fonts
    if (!isStandardFontFamily(svgFont))
    {
        // A RuntimeException from the cache lookup or the style match is swallowed. A null family
        // is handled the same way: control falls through to createFont by name.
        try
        {
            FontFamily2 fontFamily = dataLoader.getFont(svgFont);
            if (fontFamily != null)
            {
                // A custom family may lack the requested style, so the nearest available style is
                // substituted.
                int compatibleStyle = findMatchingStyle(fontFamily, svgFont.getStyle());
                return new ImageFont(fontFamily, fontSize, compatibleStyle, 3);
            }
        }
        catch (java.lang.RuntimeException ex)
        {
            // In the case if such font was not found in cache continue with fallback logic to find a compatible font
        }
    }

    // Use fallback only for standard fonts or if custom font not found
    return createFont(svgFont.getName(), fontSize, svgFont.getStyle());
}

/**
 * Creates a font with the specified parameters.
 * 
 * Falls back to a font from the cache if the requested one cannot be created.
 * 
 * @param fontFamily The font family name.
 * @param emSize The font size in em units.
 * @param style The font style.
 * @return An ImageFont instance.
 */
public static ImageFont createFont(String fontFamily, float emSize, int style)
{
	// Fallback starts only when the ImageFont constructor throws a RuntimeException for the exact
	// name and style.
	try
    {
        // Try to use the exact font
        return new ImageFont(fontFamily, emSize, style, 3);
    }
    catch(java.lang.RuntimeException ex)
    {
        // Font could not be created - use fallback
        FontFamily2 fallbackFamily = findAvailableFont(fontFamily);
        // The fallback family may not offer the requested style. For example, if style 1 is
        // missing, the first available style of 3, 0, 1, 2 is used.
        int compatibleStyle = findMatchingStyle(fallbackFamily, style);
        // The font is rebuilt by the cached family's name, not by the family object.
        return new ImageFont(fallbackFamily.getName74(), emSize, compatibleStyle, 3);
    }
}

/**
 * Finds an available font from the cache.
 * 
 * @param requestedFamily The requested font family.
 * @return An available font family from cache.
 */
private static FontFamily2 findAvailableFont(String requestedFamily)
{
	// Try exact match first
    FontFamily2 font = getCachedFont(requestedFamily);
    // The lookup order is the exact name, then "Times New Roman", then any cached family.
    if (font != null)
    {
        return font;
    }
    
    

    // Fall back to Times New Roman
    font = getCachedFont("Times New Roman");
    if (font != null)
    {
        return font;
    }
    

    // Last resort: get any font from cache
    font = getAnyInstalledFont();
    if (font != null)
    {
        return font;
    }

    // This is reached only when the cache holds no families at all.
    throw new InvalidOperationException("No fonts are installed on the system.");
}

/**
 * Finds a matching style for the font, with fallback to available styles.
 * 
 * @param fontFamily The font family.
 * @param requestedStyle The requested font style.
 * @return A compatible font style.
 */
private static int findMatchingStyle(FontFamily2 fontFamily, int requestedStyle)
{
	// Check if the requested style is available
    if (fontFamily.isStyleAvailable(requestedStyle))
    {
        return requestedStyle;
    }

    // The order of each fallback array matters, because the first available entry wins. The
    // requested style is always tried before any of them.
    int[] fallbackStyles = null;

    // Define fallback style order based on requested style
    switch (requestedStyle)
    {
        case 1:
        case 2: // Bold or Italic
            fallbackStyles = new int[]
                { 3, 0, 1, 2 }; // Bold+Italic, Regular, Bold, Italic
            break;

        case 3: // Bold + Italic
            fallbackStyles = new int[]
                { 2, 1, 0, 3 }; // Italic, Bold, Regular, Bold+Italic
            break;

        default:
            fallbackStyles = new int[]
                { 0, 1, 2, 3 }; // Regular, Bold, then other styles.
            break;
    }

    // Try fallback styles in order
    for (int fallbackStyle : fallbackStyles)
    {
        // The loop returns on the first style the family reports as available.
        if (fontFamily.isStyleAvailable(fallbackStyle))
        {
            return fallbackStyle;
        }
    }

    // This should not happen as at least one style should be available
    throw new InvalidOperationException("No fonts of this family are available.");
}

/**
 * Gets a font from the cache by name.
 * 
 * @param fontFamily The font family name.
 * @return The cached FontFamily or null if not found.
 */
private static FontFamily2 getCachedFont(String fontFamily)
{
    return (FontFamily2) fontCache.get(fontFamily);
}

/**
 * Gets any font from the cache as a fallback of last resort.
 * 
 * @return Any available FontFamily from the cache or null if cache is empty.
 */
private static FontFamily2 getAnyInstalledFont()
{
	// Returns the first value in the cache's iteration order, or null when the cache is empty.
	for (Object cached : fontCache.values())
    {
        return (FontFamily2) cached;
    }
    
    return null;
}

/**
 * Checks if the font family is a standard system font that should use fallback.
 * 
 * @param svgFont The font specification.
 * @return true if it's a standard font family that should use fallback.
 */
private static boolean isStandardFontFamily(Font2 svgFont)
{
	// Only file-based sources can count as standard. Any other source returns false, so the
	// custom-font path is tried first.
	BaseObject fontSource = svgFont.getFontSource().getSource();

    if (!(fontSource instanceof FileFontSource)) {
        return false;
    }

    String filePath = ((FileFontSource)fontSource).getPath();
    // Use the file name without extension as the font family name
    String fontName = ByteConverter2.isNotNullOrEmpty(filePath) ? PathUtils2.getFileNameWithoutExtension(filePath) : null;

    // A null or empty path gives a null name and returns false without checking the folders.
    if (ByteConverter2.isNotNullOrEmpty(fontName)) {
        String[] sysFontFolders = FontRepository.getDefaultInstance().getSystemFontFolders();
        
        // Check if the font family name matches any name from the default font repository
        for (String sysFontFolder : sysFontFolders) {
            // The extension-less file name is compared with each entry from the default
            // repository's system font folders.
            if (ByteConverter2.matchesName(fontName, sysFontFolder)) {
                return true;
            }
        }
    }

    return false;
}

private FontResolver() {}
}
