package com.belvovio.viewer.internal.c.a.pd.internal.fonts7;

import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CMapFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.CodePoints;
import com.belvovio.viewer.internal.c.a.pd.internal.cmap2.FontProgramSource;
import com.belvovio.viewer.internal.c.a.pd.internal.font.Paint2;
import com.belvovio.viewer.internal.c.a.pd.internal.font.SymbolFont;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.Array2;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineReference;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfReference;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes4.ShapeData;
import com.belvovio.viewer.internal.c.a.pd.internal.stream.StreamHandle;

/// <summary>
/// Represents base class for non-composite PDF fonts.
/// </summary>
public abstract class SimpleFont extends PdfFont implements ISimpleFont {
    /**
     * The fields below are filled lazily. A null map, name or widths list means "not read yet or
     * absent", so an absent entry is read again on every call.
     */
    private FontProgramSource toUnicodeMap;
    private String baseFontName2;
    /**
     * Integer.MIN_VALUE marks "not read yet"; after the first read the field holds the dictionary
     * value or 0.
     */
    private int firstChar = Integer.MIN_VALUE;
    private int lastChar = Integer.MIN_VALUE;
    private GenericList<PdfObject> widths;

    /// <summary>
    /// Initializes a new instance of the SimpleFont class.
    /// </summary>
    /// <param name="fontDictionary">The font dictionary.</param>
    protected SimpleFont(PdfReference fontDictionary) {
        super(fontDictionary);
    }

    /// <summary>
    /// Gets name of this font.
    /// </summary>
    /// <value>The font name.</value>
    @Override
    public String getName() {
        // This reads the "Name" entry and caches it only when present. Without the entry the
        // result is null, and the dictionary is asked again next time.
        if (baseFontName2 == null) {
            PdfObject value = getFontDictionary().getValue("Name");
            if (value != null) {
                baseFontName2 = value.toName().getValue();
            }
        }
        return baseFontName2;
    }

    /// <summary>
    /// Gets a glyph widths list indexed by glyphs codes.
    /// </summary>
    /// <value>A glyph widths list.</value>
    @Override
    public GenericList<PdfObject> getWidths() {
        // Cached only when "Widths" resolves to an array. Entry i is the width of character code
        // FirstChar + i.
        if (widths == null) {
            PdfObject value = getFontDictionary().getValue("Widths");
            if (value != null && value.toArray() != null) {
                widths = value.toArray().toList();
            }
        }
        return widths;
    }

    /// <summary>
    /// Gets the font encoding scheme.
    /// </summary>
    /// <value>The font encoding scheme.</value>
    @Override
    public PdfObject getEncoding() {
        // Not cached; this may return null when the dictionary has no Encoding entry.
        return getFontDictionary().getValue("Encoding");
    }

    /// <summary>
    /// Gets a glyph to unicode mapping.
    /// </summary>
    /// <value>A glyph to unicode mapping.</value>
    @Override
    public FontProgramSource getToUnicode() {
        // Without a ToUnicode key this returns null. A reference is resolved to its target before
        // the stream or name checks.
        if (toUnicodeMap == null && getFontDictionary().containsKey("ToUnicode")) {
            PdfObject obj = getFontDictionary().getValue("ToUnicode");
            if (obj.isReference()) {
                obj = obj.toReference().getTarget();
            }
            if (obj.isStream()) {
                Array2 gbObj = obj.toStream();
                // The handle is disposed in the finally block whether parsing succeeds or throws.
                StreamHandle sh = gbObj.openData();
                try {
                    toUnicodeMap = (FontProgramSource) CMapFactory.createCMapFromStream((byte) 1, gbObj.openData().getStream());
                    // After parsing, the map is given the stream object it came from.
                    toUnicodeMap.initialize(gbObj);
                } finally {
                    if (sh != null) {
                        sh.dispose();
                        sh = null;
                    }
                }
            } else if (obj.isName()) {
                final String name = obj.toName().getValue();
                // Ordinary names come from the shared cache's maps. Special names are parsed from
                // the stream the cache opens for them.
                if (!CodePoints.isSpecialName(name)) {
                    toUnicodeMap = (FontProgramSource) CMapFactory.getCache().getCMap(name, (byte) 1);
                } else {
                    toUnicodeMap = (FontProgramSource) CMapFactory.createCMapFromStream((byte) 1, CMapFactory.getCache().openStream(name));
                }
            }
        }
        return toUnicodeMap;
    }

    /// <summary>
    /// Sets a glyph to unicode mapping.
    /// </summary>
    /// <value>A glyph to unicode mapping.</value>
    @Override
    public void setToUnicode(FontProgramSource value) {
        // The dictionary entry stores the map's source stream reference, so a map without one is
        // rejected.
        if (value == null) {
            throw new ArgumentNullException2();
        }
        if ((value.getSourceStream() == null) || (value.getSourceStream().getReference() == null)) {
            throw new ArgumentException3("PdfModel should be initialized");
        }
        // The replaced ToUnicode object is removed from the registry before the entry is
        // overwritten. After setValue its reference is no longer reachable from the dictionary.
        if (getFontDictionary().containsKey("ToUnicode") && getToUnicode().getSourceStream() != getFontDictionary().getValue("ToUnicode").toStream()) {
            getObjectRegistry().removeObject(getFontDictionary().getValue("ToUnicode").toReference());
        }

        toUnicodeMap = value;
        getFontDictionary().setValue("ToUnicode", toUnicodeMap.getSourceStream().getReference());
    }

