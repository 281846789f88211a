package com.belvovio.viewer.internal.drawing8;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.shared.common.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.shared.common.system.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.DefaultFontManager;
import com.belvovio.viewer.internal.vendor.rendering.engine.core.fontmanagement.FontManagerBase;
import com.belvovio.viewer.internal.c.a.s.c.graphics.FontUtils;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.opentype.FontFamilyEntry;
import com.belvovio.viewer.internal.shared.common.system.drawing.opentype.OpenTypeMetrics;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shared.common.system.drawing.fallback.DefaultFontSource;
import com.belvovio.viewer.internal.fonts.fallback.FontNameMap;
import com.belvovio.viewer.internal.fonts.fallback.FontResolver;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A font family backed by one <c>java.awt.Font</c> per style.
 */
public final class FontFamily2 implements Cloneable
{

    /**
     * The static initializer resolves the three generic families. A getter re-resolves lazily only
     * if its field is still null, and returns a shallow clone.
     */
    private static FontFamily2 serif;
    private static FontFamily2 sansSerif;
    private static FontFamily2 monospaced;

    /**
     * Shared by every instance built without a font manager, and also the source for getAll.
     */
    private static final DefaultFontManager registry = new DefaultFontManager();

    /**
     * Used only to obtain FontMetrics for derived fonts. One component serves all instances.
     */
    private static final Container metricsContainer = new Container();

    private FontManagerBase fontSystem;

    private String familyName;

    /**
     * Both caches are keyed by the full style value passed in. Shallow clones from copy share
     * these maps with the original.
     */
    private Map<Integer, FontMetrics> metricsCache = new HashMap<Integer, FontMetrics>();
    private Map<Integer, OpenTypeMetrics> glyphMetricsCache = new HashMap<Integer, OpenTypeMetrics>();

    /**
     * Indexed by style & (BOLD | ITALIC), so slot 0 is plain, 1 bold, 2 italic and 3 bold italic.
     * After init, slot 0 is never null.
     */
    private Font[] fonts;
    /**
     * True when the resolved family is one of Java's logical font names. hasGlyph then only checks
     * that a font exists.
     */
    private boolean generic;

    /**
     * resolveFont is called with 2, 1 and 0 for serif, sans-serif and monospaced. The lazy getters
     * use the same codes.
     */
    static
    {
        FontFamily2 first = FontResolver.resolveFont(2);
        FontFamily2 second = FontResolver.resolveFont(1);
        FontFamily2 third = FontResolver.resolveFont(0);
        serif = first;
        sansSerif = second;
        monospaced = third;
    }

    /**
     * Initializes a new instance of the <c>FontFamily</c> class with the specified name.
     *
     * @param name The name of the new <c>FontFamily</c>.
     */
    public FontFamily2(String name)
    {
        this(name, null);
    }

    /**
     * Initializes a new instance of the <c>FontFamily</c> class with the specified name and font manager.
     *
     * @param name        The name of the new <c>FontFamily</c>.
     * @param fontManager The font manager to use, or null for a default one.
     */
    public FontFamily2(String name, FontManagerBase fontManager)
    {
        this.init(name, fontManager);
    }

    /**
     * Returns an array of all font families available.
     *
     * @return Returns an array of all font families available.
     */
    public static FontFamily2[] getAll()
    {
        return registry.getFonts();
    }

    /**
     * Returns a copy of the generic Serif <c>FontFamily</c>.
     *
     * @return Returns a copy of the generic Serif <c>FontFamily</c>.
     */
    public static FontFamily2 getSerif()
    {
        // Covers the case where resolution in the static initializer produced null.
        if (serif == null)
        {
            serif = FontResolver.resolveFont(2);
        }

        return (FontFamily2) serif.copy();
    }

    /**
     * Returns a copy of the generic Sans Serif <c>FontFamily</c>.
     *
     * @return Returns a copy of the generic Sans Serif <c>FontFamily</c>.
     */
    public static FontFamily2 getSansSerif()
    {
        if (sansSerif == null)
        {
            sansSerif = FontResolver.resolveFont(1);
        }

        return (FontFamily2) sansSerif.copy();
    }

