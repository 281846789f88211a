/*
 * Loads PCL downloadable fonts and their characters into font tables kept by numeric id, and looks
 * stored fonts up for rendering. loadFont parses a header block into a bitmap FontDictionary or a
 * TrueType FontCollection2, stores it under the selected font id, and picks the PropertySorter
 * handler that later readChar calls use to decode glyph bytes into that font. selectFontId,
 * selectChar and setCharCode must run before loading, because currentFontId, currentCharId and
 * charCode decide where data lands. Raw character definitions are kept apart in charMap by
 * character id. findFont scores the stored fonts against a requested name, size and style.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontloader;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.pclpage.FontTables;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontCollection2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontHeader2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontReader;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontSubtypeKind;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontTable;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontType;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontWeight;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.GlyphGrid;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.GlyphMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.TableEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.TrueTypeTables;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.ByteStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PclFontReader {

    /**
     * Loaded fonts keyed by numeric font id; a reader made by copy() shares this same map object.
     */
    private Map<Integer, PaintObject> fontMap = new HashMap<>();
    /**
     * Raw character definitions keyed by character id, filled by storeChar and pruned by
     * removeChars, removeCurrentChar and clearChars.
     */
    private Map<Integer, FontReader> charMap = new HashMap<>();

    private int currentFontId;
    private int currentCharId;

    /**
     * Code that the next glyph parsed by readChar is registered under; callers set it before each
     * readChar call, and for TrueType data 65535 is handled specially.
     */
    protected int charCode;
    
    protected FontTable<? extends FontHeader, ? extends TableEntry> currentFont;
    protected FontReader currentChar;
    /**
     * Glyph still awaiting data: a bitmap glyph that was not yet valid after its last chunk, or
     * the latest TrueType glyph, which continuation and compressed chunks extend.
     */
    protected TableEntry currentCharData;

    /**
     * Decoder for header and glyph bytes, set to Blend for bitmap fonts and to ConstructorLoader
     * for TrueType fonts whenever the current font changes.
     */
    protected PropertySorter charHandler;

    protected PclComposer composer;

    public PclFontReader(PclComposer pclComposer) {
        this.composer = pclComposer;
    }

    public void loadFont(byte[] fontData) {

        BinaryReader reader = new BinaryReader(new MemoryStream2(fontData));

        // The block starts with a four-byte header size and then a one-byte font format; masking
        // keeps the format in 0..255 so it compares with the unsigned codes.
        int fontHeaderSize = reader.readInt();

        int fontType = (int) reader.readByte() & 0xff;

        if ((fontType == FontType.BITMAP.getCode()) || (fontType == FontType.BITMAP_WITH_RESOLUTION.getCode())) {

            FontType type = (fontType == FontType.BITMAP.getCode()) ? FontType.BITMAP : FontType.BITMAP_WITH_RESOLUTION;
            FontHeader2 fontHeader2 = new FontHeader2(type);
            // The new table takes the selected id, so selectFontId has to run before loadFont.
            FontDictionary fontDictionary = new FontDictionary(fontHeader2, this.currentFontId);

            fontDictionary.setData(fontData);

            // The handler gets the declared header size to parse the rest of the header into
            // fontHeader2, and it stays in place for the readChar calls that follow.
            this.charHandler = new Blend();
            this.charHandler.handle(reader, fontHeader2, fontHeaderSize);
            this.currentFont = fontDictionary;
        } else if (fontType == FontType.TRUE_TYPE.getCode()) {

            FontType type = FontType.TRUE_TYPE;
            TrueTypeTables trueTypeFontHeader = new TrueTypeTables(type);

            FontCollection2 trueTypeFont = new FontCollection2(trueTypeFontHeader, this.currentFontId);
            trueTypeFont.setData(fontData);

            this.charHandler = new ConstructorLoader();
            this.charHandler.handle(reader, trueTypeFontHeader, fontHeaderSize);
            this.currentFont = trueTypeFont;

        } else if ((fontType == FontType.INTELLIFONT_BOUND.getCode()) || (fontType == FontType.INTELLIFONT_UNBOUND.getCode())) {
            FontType type = (fontType == FontType.INTELLIFONT_BOUND.getCode())
                    ? FontType.INTELLIFONT_BOUND
                    : FontType.INTELLIFONT_UNBOUND;

            // Intellifont formats are recognized only so they can be named in the error.
            throw new IllegalArgumentException(type.getDescription() + " fonts are not supported.");
        } else {
            throw new IllegalArgumentException("Font format " + fontType + " is not supported.");
        }

        PaintObject obj = this.currentFont == null
                ? new PaintObject(this.composer.getFontFactory().createFont("Courier New", 12.0f, 0))
                : new PaintObject(this.currentFont);

        // Storing under an id already in use replaces the earlier font.
        fontMap.put(this.currentFontId, obj);
        // Numeric typeface names are registered with the font tables
        int[] typefaceName = new int[1];
        // tryParse writes the parsed value into the one-element array, so a name such as "12" is
        // registered as typeface 12 and non-numeric names are skipped.
        if (IntParser.tryParse(this.currentFont.getHeader().getName(), typefaceName)) {
            FontTables.registerTypefaceName(typefaceName[0], this.currentFont.getHeader().getName());
        }
    }

    public void readChar(byte[] fontChar) {

        BinaryReader reader = new BinaryReader(new MemoryStream2(fontChar));

        // Each character block starts with a format byte and a continuation flag; Intellifont
        // characters are dropped before the flag is read.
        byte charDataType = reader.readByte();

        if (charDataType == FontType.INTELLIFONT_BOUND.getCode() || charDataType == FontType.INTELLIFONT_UNBOUND.getCode()) {
            return;
        }

        boolean continuation = reader.readBoolean();

        // A character whose format differs from the current font's format is ignored and not mixed
        // into it.
        if (charDataType != this.currentFont.getHeader().getFontType().getFormat()) {
            return;
        }

        if ((this.currentFont.getHeader().getFontType().equals(FontType.BITMAP)) || (this.currentFont.getHeader().getFontType().equals(FontType.BITMAP_WITH_RESOLUTION))) {
            GlyphGrid currentChar = null;
            // A continuation chunk extends the bitmap glyph left incomplete by the previous call,
            // and such a glyph must exist.
            if (continuation) {
                if (this.currentCharData == null) {
                    throw new RuntimeException("Character continuation for unknown character has met.");
                }

                currentChar = (GlyphGrid) this.currentCharData;
            } else {
                currentChar = new GlyphGrid(this.currentFont.getHeader().getFontType());
                // The cell width is seeded with the character code; a glyph whose code reads as 32
                // gets 255 instead.
                currentChar.setCellWidth(this.charCode);
                if (currentChar.getCode() == 32) {
                    currentChar.setCellWidth(255);
                }

                ((FontDictionary) this.currentFont).addGlyph(currentChar, this.charCode);
            }

            charHandler.handle(reader, currentChar);

            // A glyph that is complete after this chunk clears the pending slot; an incomplete one
            // is kept for the next continuation chunk.
            if (currentChar.isValid()) {
                this.currentCharData = null;
            } else {
                this.currentCharData = currentChar;
            }

        } else if (charDataType == FontType.TRUE_TYPE.getCode()) {
            GlyphMetrics2 currentChar = null;

            if (continuation) {
                currentChar = (GlyphMetrics2) this.currentCharData;
            } else {
                // Char code 0xFFFF marks compressed data belonging to the previous glyph
                if (this.charCode == 65535) {
                    currentChar = (GlyphMetrics2) this.currentCharData;
                    currentChar.setCompressed(true);
                } else {
                    // A normal TrueType character creates a glyph registered under charCode, with
                    // its advance seeded from that code, or 255 when the glyph code reads as 32.
                    currentChar = new GlyphMetrics2(this.currentFont.getHeader().getFontType());
                    ((FontCollection2) this.currentFont).addGlyph(currentChar, this.charCode);
                    currentChar.setAdvance(this.charCode);
                    if (currentChar.getCode() == 32) {
                        currentChar.setAdvance(255);
                    }
                }
            }
            charHandler.handle(reader, currentChar);
            // After a 65535 chunk the pending glyph stays the previous one, so later compressed or
            // continuation chunks still extend it.
            if (this.charCode != 65535) {
                this.currentCharData = currentChar;
            }

        } else if (charDataType == FontType.INTELLIFONT_BOUND.getCode() || charDataType == FontType.INTELLIFONT_UNBOUND.getCode()) {
        }
    }

    public int getFontId() {
        return currentFontId;
    }

    /**
     * Reselecting the current id changes nothing. An id with no stored font clears currentFont so
     * the next loadFont fills that id. A known id also restores the matching handler.
     */
    public void selectFontId(int fontId) {
        if (this.currentFontId != fontId) {
            if (this.fontMap.containsKey(fontId)) {
                this.currentFont = this.fontMap.get(fontId).getFont();
                if (this.currentFont instanceof FontDictionary) {
                    this.charHandler = new Blend();
                } else if (this.currentFont instanceof FontCollection2) {
                    this.charHandler = new ConstructorLoader();
                }
            } else {
                this.currentFont = null;
            }
        }
        this.currentFontId = fontId;
    }

    public int getCharId() {
        return currentCharId;
    }

    /**
     * Follows the same pattern as selectFontId for stored character definitions; an unknown id
     * leaves currentChar null.
     */
    public void selectChar(int charId) {
        if (this.currentCharId != charId) {
            if (this.charMap.containsKey(charId)) {
                this.currentChar = this.charMap.get(charId);
            } else {
                this.currentChar = null;
            }
        }

        this.currentCharId = charId;
    }

    public TableEntry getCurrentCharData() {
        return this.currentCharData;
    }

    public void setCurrentCharData(TableEntry currentCharData) {
        this.currentCharData = currentCharData;
    }

    public int getCharCode() {
        return this.charCode;
    }

    public void setCharCode(int charCode) {
        this.charCode = charCode;
    }

    public FontTable<? extends FontHeader, ? extends TableEntry> getCurrentFont() {
        return this.currentFont;
    }

    public void setCurrentFont(FontTable<? extends FontHeader, ? extends TableEntry> font) {
        this.currentFont = font;
    }

    public PaintObject getFont(int fontId) {
        return this.fontMap.get(fontId);
    }

    public void putFont(int fontId, PaintObject fontObject) {
        this.fontMap.put(fontId, fontObject);
    }

    // Scores each font (name 16, size 8, italic 4, appearance 2, weight 1) and needs at least name and size to match
    public PaintObject findFont(String fontName, boolean boldStyle, boolean italicStyle, float size, boolean symmetricAppearence) {
        // Italic, weight and appearance points are added only once name and size match, and fonts
        // whose type code is above 1 pass the size test at any size. For example, a matching name
        // and size with the wrong italic but the right weight and appearance scores 16+8+1+2 = 27,
        // while a matching name at the wrong size scores only 16.
        int maxMatch = 0;
        int currmatch = 0;

        int count = 0;
        int res = 0;
        PaintObject result = null;

        for (int i : fontMap.keySet()) {
            PaintObject obj = fontMap.get(i);
            if (obj.getFont().getHeader().getName().equals(fontName)) {
                currmatch += 0x10;
                if ((obj.getFont().getHeader().getFontType().getCode() > 1) || (roundedDistance(obj.getSize(), size) == 0)) {
                    currmatch += 0x08;
                    if (isItalicStyle(obj.getFont().getHeader().getSubtype()) == italicStyle) {
                        currmatch += 0x04;
                        if (isBoldWeight(obj.getFont().getHeader().getSpacing()) == boldStyle) {
                            currmatch += 0x01;
                            if (obj.getFont().getHeader().isItalic() == symmetricAppearence) {
                                currmatch += 0x2;
                            }
                        } else {
                            if (obj.getFont().getHeader().isItalic() == symmetricAppearence) {
                                currmatch += 0x2;
                            }
                        }
                    } else {
                        if (isBoldWeight(obj.getFont().getHeader().getSpacing()) == boldStyle) {
                            currmatch += 0x01;
                            if (obj.getFont().getHeader().isItalic() == symmetricAppearence) {
                                currmatch += 0x2;
                            }
                        } else {
                            if (obj.getFont().getHeader().isItalic() == symmetricAppearence) {
                                currmatch += 0x2;
                            }
                        }
                    }
                }
            }

            // The first font visited sets the baseline even at 0; later fonts replace it only with
            // a strictly higher score, so a tie keeps whichever font HashMap iteration reached
            // first.
            if (count == 0) {
                maxMatch = currmatch;
                res = i;
            } else {
                if (currmatch > maxMatch) {
                    maxMatch = currmatch;
                    res = i;
                }
            }

            currmatch = 0;
            count++;
        }

        // 0x18 is 16+8, reached only when name and size both match; an empty map leaves maxMatch
        // at 0 and also returns null.
        if (maxMatch >= 0x18) {
            result = fontMap.get(res);
        }

        return result;
    }

    public void storeChar(byte[] fontChar) {

        ByteStreamReader reader = new ByteStreamReader(new MemoryStream2(fontChar));

        // Wraps the raw bytes in a FontReader under the current character id, replacing any
        // earlier definition for that id.
        FontReader fontReader = new FontReader(reader);

        this.charMap.put(this.currentCharId, fontReader);
    }

    public void clearChars() {
        this.charMap.clear();
    }

    public void removeChars(boolean isDefine) {
        // Removes each definition whose enabled flag equals isDefine; keys are collected first
        // because removing from a HashMap while iterating its key set would throw
        // ConcurrentModificationException.
        List<Integer> keysForDelete = new ArrayList<>();

        for (int i : charMap.keySet()) {
            FontReader fontReader = charMap.get(i);
            if (fontReader.isEnabled() == isDefine) {
                keysForDelete.add(i);
            }
        }

        for (int i : keysForDelete) {
            this.charMap.remove(i);
        }
    }

    public void removeCurrentChar() {
        this.charMap.remove(this.currentCharId);
    }

    public void setCurrentCharFlag(boolean flag) {
        // Requires a stored definition under currentCharId; otherwise get returns null and the
        // call throws a NullPointerException.
        this.charMap.get(this.currentCharId).setEnabled(flag);
    }

    private static int roundedDistance(float a, float b) {
        // Rounds the absolute difference, so sizes 12.0 and 12.4 give 0 and count as equal, while
        // 12.0 and 12.5 give 1.
        return Math.round(Math.abs(a - b));
    }

    private static boolean isBoldWeight(FontWeight weight) {
        // Only weights strictly above Medium count as bold; Medium itself does not.
        return (weight.getCode()) > FontWeight.Medium.getCode();
    }

    private static boolean isItalicStyle(FontSubtypeKind subtype) {
        return (subtype.equals(FontSubtypeKind.ITALIC) || subtype.equals(FontSubtypeKind.ALTERNATE_ITALIC));
    }

    public void setHandler(PropertySorter object) {
        this.charHandler = object;
    }

    public Object copy() {
        // The copy shares this reader's fontMap object, so fonts stored through either reader are
        // visible to both; it starts with its own empty charMap and character id 0.
        PclFontReader result = new PclFontReader(this.composer);
        result.currentCharData = this.currentCharData;
        result.charCode = this.charCode;
        result.currentFont = this.currentFont;
        result.currentFontId = this.currentFontId;

        result.charHandler = this.charHandler;
        result.fontMap = this.fontMap;
        
        return result;
    }
}
