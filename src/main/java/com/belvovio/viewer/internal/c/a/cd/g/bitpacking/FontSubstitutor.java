/*
 * Maps font requests onto installed system fonts. A static initializer indexes installed families
 * by their first localized name in fontCache. Width ratios (space width over size at 12 points)
 * fill the sorted widthCache, lazily through loadWidthTables. Each setter reads the current or
 * alternate descriptor through currentStyle, builds a replacement through createFont, which
 * reports when the font manager returned another family, and hands it back through commit.
 * Descriptors for which isDrFontBased is true are mostly left alone or copied rather than rebuilt
 * by name.
 */
package com.belvovio.viewer.internal.c.a.cd.g.bitpacking;

import com.belvovio.viewer.internal.core.base.engine.pcl.colors.PclColorTable;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.font2.Glyph;
import com.belvovio.viewer.internal.font2.GlyphBitmap;
import com.belvovio.viewer.internal.font2.ImageType;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.TextMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ConsoleHelper;
import com.belvovio.viewer.internal.core.base.engine.pcl.lang.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.pcl5.render.FontStyle;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.geometry6.FontFamily2;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.SortedDictionary2;

import java.util.Iterator;

public class FontSubstitutor implements StyleApplier {
    /**
     * The static block reads this flag once, during class initialization; width ratios are
     * collected then when it is false at that point, and otherwise on the first closest-font
     * lookup.
     */
    public static boolean fallbackEnabled = true;
    /**
     * True once width ratios have been collected. loadWidthTables checks and sets it under its
     * lock, so its scan runs at most once.
     */
    private static boolean widthTablesLoaded;
    /**
     * Shared by all instances and keyed by each family's localized name at index 0. For a repeated
     * name, the first family seen is kept.
     */
    protected static final Dictionary2<String, FontFamily2> fontCache = new Dictionary2<>();
    /**
     * Keyed by space width divided by size for a 12-point default-style instance; a 3-point space
     * gives 0.25. Only the first font found for a ratio is stored. Sorted keys let findClosestFont
     * walk ratios in order.
     */
    protected static final SortedDictionary2<Float, FontDescriptor> widthCache = new SortedDictionary2<>();
    /**
     * Ratio and descriptor of the last scanned font whose name contains Courier. findClosestFont
     * checks these before the sorted scan.
     */
    public static float courierWidthRatio;
    static FontDescriptor courier;
    /**
     * Same as the Courier pair, for the last font whose name contains Times New Roman; checked
     * right after Courier.
     */
    public static float timesWidthRatio;
    static FontDescriptor times;
    /**
     * Half-width of the window in which Courier or Times wins outright. With 0.01, a requested
     * ratio of 0.25 accepts 0.24 through 0.26.
     */
    public static float tolerance = 0.01F;
    /**
     * Source of the current and alternate descriptors, the numeric-name font cache and the context
     * used for substitution reports.
     */
    ContentHost host;

    static {
        // Runs once at class load, before any instance exists, so fontCache is filled before the
        // first lookup.
        for (FontFamily2 f : FontFamily2.getInstalledFamilies()) {
            if (!fontCache.containsKey(f.getLocalizedName(0))) {
                fontCache.addItem(f.getLocalizedName(0), f);
                if (!fallbackEnabled) {
                    FontDescriptor descr = new FontDescriptor(FontManager.getInstance().createSizedFont(f.getLocalizedName(0), 12.0F, FontStyle.DEFAULT_STYLE));
                    float currRatio = descr.getSpaceWidth() / descr.getSize();
                    // Symbol, Wingdings and Webdings are excluded so width matching cannot pick
                    // them.
                    if (!(Strings.indexOf(f.getLocalizedName(0), "Symbol") != -1 || Strings.indexOf(f.getLocalizedName(0), "Wingdings") != -1 || Strings.indexOf(f.getLocalizedName(0), "Webdings") != -1)) {
                        if (!widthCache.containsKey(currRatio)) {
                            widthCache.addItem(Float.valueOf(currRatio), descr);
                        }
                        if (Strings.indexOf(descr.getName(), "Courier") != -1) {
                            courierWidthRatio = currRatio;
                            courier = descr;
                        } else if (Strings.indexOf(descr.getName(), "Times New Roman") != -1) {
                            timesWidthRatio = currRatio;
                            times = descr;
                        }
                    }
                }
            }
        }
        // Records whether the ratios were collected here, so that loadWidthTables skips a repeat
        // scan.
        widthTablesLoaded = !fallbackEnabled;
    }