    /**
     * Returns a copy of the generic monospaced <c>FontFamily</c>.
     *
     * @return Returns a copy of the generic monospaced <c>FontFamily</c>.
     */
    public static FontFamily2 getMonospaced()
    {
        if (monospaced == null)
        {
            monospaced = FontResolver.resolveFont(0);
        }

        return (FontFamily2) monospaced.copy();
    }

    /**
     * Gets the name of the font family.
     *
     * @return Gets the name of the font family.
     */
    public String getFamilyName()
    {
        return this.familyName;
    }

    /**
     * Does nothing.
     */
    public void reset()
    {
    }

    /**
     * Gets a value indicating whether the specified object is an <c>FontFamily</c>
     * with the same name, ignoring case.
     *
     * @param obj The object to test.
     * @return true if the obj parameter is an <c>FontFamily</c> with the same name; otherwise, false.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }

        if (!(obj instanceof FontFamily2))
        {
            return false;
        }

        FontFamily2 that = (FontFamily2) obj;

        // Names are compared ignoring case. hashCode lower-cases the name so equal families hash
        // alike.
        return StringUtil.compareIgnoreCase(this.getFamilyName(), that.getFamilyName(), true) == 0;
    }

    /**
     * Gets a hash code for this object.
     *
     * @return Returns the hash code of the lower-case family name.
     */
    @Override
    public int hashCode()
    {
        return this.getFamilyName().toLowerCase().hashCode();
    }

    /**
     * Gets the name of this <c>FontFamily</c> localized for the specified culture.
     *
     * @param language A <c>int</c> identifying the language to use for the localization.
     * @return String that represents the localized name of this <c>FontFamily</c>,
     * or the family name if it cannot be localized.
     */
    public String getLocalizedFamilyName(int language)
    {
        // Any failure, including an unconvertible language code, falls back to the family name.
        // fonts[0] is always set after init.
        try
        {
            Locale locale = CultureInfo2.toLocale(new CultureInfo2(language));
            return this.fonts[0].getFamily(locale);
        }
        catch (Exception ignored)
        {
            return this.getFamilyName();
        }
    }

    @Override
    public String toString()
    {
        return StringUtil.format("[{0}: Name={1}]", this.getClass().getName(), this.getFamilyName());
    }

    private void init(String name, FontManagerBase fontSystem)
    {
        if (name == null)
        {
            throw new ArgumentNullException3("name");
        }

        // A null manager gets a fresh font system over the shared registry on every construction.
        if (fontSystem == null)
        {
            this.fontSystem = TypeUtil.createFontSystem(DefaultFontSource.create(), registry);
        }
        else
        {
            this.fontSystem = fontSystem;
        }

        Font[] fonts;

        String alternativeName = null;
        String fontName = name;

        // try substitute names until fonts are found or no other substitute exists
        while ((fonts = this.fontSystem.getFontCache().findFonts(fontName)) == null)
        {
            // The loop ends when fonts are found or when substitute returns its input unchanged.
            // It relies on substitution reaching such a fixed point.
            alternativeName = FontNameMap.substitute(fontName);
            if (fontName.equals(alternativeName))
            {
                break;
            }

            fontName = alternativeName;
        }

        if (fonts == null)
        {
            // The message names the last substitute tried, not the requested name.
            throw new ArgumentException2(StringUtil.format("FontFamily '{0}' not found", fontName), fontName);
        }

        // Rejected because getFont falls back to slot 0 for every missing style.
        if (fonts[0] == null)
        {
            throw new ArgumentException2(StringUtil.format("FontFamily '{0}' not supported", fontName), fontName);
        }

        this.fonts = fonts;
        // The stored name comes from the font, so it can differ from the requested name in case or
        // be a substitute.
        this.familyName = this.fonts[0].getFamily();

        String lowercase = this.familyName.toLowerCase();

        this.generic = ("sansserif".equals(lowercase)
                || "serif".equals(lowercase)
                || "monospaced".equals(lowercase)
                || "dialog".equals(lowercase)
                || "dialoginput".equals(lowercase));
    }

