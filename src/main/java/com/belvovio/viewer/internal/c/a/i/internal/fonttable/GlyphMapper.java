package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.fontcmap.HighByteMappingSubtable;
import com.belvovio.viewer.internal.c.a.i.internal.fontcmap.SegmentMappingSubtable;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.binary.SortedIntObjectList;
import com.belvovio.viewer.internal.c.a.i.system.io.Stream;

/**
 * Maps source glyph indices to their positions within a subset font.
 */
public class GlyphMapper {

    /**
     * Associates each char with an index in a subset.
     */
    private final SortedIntObjectList charToGlyph = new SortedIntObjectList();

    /**
     * Associates each used glyphIndex with an index in a subset.
     */
    private final SortedIntObjectList glyphIndexes = new SortedIntObjectList();

    /**
     * The used font.
     */
    private final FontInfo font;

    /**
     * A value indicating whether the font has a symbolic encoding.
     */
    private final boolean symbolic;

    /**
     * Initializes a new instance of GlyphMapper class with the specified font.
     *
     * @param font
     *            The font.
     * @param hasSymbolCmap
     *            Has symbol cmap.
     */
    public GlyphMapper(FontInfo font, boolean hasSymbolCmap) {
        this(font, hasSymbolCmap, false);
    }

    /**
     * Initializes a new instance of GlyphMapper class with the specified font.
     *
     * @param font
     *            The font.
     * @param hasSymbolCmap
     *            Has symbol cmap.
     * @param symbolicFont
     *            Symbolic font flag.
     */
    public GlyphMapper(FontInfo font, boolean hasSymbolCmap, boolean symbolicFont) {
        this.font = font;
        this.symbolic = symbolicFont;
        if (font.isItalic() || hasSymbolCmap)
            loadCmap();
        else
            getGlyphIndex((char) 65535);
    }

    /**
     * Adds the specified glyph index to the list.
     *
     * @param index
     *            Index of the glyph.
     */
    public final void addGlyphIndex(int index) {
        glyphIndexes.add(index, index);
    }

    /**
     * Gets the index of the glyph.
     *
     * @param character
     *            The character.
     * @return The index of the glyph.
     */
    public int getGlyphIndex(char character) {
        // Find glyphs which correspond to our characters.
        Object charIndexObj = charToGlyph.get(character);
        int charIndex;

        if (charIndexObj != null)
            charIndex = TypeHelper.castValue(charIndexObj, int.class);
        else {
            Glyph glyph = font.getFontFace().getGlyphOrDefault(character);
            // Invisible glyphs.
            // Empty glyphs get no index unless the character is a combining
            // mark, lies in the 2304-2388 range or is at least 3000.
            if (glyph.getContourCount() == 0) {
                if ((character < 3000)
                        && ((character < 768) || (character > 879 && character < 2304) || (character > 2388)))
                    charIndex = -1;
                else {
                    // Checking for duplicates.
                    Object glyphIndexObj = glyphIndexes.get(glyph
                            .getIndex());

                    if (glyphIndexObj != null)
                        charIndex = TypeHelper.castValue(glyphIndexObj, int.class);
                    else {
                        charIndex = glyphIndexes.size();
                        glyphIndexes.add(glyph.getIndex(), charIndex);
                    }
                    charToGlyph.add(character, charIndex);
                }
            } else {

                // Checking for duplicates.
                Object glyphIndexObj = glyphIndexes.get(glyph.getIndex());

                if (glyphIndexObj != null)
                    charIndex = TypeHelper.castValue(glyphIndexObj, int.class);
                else {
                    charIndex = glyphIndexes.size();
                    glyphIndexes.add(glyph.getIndex(), charIndex);
                }
                charToGlyph.add(character, charIndex);
            }
        }

        return charIndex;
    }

    /**
     * Writes the specified subset font into specified stream.
     *
     * @param outputStream
     *            The output stream.
     * @param updateHead
     *            Update the head table of the font subset.
     */
    public void writeTo(Stream outputStream, boolean updateHead) {
        writeTo(outputStream, updateHead, false);
    }

    /**
     * Writes the specified subset font into specified stream.
     *
     * @param outputStream
     *            The output stream.
     * @param updateHead
     *            Update the head table of the font subset.
     * @param regenCmap
     *            if set to <c>true</c> rebuild cmap table.
     */
    public void writeTo(Stream outputStream, boolean updateHead, boolean regenCmap) {
        FontFileParser fontParser = new FontFileParser();
        if (font.isItalic() && symbolic) {
            fontParser.writeSymbolic(font, outputStream);
        } else {
            fontParser.writeSubset(font,
                    (charToGlyph),
                    glyphIndexes, outputStream, updateHead, regenCmap);
        }
    }

    /**
     * Builds a cmap based on current mapping.
     *
     * @return A cmap based on current mapping.
     */
    public Hashtable2 buildCmap() {
        FontFileParser fontParser = new FontFileParser();
        return fontParser.buildGlyphTable(font, glyphIndexes, font.getCharCodes());
    }

    /**
     * Gets a map from original font characters to the subset font characters.
     *
     * @return A map from original font characters to the subset font characters.
     */
    public SortedIntObjectList getCharToGlyph() {
        return charToGlyph;
    }

    /**
     * Gets the used font.
     *
     * @return The font.
     */
    public FontInfo getFont() {
        return font;
    }

    /**
     * Loads the cmap table.
     */
    private void loadCmap() {
        SegmentMappingSubtable fntCmapTable = TypeHelper.asType(font.getCmapTable().getUnicodeSubtable(), SegmentMappingSubtable.class);
        if (fntCmapTable != null) {
            int nSegCount = fntCmapTable.getSegCount();
            int[] StartCode = fntCmapTable.getStartCodes();
            int[] EndCode = fntCmapTable.getEndCodes();
            for (int i = 0; i < nSegCount; i++) {
                int start = StartCode[i];
                int end = EndCode[i];
                for (int code = start; code <= end; code++) {
                    char charcode = (char) code;
                    Glyph glyph = font.getFontFace().getGlyphOrDefault(charcode);
                    charToGlyph.add((char) charcode, glyph.getIndex());
                }
            }
        } else {
            HighByteMappingSubtable fntHighCmapTable = TypeHelper.asType(font.getCmapTable().getUnicodeSubtable(), HighByteMappingSubtable.class);
            if (fntHighCmapTable != null) {
                for (char code = 0; code < 65535; code++) {
                    int nGlyphIndex = fntHighCmapTable.getGlyphIndex(code);
                    charToGlyph.add(code, nGlyphIndex);
                }
            }
        }
    }
}