    /**
     * Uses the outline flag as the bold state and acts only when it differs from value. It changes
     * the current font when the host has one, otherwise the alternate font. Descriptors for which
     * isDrFontBased is true are copied; others are recreated from name, size and style bits, with
     * the monospace flag copied over explicitly.
     */
    public void toggleBold(boolean value) {
        FontDescriptor resultDescr;
        if (this.host.hasCurrentFont()) {
            if (this.host.currentFont().isOutlined() != value) {
                resultDescr = null;
                if (this.host.currentFont().isDrFontBased()) {
                    resultDescr = this.host.currentFont().copy();
                } else {
                    resultDescr = new FontDescriptor(createFont(this.host.currentFont().getName(), this.host.currentFont().getSize(), this.host.currentFont().getSource().getStyleBits()));
                    resultDescr.setMonospace(this.host.currentFont().isMonospace());
                }
                resultDescr.setOutlined(value);
                // Goes to host.apply or applyAlt directly, not through commit, so a subclass that
                // redirects commit does not see this change.
                this.host.apply(resultDescr);
            }
        } else if (this.host.alternateFont().isOutlined() != value) {
            resultDescr = null;
            if (this.host.alternateFont().isDrFontBased()) {
                resultDescr = this.host.alternateFont().copy();
            } else {
                resultDescr = new FontDescriptor(createFont(this.host.alternateFont().getName(), this.host.alternateFont().getSize(), this.host.alternateFont().getSource().getStyleBits()));
                resultDescr.setMonospace(this.host.alternateFont().isMonospace());
            }
            resultDescr.setOutlined(value);
            this.host.applyAlt(resultDescr);
        }
    }

    public FontSubstitutor(ContentHost oHostDelegate) {
        this.host = oHostDelegate;
    }

    /**
     * Builds a font from name, style flags and size, and commits it to the current or alternate
     * state.
     */
    @Override
    public void setFont(String value, boolean isBold, boolean isItalic, float size, boolean isMonospace, boolean isAlternate) {
        FontDescriptor resultDescr = null;
        int[] outval = {0};
        // A name that parses as an integer is first looked up in the host font cache. Only a miss,
        // or a non-numeric name, builds a new font.
        boolean hasResult = IntFormatter.tryParse(value, outval);
        int result = outval[0];
        if (hasResult) {
            resultDescr = this.host.fontCache().findCached(value, isBold, isItalic, size, isMonospace);
        }
        if (resultDescr == null) {
            // The parsed number is overwritten here by the style flags, which are computed from
            // the booleans.
            result = styleFlags(isBold, isItalic);
            // The second flag is passed as false and the monospace flag as the third. An unknown
            // name therefore falls back to Courier New when monospace is requested and to Times
            // New Roman otherwise.
            String name = findSubstitute(value, false, isMonospace);
            // A negative size means keep the size of the current descriptor. For example,
            // setFont("Foo", true, false, -1, false, false) builds a bold font at the current
            // size.
            if (size < 0.0f) {
                size = currentStyle(isAlternate).getSize();
            }
            resultDescr = new FontDescriptor(createFont(name, size, result));
        }
        commit(resultDescr, isAlternate);
    }

    /**
     * Swaps only the family and keeps the current size and style bits. The current monospace flag
     * decides the fallback family. Nothing changes when isDrFontBased is true.
     */
    @Override
    public void setFontName(String value, boolean isAlternate) {
        FontDescriptor descr = currentStyle(isAlternate);
        String name = findSubstitute(value, false, descr.isMonospace());
        if (!descr.isDrFontBased()) {
            commit(new FontDescriptor(createFont(name, descr.getSize(), descr.getSource().getStyleBits())), isAlternate);
        }
    }

    /**
     * Replaces style and size together and keeps the family. styleFlags already yields 0 to 3, so
     * no normalizing is needed.
     */
    @Override
    public void setStyleAndSize(boolean isItalic, boolean isBold, float size, boolean isAlternate) {
        int result = styleFlags(isBold, isItalic);
        FontDescriptor descr = currentStyle(isAlternate);
        if (!descr.isDrFontBased()) {
            commit(new FontDescriptor(createFont(descr.getName(), size, result)), isAlternate);
        }
    }