    /// <summary>
    /// Gets a value indicating the first character code defined in the widths array.
    /// </summary>
    /// <value>The first character code.</value>
    @Override
    public int getFirstChar() {
        // A missing FirstChar gives 0.
        if (firstChar == Integer.MIN_VALUE) {
            firstChar = 0;
            PdfObject value = getFontDictionary().getValue("FirstChar");
            if (value != null) {
                firstChar = value.toNumber().toInt();
            }
        }
        return firstChar;
    }

    /// <summary>
    /// Gets a value indicating the last character code defined in the widths array.
    /// </summary>
    /// <value>The last character code.</value>
    @Override
    public int getLastChar() {
        // A missing LastChar gives 0. When present, the LastChar entry is used whether or not the
        // font is embedded.
        if (lastChar == Integer.MIN_VALUE) {
            lastChar = 0;
            if (!isEmbedded()) {
                if (getFontDictionary().containsKey("LastChar")) {
                    lastChar = getFontDictionary().getValue("LastChar").toNumber().toInt();
                }
            }
            if (getFontDictionary().containsKey("LastChar")) {
                lastChar = getFontDictionary().getValue("LastChar").toNumber().toInt();
            }
        }
        return lastChar;
    }

    /// <summary>
    /// Tries to find glyphs which corresponds to specified shape (may contain any unicode symbols).
    /// </summary>
    /// <param name="shapeData">A string contains any unicode symbols.</param>
    /// <param name="glyphs">Outputted glyphs list.</param>
    /// <returns>True if operation is successful, otherwise false.</returns>
    @Override
    public boolean tryFindGlyphs(final ShapeData shapeData, EngineReference[] glyphs) {
        return tryFindGlyphs(shapeData, glyphs, null);
    }

    /// <summary>
    /// Tries to find glyphs which corresponds to specified shape (may contain any unicode symbols).
    /// </summary>
    /// <param name="shapeData">A string contains any unicode symbols.</param>
    /// <param name="glyphs">Outputted glyphs list.</param>
    /// <param name="diagnostics">Not used.</param>
    /// <returns>True if operation is successful, otherwise false.</returns>
    @Override
    public boolean tryFindGlyphs(final ShapeData shapeData, EngineReference[] glyphs, FontFlags diagnostics) {
        // The base lookup runs on a copy, so the caller's shapeData is left as it was. The width
        // check below reads the original.
        ShapeData data = shapeData.duplicate();
        if (!super.tryFindGlyphs(data, glyphs, null)) {
            return false;
        }
        // The lookup fails when the text of the first found glyph contains a NUL character.
        if (StringHelper.indexOf(glyphs[0].getText(), (char) 0) != -1) {
            return false;
        }

        GenericList<PdfObject> curWidths = getWidths();

        if (curWidths != null) {
            int firstChar = getFirstChar();
            // The lookup fails for any code inside the Widths table whose width is 0. NUL codes,
            // codes below FirstChar and codes past the end of the table are skipped. Example: with
            // FirstChar 32, 'A' (65) reads entry 33.
            for (int i = 0; i < shapeData.getName().length(); ++i) {
                if ((shapeData.getName().charAt(i) != (char) 0) && (shapeData.getName().charAt(i) >= firstChar)
                        && (curWidths.size() > shapeData.getName().charAt(i) - firstChar) && ByteStreamHelper.areEqual(curWidths.get_Item(shapeData.getName().charAt(i) - firstChar).toNumber().toDouble(), 0.0)) {
                    return false;
                }
            }
        }

        // Only vertical fonts backed by a SymbolFont record the first glyph's infos as used. The
        // contains check keeps each info in the set once.
        if (isVertical() && (getFontInfo() instanceof SymbolFont)) {
            // Add the glyphs that the font's glyph set lacks
            Paint2[] p = getFontCache().getGlyphInfos(glyphs[0]);
            SymbolFont ttf = (SymbolFont) getFontInfo();
            for (final Paint2 a : p) {
                if (!ttf.getUsedGlyphs().contains(a)) {
                    ttf.getUsedGlyphs().add(a);
                }
            }
        }
        return true;
    }

    /// <summary>
    /// Gets the default width for glyphs not listed in the width table.
    /// </summary>
    /// <value>A default width for glyphs not listed in the width table.</value>
    @Override
    public double getDefaultWidth() {
        // Falls back to 800 when there is no encoding, no MissingWidth value, or an empty one.
        return getFontEncoding() == null || getFontEncoding().getMissingWidth() == null || getFontEncoding().getMissingWidth().isEmpty() ? 800 : getFontEncoding().getMissingWidth().toDouble();
    }

    /// <summary>
    /// Resolves name of a glyph.
    /// </summary>
    /// <param name="glyph">Glyph to resolve.</param>
    /// <param name="tryTypeFaceNameFirst">Gets a value indicating whether method should try to resolve from typeface (truetype/opentype) font representation first.</param>
    /// <returns>The name of the glyph.</returns>
    @Override
    public String getGlyphName(EngineReference glyph, boolean tryTypeFaceNameFirst) {
        // A glyph without a name returns null without asking the font cache.
        String name = glyph.getName();
        if (name == null) {
            return null;
        }
        return getFontCache().resolveGlyphName(name, glyph.getCode(), tryTypeFaceNameFirst);
    }
}
