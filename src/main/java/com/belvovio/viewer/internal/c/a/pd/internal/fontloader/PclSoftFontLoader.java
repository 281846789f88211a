/*
 * Loads soft fonts that arrive as chunks under a name, then parses and adds their characters one
 * at a time. beginFontData opens a chunk list and each loadFont call appends to it. endFontData
 * joins the chunks, parses the header and tagged tables, and registers the font in a map keyed by
 * name, apart from the id-keyed map in PclFontReader. For characters, a caller selects a font by
 * name, sets charCode, calls readChar to decode a glyph into currentCharData, then calls
 * flushCharacter to add it to the selected font. TrueType decoding also passes along the previous
 * glyph, which 0xFFFF chunks mark as compressed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fontloader;

import com.belvovio.viewer.internal.c.a.pd.internal.pcl.composer.PclComposer;
import com.belvovio.viewer.internal.c.a.pd.internal.pcl.document.PaintObject;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.CharacterSet;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontCollection2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontEnumLookup;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontHeader2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontSubtype;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontTechnology;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.FontType;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.GlyphGrid;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.GlyphMetrics2;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.TableEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.TableTag;
import com.belvovio.viewer.internal.c.a.pd.internal.font5.TrueTypeTables;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PclSoftFontLoader extends PclFontReader {

    private String fontName;
    private int fontId;
    /**
     * Null until beginFontData runs, so a loadFont call before it fails.
     */
    private List<byte[]> dataChunks;

    /**
     * Fonts keyed by name; this field hides the inherited id-keyed map, which getFont(int) and
     * putFont(int, ...) still use.
     */
    private Map<String, PaintObject> fontMap = new HashMap<>();

    /**
     * Last TrueType glyph read; it is passed to the handler as the previous glyph and marked
     * compressed by 0xFFFF chunks.
     */
    private TableEntry lastCharFont;

    public PclSoftFontLoader(PclComposer pclComposer) {
        super(pclComposer);
    }

    public void beginFontData(String fontName, int fontId) {
        this.fontName = fontName;
        this.fontId = fontId;
        this.dataChunks = new LinkedList<>();
    }

    @Override
    public void loadFont(byte[] fontData) {
        // Chunks are only buffered here; parsing waits for endFontData.
        this.dataChunks.add(fontData);
    }

    public void endFontData() {

        // With no chunks nothing is registered, but the state reset at the end still runs.
        if (this.dataChunks.size() != 0) {
            byte[] wholeData = this.concatFontData();

            BinaryReader reader = new BinaryReader(new MemoryStream2(wholeData));

            // Header layout: one skipped byte, a subtype index byte, a four-byte encoding, a
            // technology byte, one more skipped byte, then a four-byte symbol set.
            reader.readByte();
            FontSubtype subFontType = FontSubtype.getAll()[reader.readByte()];

            CharacterSet encoding = FontEnumLookup.getEncoding(reader.readInt());

            FontTechnology fontTechnology = FontTechnology.fromCode((int) reader.readByte() & 0xff);
            reader.readByte();

            int symbolSet = reader.readInt();

            FontHeader fontHeader;
            if (fontTechnology == FontTechnology.BITMAP) {
                // Bitmap soft fonts get a header typed PCL_XL, while the TrueType branch uses
                // TRUE_TYPE.
                FontHeader2 bitmapHeader = new FontHeader2(FontType.PCL_XL);
                bitmapHeader.setSubtype(subFontType);
                bitmapHeader.setCharacterSet(encoding);

                FontDictionary fontDictionary = new FontDictionary(bitmapHeader, this.fontName, symbolSet);
                this.charHandler = new Blend();
                this.currentFont = fontDictionary;
                fontHeader = bitmapHeader;

            } else if (fontTechnology == FontTechnology.TRUE_TYPE) {
                TrueTypeTables trueTypeHeader = new TrueTypeTables(FontType.TRUE_TYPE);
                trueTypeHeader.setCharacterSet(encoding);
                FontCollection2 trueTypeFont = new FontCollection2(trueTypeHeader, this.fontName, symbolSet);

                this.charHandler = new ConstructorLoader();
                this.currentFont = trueTypeFont;
                fontHeader = trueTypeHeader;

            } else {
                throw new UnsupportedOperationException("Only Bitmap (254) and TrueType (1) font scaling technologieas are supported.");
            }

            // Tables follow the header until the two-byte Null tag
            String tableTag;
            // Each pass reads a two-byte tag and lets the handler take that table's data from the
            // same reader, so the handler must leave the reader at the next tag.
            while (!TableTag.Null.getCode().equals(tableTag = new String(reader.readBytes(2)))) {

                charHandler.handle(reader, fontHeader, tableTag);
            }

            PaintObject obj = this.currentFont == null
                    ? new PaintObject(this.composer.getFontFactory().createFont("Courier New", 12.0f, 0))
                    : new PaintObject(this.currentFont);

            // Registering under a name already in use replaces the earlier font.
            fontMap.put(fontName, obj);
        }

        // The font being built is cleared after each load, so selectFont is needed before
        // characters are read into it.
        this.currentFont = null;
        this.fontId = -1;
        this.fontName = null;
    }

    public void selectFont(String fontName) {
        PaintObject font = this.fontMap.get(fontName);
        // An unknown name leaves the current font and handler as they were.
        if (font != null) {
            this.currentFont = this.fontMap.get(fontName).getFont();
            if (this.currentFont instanceof FontDictionary) {
                this.charHandler = new Blend();
            } else if (this.currentFont instanceof FontCollection2) {
                this.charHandler = new ConstructorLoader();
            }
        }
    }

    @Override
    public void readChar(byte[] charData) {
        BinaryReader reader = new BinaryReader(new MemoryStream2(charData));

        byte charDataType = reader.readByte();

        // The format byte is checked against both the type flag and the class of the selected
        // font; any other mix, including no font selected, throws below.
        if (charDataType == FontType.BITMAP.getTypeFlag() && this.currentFont instanceof FontDictionary) {
            GlyphGrid currentChar = new GlyphGrid(FontType.BITMAP);
            currentChar.setCellWidth(this.charCode);
            // Each bitmap character makes a new glyph, its cell width seeded from charCode and
            // replaced by 255 when the glyph code reads as 100.
            if (currentChar.getCode() == 100) {
                currentChar.setCellWidth(255);
            }

            charHandler.handle(reader, currentChar, null);
            this.currentCharData = currentChar;

        } else if (charDataType == FontType.TRUE_TYPE.getTypeFlag() && this.currentFont instanceof FontCollection2) {

            // With charCode 65535 and a previous glyph, that glyph is marked compressed; the new
            // glyph is still decoded but becomes neither currentCharData nor lastCharFont, so
            // flushCharacter has no new glyph to add.
            GlyphMetrics2 currentChar = new GlyphMetrics2(FontType.TRUE_TYPE);
            // Char code 0xFFFF marks compressed data belonging to the previous glyph
            if (this.charCode == 65535 && this.lastCharFont != null) {
                ((GlyphMetrics2) this.lastCharFont).setCompressed(true);
            } else {
                this.currentCharData = currentChar;
            }

            currentChar.setAdvance(this.charCode);

            // The handler also receives the previous TrueType glyph, which is null before the
            // first one.
            charHandler.handle(reader, currentChar, this.lastCharFont);

            if (!(this.charCode == 65535 && this.lastCharFont != null)) {
                this.lastCharFont = currentChar;
            }

        } else {
            throw new UnsupportedOperationException("Only Bitmap (0) and TrueType (1) character formats are supported, but it is " + charDataType);
        }
    }

    public void flushCharacter() {
        if (this.currentCharData instanceof GlyphGrid) {
            ((FontDictionary) this.currentFont).addGlyph((GlyphGrid) currentCharData, this.charCode);
        } else if (this.currentCharData != null) {
            // TrueType glyphs are added under their own code, which also overwrites charCode.
            charCode = ((GlyphMetrics2) this.currentCharData).getCode();
            // When getGlyphIds reports false, the font is marked fixed-pitch before the glyph is
            // added.
            if (!this.currentFont.getGlyphIds()) {
                this.currentFont.setFixedPitch(true);
            }

            ((FontCollection2) this.currentFont).addGlyph((GlyphMetrics2) this.currentCharData, this.charCode);
        }
        // Cleared in every case, so a second flush adds nothing.
        this.currentCharData = null;
    }

    public PaintObject getFont(String fontName) {
        return this.fontMap.get(fontName);
    }

    public void putFont(String fontName, PaintObject fontObject) {
        this.fontMap.put(fontName, fontObject);
    }

    public void removeFont(String fontName) {
        this.fontMap.remove(fontName);
    }

    public String getFontName() {
        return fontName;
    }

    void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontId2() {
        return fontId;
    }

    void setFontId(int fontId) {
        this.fontId = fontId;
    }

    public List<byte[]> getFontData() {
        // Returns the live chunk list, so changes to it affect the next endFontData.
        return dataChunks;
    }

    void setFontData(List<byte[]> fontData) {
        this.dataChunks = fontData;
    }

    // Method of concatanation of font data
    protected byte[] concatFontData() {
        // Concate all chunks into single array
        int totalLen = 0;
        // Example: chunks of 3 and 5 bytes make an 8-byte array, with the second chunk starting at
        // offset 3.
        for (byte[] fontChunk : dataChunks) {
            totalLen += fontChunk.length;
        }

        byte[] fullChunk = new byte[totalLen];

        int pos = 0;
        for (byte[] fontChunk : dataChunks) {
            System.arraycopy(fontChunk, 0, fullChunk, pos, fontChunk.length);
            pos += fontChunk.length;
        }

        return fullChunk;
    }
}