    private FontMetrics getMetrics(int style)
    {
        FontMetrics metrics = metricsCache.get(style);
        if (metrics == null)
        {
            Font font = this.getFont(style);

            Map<TextAttribute, Object> attrs = FontUtils.applyStyle(
                    font.getAttributes(), style, true);

            // The font is derived at twice the em size; the FromMetrics methods halve the results.
            // Example: em size 2048 gives size 4096f, and an ascent of 3600 reports 1800.
            attrs.put(TextAttribute.SIZE, (float) (getEmSize(style) << 1));

            metrics = metricsContainer.getFontMetrics(font.deriveFont(attrs));

            metricsCache.put(style, metrics);
        }
        return metrics;
    }

    public OpenTypeMetrics getGlyphMetrics(int style)
    {
        // A null load result is stored, but it reads back as a miss, so loading is retried on
        // every call.
        OpenTypeMetrics metrics = glyphMetricsCache.get(style);
        if (metrics == null)
        {
            metrics = this.fontSystem.getFontCache().loadMetrics(this.getFamilyName(), style);
            glyphMetricsCache.put(style, metrics);
        }
        return metrics;
    }

    private FontFamilyEntry getFontInfo()
    {
        return fontSystem.getFontCache().findFamily(this.getFamilyName());
    }

    public int getAscent8(int style)
    {
        OpenTypeMetrics metrics = this.getGlyphMetrics(style);

        // Prefers OpenType metrics; otherwise halved AWT metrics put the value on the same scale
        // as getEmSize.
        return metrics == null ? this.getAscentFromMetrics(style) : metrics.getAscent();
    }

    public int getAscentFromMetrics(int style)
    {
        return this.getMetrics(style).getAscent() >> 1; // metrics were taken at twice the em size
    }

    public int getDescent8(int style)
    {
        OpenTypeMetrics metrics = this.getGlyphMetrics(style);

        return ((metrics == null ? this.getDescentFromMetrics(style) : metrics.getDescent()));
    }

    private int getDescentFromMetrics(int style)
    {
        return this.getMetrics(style).getDescent() >> 1;  // metrics were taken at twice the em size
    }

    public int getEmSize(int style)
    {
        OpenTypeMetrics metrics = this.getGlyphMetrics(style);

        return metrics == null ? this.getDefaultEmSize(style) : metrics.getEmSize();
    }

    private int getDefaultEmSize(int style)
    {
        // Used only when no glyph metrics load; the style argument is ignored.
        return 2048;
    }

    public int getLineSpacing(int style)
    {
        OpenTypeMetrics metrics = this.getGlyphMetrics(style);

        return metrics == null ? this.getLineSpacingFromMetrics(style) : metrics.getLineSpacing();
    }

    private int getLineSpacingFromMetrics(int style)
    {
        return this.getMetrics(style).getHeight() >> 1;
    }

    public boolean hasGlyph(int style)
    {
        // Generic families only report whether a font exists for the style.
        if (this.generic)
        {
            return this.hasFont(style);
        }

        OpenTypeMetrics metrics = this.getGlyphMetrics(style);
        boolean result = metrics != null;

        if (!result)
        {
            FontFamilyEntry family = this.getFontInfo();

            // With no family entry or no faces, the answer falls back to font presence.
            if (family == null || family.getFaceCount() == 0)
            {
                return this.hasFont(style);
            }

            int chars = family.getUnicodeRanges();

            // Without glyph metrics, only a unicode range value of 0 counts as having the glyph.
            result = chars == 0 ? true : false;
        }

        return result;
    }

    public boolean hasFont(int style)
    {
        return this.getFont(style) != null;
    }

    Font getFont(int style)
    {
        // The mask limits the index to 0..3. An empty style slot falls back to the plain font.
        Font font = this.fonts[style & (Font.BOLD | Font.ITALIC)];
        if (font == null)
        {
            font = this.fonts[Font.PLAIN];
        }

        return font;
    }

    /**
     * Creates and returns a copy of this object.
     *
     * @return a copy of this object
     */
    protected Object copy()
    {
        // Object.clone is shallow, so the copy shares the fonts array and both caches.
        try
        {
            return this.clone();
        }
        catch (CloneNotSupportedException ex)
        {
            throw new IllegalStateException(ex);
        }
    }
}