    /**
     * Replaces only the style, keeping name and size. normalizeIndex passes 0 to 3 through
     * unchanged.
     */
    @Override
    public void setStyle(boolean isItalic, boolean isBold, boolean isAlternate) {
        int result = styleFlags(isBold, isItalic);
        FontDescriptor descr = currentStyle(isAlternate);
        if (!descr.isDrFontBased()) {
            commit(new FontDescriptor(createFont(descr.getName(), descr.getSize(), normalizeIndex(result))), isAlternate);
        }
    }

    /**
     * Keeps the bold state read from the source font and sets only italic. It uses the same
     * encoding as styleFlags: 0 plain, 1 bold, 2 italic, 3 both.
     */
    @Override
    public void setItalic(boolean value, boolean isAlternate) {
        FontDescriptor descr = currentStyle(isAlternate);
        if (!descr.isDrFontBased()) {
            int style;
            if (descr.getSource().isBold()) {
                if (value) {
                    style = 3;
                } else {
                    style = 1;
                }
            } else if (value) {
                style = 2;
            } else {
                style = 0;
            }
            commit(new FontDescriptor(createFont(descr.getName(), descr.getSize(), normalizeIndex(style))), isAlternate);
        }
    }

    /**
     * Mirror of setItalic: italic is kept from the source font and bold is set. An italic font
     * made bold becomes 3.
     */
    @Override
    public void setBold(boolean value, boolean isAlternate) {
        FontDescriptor descr = currentStyle(isAlternate);
        if (!descr.isDrFontBased()) {
            int style;
            if (descr.getSource().isItalic()) {
                if (value) {
                    style = 3;
                } else {
                    style = 2;
                }
            } else if (value) {
                style = 1;
            } else {
                style = 0;
            }
            commit(new FontDescriptor(createFont(descr.getName(), descr.getSize(), normalizeIndex(style))), isAlternate);
        }
    }

    /**
     * A monospace descriptor is resized in place and returned early, without building a new font
     * or calling commit. Otherwise the absolute size builds or scales the font, and a negative
     * request is applied afterwards with negate.
     */
    @Override
    public void setSize(float value, boolean isAlternate) {
        FontDescriptor descr = currentStyle(isAlternate);
        if (descr.isMonospace()) {
            descr.setSize(value);
            return;
        }
        float absValue = MathOps.abs(value);
        if (descr.isDrFontBased()) {
            // Type value 4 is copied before scaling, so the descriptor returned by currentStyle
            // stays unchanged until commit.
            if (EnumUtil.isSameEnumValue(ImageType.class, descr.getDrFont().getFontInfo().getType(), ImageType.class, 4L)) {
                descr = descr.copy();
                descr.scaleTo(absValue);
            } else if (!EnumUtil.isSameEnumValue(ImageType.class, descr.getDrFont().getFontInfo().getType(), ImageType.class, 0L)
                    && EnumUtil.isSameEnumValue(ImageType.class, descr.getDrFont().getFontInfo().getType(), ImageType.class, 1L)) {
            }
        } else {
            // Flags outside 0 to 3 become 0 before the font is recreated.
            descr = new FontDescriptor(createFont(descr.getName(), absValue, normalizeIndex(descr.getFlags())));
        }
        // For example, setSize(-10) builds a 10-point font and then negates it.
        if (value < 0.0f) {
            descr.negate();
        }
        commit(descr, isAlternate);
    }

    /**
     * Does nothing when the source has no DR font. For type values 0 and 1 with decorations,
     * adjustLineHeight first sets the space width from the glyphs. With fallbackEnabled set, the
     * source itself is rescaled by adjustSize and committed. Otherwise a substitute from
     * cloneForFont is committed with the source's DR font attached.
     */
    @Override
    public void applyFont(FontDescriptor source, boolean isAlternate) {
        FontDescriptor result;
        if (source.getDrFont() != null) {
            boolean isType10 = EnumUtil.isSameEnumValue(ImageType.class, source.getDrFont().getFontInfo().getType(), ImageType.class, 0L)
                    || EnumUtil.isSameEnumValue(ImageType.class, source.getDrFont().getFontInfo().getType(), ImageType.class, 1L);
            if (isType10 && source.getDrFont().getDecorations().size() > 0) {
                adjustLineHeight(source, source.getDrFont().getDecorations());
            }
            if (fallbackEnabled) {
                result = adjustSize(source, isAlternate);
            } else {
                result = cloneForFont(source);
                result.setDrFont(source.getDrFont());
            }
            commit(result, isAlternate);
        }
    }

