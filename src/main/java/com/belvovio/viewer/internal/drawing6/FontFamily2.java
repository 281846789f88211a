/*
 * Resolves a font family name to AWT Font objects through a glyph source, then answers metric
 * queries per style value. Each metric prefers a FontFace from that source; without one, it
 * measures a derived AWT font at twice the em size and halves the result. Each instance caches
 * metrics and faces per style in two maps. The serif, sans-serif and default families are built
 * once when the class loads and handed out as clones.
 */
package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.glyphs2.AbstractGlyphSource;
import com.belvovio.viewer.internal.c.a.i.internal.glyphs2.DefaultFontSource;
import com.belvovio.viewer.internal.calendars2.InvokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontFace;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.rendering.AttributeMapper;
import com.belvovio.viewer.internal.c.a.i.internal.fallback.BasicAllocator;
import com.belvovio.viewer.internal.fallback.FontFallbackUtils;
import com.belvovio.viewer.internal.c.a.i.internal.fallback.CrossPaintContext;

import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class FontFamily2 implements Cloneable
{
    private static final FontFamily2 SERIF;
    private static final FontFamily2 SANS_SERIF;
    private static final FontFamily2 DEFAULT;
    private static final DefaultFontSource FONT_PROVIDER = new DefaultFontSource();
    /**
     * Single AWT component used only to obtain FontMetrics for derived fonts.
     */
    private static final Container metricsContainer = new Container();
    private AbstractGlyphSource fontSource;
    private String name;
    private final Map<Integer, FontMetrics> metricsCache = new HashMap<Integer, FontMetrics>();
    private final Map<Integer, FontFace> glyphCache = new HashMap<Integer, FontFace>();
    /**
     * Indexed by style & 3 in selectFont; initialize requires entry 0 to be non-null, while other
     * entries may be null.
     */
    private Font[] fonts;

    /**
     * True when the resolved family is a Java logical family (Serif, SansSerif, Monospaced, Dialog
     * or DialogInput), compared in lower case.
     */
    private boolean genericFamily;

    static
    {
        FontFamily2 serif = BasicAllocator.createFamily(2);
        FontFamily2 sansSerif = BasicAllocator.createFamily(1);
        FontFamily2 def = BasicAllocator.createFamily(0);

        SERIF = serif;
        SANS_SERIF = sansSerif;
        DEFAULT = def;
    }

    /**
     * Copies source, fonts, name and the generic flag from an allocated family, but starts with
     * empty caches.
     */
    public FontFamily2(int genericFamilyId)
    {
        FontFamily2 source = BasicAllocator.createFamily(genericFamilyId);
        this.fontSource = source.fontSource;
        this.fonts = source.fonts;
        this.name = source.name;
        this.genericFamily = source.genericFamily;
    }

    public FontFamily2(String fontName)
    {
        this(fontName, null);
    }

    public FontFamily2(String fontName, AbstractGlyphSource fontSource)
    {
        initialize(fontName, fontSource);
    }

    public static FontFamily2[] listFamilies()
    {
        return FONT_PROVIDER.listFamilies();
    }

    /**
     * Object.clone is shallow, so the clone shares fonts and both caches with the static instance.
     */
    public static FontFamily2 getSerif()
    {
        return (FontFamily2) SERIF.cloneInstance();
    }

    public static FontFamily2 getSansSerif()
    {
        return (FontFamily2) SANS_SERIF.cloneInstance();
    }

    public static FontFamily2 getDefault()
    {
        return (FontFamily2) DEFAULT.cloneInstance();
    }

    public String getName()
    {
        return this.name;
    }

    public void release()
    {
    }

    /**
     * Equality depends only on the name; hashCode lowercases it, so names that differ only in case
     * hash alike.
     */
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

        return StringHelper.compare(getName(), ((FontFamily2) obj).getName(), true) == 0;
    }

    /**
     * graphics is only null-checked; the result is the same list as listFamilies.
     */
    public static FontFamily2[] listFamiliesFor(Object graphics)
    {
        if (graphics == null)
        {
            throw new ArgumentNullException("graphics");
        }

        return FONT_PROVIDER.listFamilies();
    }

    public int hashCode()
    {
        return getName().toLowerCase().hashCode();
    }

    /**
     * Any exception during locale conversion or lookup returns getName() instead.
     */
    public String getLocalizedName(int language)
    {
        try
        {
            Locale locale = InvokeContext.toLocale(new InvokeContext(language));
            return this.fonts[0].getFamily(locale);
        }
        catch (Exception ex)
        {
            return getName();
        }
    }

    public String toString()
    {
        return StringHelper.format("[{0}: Name={1}]", new Object[]{getClass().getName(), getName()});
    }

    /**
     * Uses the given source, else the fallback utilities' source, else FONT_PROVIDER. A name with
     * no fonts is replaced by CrossPaintContext.substitute until fonts are found or the substitute
     * equals the current name. The stored name is the resolved family name, which may differ from
     * the one passed in.
     */
    private void initialize(String fontName, AbstractGlyphSource fontSource)
    {
        if (fontName == null) throw new ArgumentNullException("name");

        if (fontSource == null)
        {
            AbstractGlyphSource _fontSource = FontFallbackUtils.getFontSource();
            this.fontSource = TypeHelper.orDefault(_fontSource, FONT_PROVIDER);
        }
        else
        {
            this.fontSource = fontSource;
        }

        Font[] fonts;
        while (true)
        {
            fonts = this.fontSource.getSource().findFonts(fontName);
            if (fonts != null)
            {
                break;
            }

            String substitution = CrossPaintContext.substitute(fontName);
            if (fontName.equals(substitution))
            {
                break;
            }
            else
            {
                fontName = substitution;
            }
        }

        // Null means no lookup succeeded; a null first entry means the family was found but cannot
        // be used.
        if (fonts == null)
        {
            throw new ArgumentException(StringHelper.format("FontFamily '{0}' not found", new Object[]{fontName}), fontName);
        }

        if (fonts[0] == null)
        {
            throw new ArgumentException(StringHelper.format("FontFamily '{0}' not supported", new Object[]{fontName}), fontName);
        }

        this.fonts = fonts;
        this.name = this.fonts[0].getFamily();

        String _name = this.name.toLowerCase();
        this.genericFamily = "sansserif".equals(_name) ||
                             "serif".equals(_name) ||
                             "monospaced".equals(_name) ||
                             "dialog".equals(_name) ||
                             "dialoginput".equals(_name);
    }

    /**
     * Cached per style. The font is sized at twice the em size, for example 4096 for the default
     * 2048. The fallback getters then shift each metric right by one, so a measured ascent of 3700
     * is reported as 1850.
     */
    private FontMetrics getMetrics(int style)
    {
        FontMetrics metrics = this.metricsCache.get(style);
        if (metrics == null)
        {
            Font font = selectFont(style);

            Map attributes = AttributeMapper.mapAttributes(font.getAttributes(), style, true);
            attributes.put(TextAttribute.SIZE, (float) (getEmSize(style) << 1));
            metrics = metricsContainer.getFontMetrics(font.deriveFont(attributes));
            this.metricsCache.put(style, metrics);
        }

        return metrics;
    }

    /**
     * Keyed by the full style value, so underline or strikeout bits produce separate cache entries
     * for the same face lookup.
     */
    public FontFace getGlyphInfo(int style)
    {
        FontFace glyph = this.glyphCache.get(style);
        if (glyph == null)
        {
            glyph = this.fontSource.getSource().findFace(getName(), style);
            this.glyphCache.put(style, glyph);
        }

        return glyph;
    }

    private com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontFamily2 getFontInfo()
    {
        return this.fontSource.getSource().findFamily(getName());
    }

    /**
     * Returns the face's ascender in font units when a face exists, otherwise the halved AWT
     * ascent; the descent, line-spacing and em-size getters follow the same rule.
     */
    public int getAscentOrGlyph(int style)
    {
        FontFace glyph = getGlyphInfo(style);
        return glyph == null ? getFallbackAscent(style) : glyph.getAscender();
    }

    public int getFallbackAscent(int style)
    {
        return getMetrics(style).getAscent() >> 1;
    }

    public int getDescentOrGlyph(int style)
    {
        FontFace glyph = getGlyphInfo(style);
        return glyph == null ? getFallbackDescent(style) : glyph.getDescender();
    }

    private int getFallbackDescent(int style)
    {
        return getMetrics(style).getDescent() >> 1;
    }

    public int getLineSpacing(int style)
    {
        FontFace glyph = getGlyphInfo(style);
        return glyph == null ? getFallbackLineSpacing(style) : glyph.getLineHeight();
    }

    private int getFallbackLineSpacing(int style)
    {
        return getMetrics(style).getHeight() >> 1;
    }

    public int getEmSize(int style)
    {
        FontFace glyph = getGlyphInfo(style);
        return glyph == null ? getDefaultEmSize(style) : glyph.getUnitsPerEm();
    }

    private int getDefaultEmSize(int style)
    {
        return 2048;
    }

    /**
     * Logical families need only an AWT font. Others are supported if a face exists. Without a
     * face, they fall back to the AWT font test when family info has no faces, and are also
     * supported when the combined flags are 0.
     */
    public boolean isSupported(int style)
    {
        if (this.genericFamily)
        {
            return hasFont(style);
        }

        boolean result = getGlyphInfo(style) != null;
        if (!result)
        {
            com.belvovio.viewer.internal.c.a.i.internal.fonttables.FontFamily2 family = getFontInfo();
            if ((family == null) || (family.getFaceCount() == 0))
            {
                return hasFont(style);
            }

            if (family.getCombinedFlags() == 0)
            {
                return true;
            }
        }

        return result;
    }

    /**
     * selectFont falls back to entry 0, so this is false only when both the style's entry and
     * entry 0 are null.
     */
    public boolean hasFont(int style)
    {
        return selectFont(style) != null;
    }

    /**
     * Scales the difference between the AWT ascent and the face ascent by baseScale over the em
     * size; a zero AWT ascent is replaced by the serif family's ascent. Example: 1850 and 1854
     * with scale 12 and em 2048 give -4 * 12 / 2048, about -0.023.
     */
    public float getScaledBaselineOffset(int style, float baseScale)
    {
        int ascent = getFallbackAscent(style);
        if (ascent == 0)
        {
            ascent = getSerif().getAscentOrGlyph(style);
        }
        return (ascent - getAscentOrGlyph(style)) * baseScale / getEmSize(style);
    }

    /**
     * Bold is bit 1 and italic bit 2, so style 5 (bold plus underline) picks index 1.
     */
    Font selectFont(int style)
    {
        Font f = this.fonts[style & 3];
        return (f == null ? this.fonts[0] : f);
    }

    /**
     * The class implements Cloneable, so the exception is not expected and is rethrown unchecked.
     */
    protected Object cloneInstance()
    {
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