    /**
     * Switches to Courier New when monospace is turned on and to Times New Roman when it is turned
     * off, keeping bold, italic and size. Nothing is sent when the flag already matches.
     */
    @Override
    public void setMonospaceFont(boolean value, boolean isAlternate) {
        FontDescriptor descr = currentStyle(isAlternate);
        if (!descr.isMonospace() && value) {
            setFont("Courier New", descr.isBold(), descr.isItalic(), descr.getSize(), value, isAlternate);
        } else if (descr.isMonospace() && !value) {
            setFont("Times New Roman", descr.isBold(), descr.isItalic(), descr.getSize(), value, isAlternate);
        }
    }

    /**
     * Only sets the flag on the current descriptor in place; no font is built and commit is not
     * called.
     */
    @Override
    public void setMonospace(boolean value, boolean isAlternate) {
        currentStyle(isAlternate).setMonospace(value);
    }

    /**
     * Acts only on monospace descriptors for which isDrFontBased is false. Ascent and descent are
     * saved first and written back onto the new descriptor after commit.
     */
    @Override
    public void setPitch(float value, boolean isAlternate) {
        FontDescriptor descr = currentStyle(isAlternate);
        if (descr.isMonospace() && !descr.isDrFontBased()) {
            float scale = descr.getSource().getScaleFactor();
            descr.getAdvance();
            float ascent = descr.getAscent();
            float descent = descr.getDescent();
            // The new scale is reciprocalPoints(value) divided by the current space width, times
            // the current scale factor. A reciprocal of 6 points with a 3-point space doubles the
            // scale.
            float valueToScale = PageLayoutUtils.reciprocalPoints(value) / descr.getSpaceWidth();
            scale = descr.getSource().getScaleFactor() * valueToScale;
            // The absolute scale becomes the font size, and a negative scale is applied afterwards
            // with negate.
            float absValue = MathOps.abs(scale);
            if (descr.isDrFontBased()) {
                if (EnumUtil.isSameEnumValue(ImageType.class, descr.getDrFont().getFontInfo().getType(), ImageType.class, 4L)) {
                    descr = descr.copy();
                    descr.scaleTo(absValue);
                } else if (!EnumUtil.isSameEnumValue(ImageType.class, descr.getDrFont().getFontInfo().getType(), ImageType.class, 0L)
                        && EnumUtil.isSameEnumValue(ImageType.class, descr.getDrFont().getFontInfo().getType(), ImageType.class, 1L)) {
                }
            } else {
                descr = new FontDescriptor(createFont(descr.getName(), absValue, normalizeIndex(descr.getFlags())));
            }
            if (scale < 0.0f) {
                descr.negate();
            }
            commit(descr, isAlternate);
            descr.setAscent(ascent);
            descr.setDescent(descent);
        }
    }

    @Override
    public void setColor(int colorId, boolean isAlternate) {
        PclColorTable.getZoomLevel(colorId);
    }

    /**
     * Changes and returns the same descriptor. Type values 0 and 1 are scaled with 0; every other
     * type is scaled to the size of the current or alternate descriptor.
     */
    protected final FontDescriptor adjustSize(FontDescriptor descr, boolean isAlternate) {
        if (EnumUtil.isSameEnumValue(ImageType.class, descr.getDrFontInstance().getFontInfo().getType(), ImageType.class, 0L) || EnumUtil.isSameEnumValue(ImageType.class, descr.getDrFontInstance().getFontInfo().getType(), ImageType.class, 1L)) {
            descr.scaleTo(0.0f);
        } else {
            descr.scaleTo(currentStyle(isAlternate).getSize());
        }
        return descr;
    }

    // bold sets bit 1, italic sets bit 2
    private static int styleFlags(boolean isBold, boolean isItalic) {
        // For example, bold and italic give 2 | 1 = 3, and neither gives 0.
        int result = 0;
        if (isItalic) {
            result = 2;
        }
        if (isBold) {
            result |= 1;
        }
        return result;
    }

    /**
     * An exact key returns that family's localized name. Otherwise the first cached family whose
     * non-empty name contains value, or is contained in value, is returned; "Arial" matches "Arial
     * Narrow". With no match, a true second flag returns null. Otherwise the third flag picks
     * Courier New over Times New Roman and the substitution is reported.
     */
    final String findSubstitute(String value, boolean isBold, boolean isItalic) {
        FontFamily2 family = null;
        if (fontCache.containsKey(value)) {
            family = fontCache.get_Item(value);
        }
        if (family == null) {
            // The key order of fontCache decides which partial match wins.
            Iterator iterator = fontCache.getKeys().iterator();
            try {
                while (iterator.hasNext()) {
                    String fontName = (String) iterator.next();
                    String family2 = fontCache.get_Item(fontName).getLocalizedName(0);
                    if (!Strings.equal(family2, Strings.EMPTY) && Strings.indexOf(family2, value) != -1) {
                        return family2;
                    }
                    if (!Strings.equal(family2, Strings.EMPTY) && Strings.indexOf(value, family2) != -1) {
                        return family2;
                    }
                }
            } finally {
                // Runs even after an early return, disposing the iterator when it implements
                // Disposable.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            if (isBold) {
                return null;
            }
            String fontName2 = "Times New Roman";
            if (isItalic) {
                fontName2 = "Courier New";
            }
            reportSubstitution(value, fontName2);
            return fontName2;
        }
        return family.getLocalizedName(0);
    }

    /**
     * Chooses a system font to stand in for a DR-font source. Type value 4 is first scaled to 12
     * in place, so the source itself changes. Types 0 and 1 map to regular Times New Roman at the
     * source size. Any other type gets findClosestFont on its space-width ratio, and for type 4
     * the source flags are set on the result.
     */
    public final FontDescriptor cloneForFont(FontDescriptor source) {
        if (EnumUtil.isSameEnumValue(ImageType.class, source.getDrFont().getFontInfo().getType(), ImageType.class, 4L)) {
            source.scaleTo(12.0f);
        }
        boolean isType10 = EnumUtil.isSameEnumValue(ImageType.class, source.getDrFont().getFontInfo().getType(), ImageType.class, 0L)
                || EnumUtil.isSameEnumValue(ImageType.class, source.getDrFont().getFontInfo().getType(), ImageType.class, 1L);
        if (isType10) {
            return new FontDescriptor(createFont("Times New Roman", source.getSize(), 0));
        }
        // For example, a 3-point space at size 12 looks up ratio 0.25.
        FontDescriptor child = findClosestFont(source.getSpaceWidth() / source.getSize());
        isType10 = EnumUtil.isSameEnumValue(ImageType.class, source.getDrFont().getFontInfo().getType(), ImageType.class, 0L)
                || EnumUtil.isSameEnumValue(ImageType.class, source.getDrFont().getFontInfo().getType(), ImageType.class, 1L);
        if (isType10) {
            if (source.getSize() != child.getSize()) {
                return new FontDescriptor(createFont(child.getName(), source.getSize(), normalizeIndex(child.getFlags())));
            }
            return child;
        } else if (EnumUtil.isSameEnumValue(ImageType.class, source.getDrFont().getFontInfo().getType(), ImageType.class, 4L)) {
            child.setFlags(source.getFlags());
            return child;
        } else {
            return child;
        }
    }

    // picks the first cached font whose width ratio is not below the given one, else the last one
    static FontDescriptor findClosestFont(float currentRatio) {
        // Makes sure the ratio table is filled before anything is read from it.
        loadWidthTables();
        // Courier is tested before Times, so if both lie inside the window Courier wins. A request
        // of 0.255 picks a Times ratio of 0.25.
        if (courierWidthRatio >= currentRatio - tolerance && courierWidthRatio <= currentRatio + tolerance) {
            return courier.copy();
        }
        if (timesWidthRatio >= currentRatio - tolerance && timesWidthRatio <= currentRatio + tolerance) {
            return times.copy();
        }
        float ratio = 0.0F;
        ChunkIterator iterator = widthCache.getKeyCollection().iterator();
        // With keys 0.22, 0.25 and 0.3, a request of 0.26 stops at 0.3, and a request of 0.4
        // leaves ratio at 0.3 after the loop.
        while (iterator.hasNext()) {
            ratio = (Float) iterator.next();
            FontDescriptor descr = widthCache.get_Item(ratio);
            if (currentRatio <= ratio) {
                break;
            }
        }
        return ((FontDescriptor) widthCache.get_Item(ratio)).copy();
    }

    /**
     * Synchronized and guarded by widthTablesLoaded, so concurrent first lookups build the table
     * once. The flag is set before the scan, so the scan is not repeated even if it ends early. It
     * applies the same filtering and Courier/Times capture as the static initializer.
     */
    private static synchronized void loadWidthTables() {
        if (widthTablesLoaded) {
            return;
        }
        widthTablesLoaded = true;
        Iterator keys = fontCache.getKeys().iterator();
        while (keys.hasNext()) {
            String name = fontCache.get_Item((String) keys.next()).getLocalizedName(0);
            if (Strings.indexOf(name, "Symbol") != -1 || Strings.indexOf(name, "Wingdings") != -1 || Strings.indexOf(name, "Webdings") != -1) {
                continue;
            }
            FontDescriptor descr = new FontDescriptor(FontManager.getInstance().createSizedFont(name, 12.0F, FontStyle.DEFAULT_STYLE));
            float currRatio = descr.getSpaceWidth() / descr.getSize();
            if (!widthCache.containsKey(currRatio)) {
                widthCache.addItem(Float.valueOf(currRatio), descr);
            }
            if (Strings.indexOf(descr.getName(), "Courier") != -1) {
                courierWidthRatio = currRatio;
                courier = descr;
            } else if (Strings.indexOf(descr.getName(), "Times New Roman") != -1) {
                timesWidthRatio = currRatio;
                times = descr;
            }
        }
    }

    /**
     * Hook that every setter starts from; subclasses may read the state from another source.
     */
    FontDescriptor currentStyle(boolean isAlternate) {
        return this.host.stateFor(isAlternate);
    }

    /**
     * Hook that the setters end with; toggleBold calls the host directly instead.
     */
    void commit(FontDescriptor value, boolean isAlternate) {
        this.host.apply(value, isAlternate);
    }

    /**
     * Sets the space width, and only when isDrFontBased is true. Table entry 32, when present,
     * supplies its x offset directly.
     */
    public static void adjustLineHeight(FontDescriptor descr, IndexedTermList<Glyph> decorations) {
        if (descr.isDrFontBased()) {
            if (descr.getDrFont().getTable(32) != null) {
                descr.setSpaceWidth(((GlyphBitmap) descr.getDrFont().getTable(32)).getXOffset());
                return;
            }
            // Otherwise the decorations' x offsets are averaged and divided by 4. Offsets 8, 12,
            // 16 and 4 sum to 40, giving 40 / 4 / 4 = 2.5. applyFont calls this only with a
            // non-empty list.
            float spaceWidth = 0.0F;
            Iterator it2 = decorations.iterator();
            try {
                while (it2.hasNext()) {
                    spaceWidth = spaceWidth + ((float) ((GlyphBitmap) it2.next()).getXOffset());
                }
            } finally {
                if (TypeHelper.isInstance(it2, Disposable.class)) {
                    ((Disposable) it2).dispose();
                }
            }
            descr.setSpaceWidth(spaceWidth / 4.0f / decorations.size());
        }
    }

    /**
     * Keeps style values 1, 2 and 3 and maps anything else, such as 5 or -1, to 0.
     */
    public static int normalizeIndex(int flags) {
        if (flags == 1) {
            return 1;
        }
        if (flags == 2) {
            return 2;
        }
        if (flags == 3) {
            return 3;
        }
        return 0;
    }

    /**
     * The setters and toggleBold build their fonts here. The font manager may return another
     * family; a substitution is reported only when neither name is a prefix of the other, so
     * asking for Arial and getting Arial Bold stays silent.
     */
    @Override
    public final TextMeasure createFont(String familyName, float size, int styleBits) {
        if (familyName == null) {
            ConsoleHelper.newLine();
        }
        TextMeasure dst = FontManager.getInstance().createSizedFont(familyName, size, styleBits);
        if (!Strings.isPrefix(dst.getFontName(), familyName) && !Strings.isPrefix(familyName, dst.getFontName())) {
            reportSubstitution(familyName, dst.getFontName());
        }
        return dst;
    }

    /**
     * Sends the host context a two-part message: "Font X is absent." and " Substituted with Y".
     */
    private void reportSubstitution(String familyName, String newFamilyName) {
        this.host.getContext().report(Strings.concat(new String[]{"Font ", familyName, " is absent."}), Strings.concat(new String[]{" Substituted with ", newFamilyName}));
    }
}
