/*
 * Maps integer ids to downloaded fonts and character records and builds glyphs from font data.
 * Callers select a font id or character code first, and loadFont, addCharacter and the remove and
 * flag methods then act on that selected key. loadFont picks a parser from the format byte, parses
 * the header, stores the font in fontCache, and keeps it as currentFont with its parser in
 * segmentReader. loadCharacterData then uses both to add glyphs to that font, holding a partly
 * read glyph in currentSegmentData between records. findBestMatchingFont scores the cached fonts
 * against the requested attributes.
 */
package com.belvovio.viewer.internal.pcl.font;

import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.exceptions2.SystemException2;
import com.belvovio.viewer.internal.font2.CmapSubtable;
import com.belvovio.viewer.internal.font2.FontGlyphSet;
import com.belvovio.viewer.internal.font2.Glyph;
import com.belvovio.viewer.internal.font2.GlyphBitmap;
import com.belvovio.viewer.internal.font2.GlyphCacheTable;
import com.belvovio.viewer.internal.font2.GlyphRecord;
import com.belvovio.viewer.internal.font2.GlyphSet;
import com.belvovio.viewer.internal.font2.ImageType;
import com.belvovio.viewer.internal.font2.ImageTypeTable;
import com.belvovio.viewer.internal.font2.Resolution2;
import com.belvovio.viewer.internal.font2.TrueTypeTables;
import com.belvovio.viewer.internal.imaging.FontTables;
import com.belvovio.viewer.internal.pcl.lang.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;
import com.belvovio.viewer.internal.pcl5.render.FontStyle;
import com.belvovio.viewer.internal.delegates.EnumUtil;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

// Keeps the soft fonts and characters downloaded by a PCL job.
public class PclFontManager {
    protected ContentHost fontEngine;
    /**
     * Key under which loadFont registers a new font; it starts at 0, so a font loaded before any
     * selection is stored under id 0.
     */
    private int selectedFontId;
    /**
     * Key used by addCharacter, removeCurrentCharacter and setCurrentCharacterFlag.
     */
    private int selectedCharacterCode;
    /**
     * Code that loadCharacterData gives to newly created glyphs; on a TrueType record, 65535 means
     * the data belongs to the pending embedded glyph.
     */
    protected int characterCode;
    private Dictionary2<Integer, FontDescriptor> fontCache;
    /**
     * Font that the next character records are added to; it is set by loadFont or by selecting a
     * cached id, and is null when the selected id has no entry.
     */
    GlyphSet currentFont;
    private Dictionary2<Integer, CmapSubtable> characterCache;
    CmapSubtable currentCharacter;
    /**
     * Glyph whose data continues in a later record; it is cleared once a bitmap glyph reports
     * complete.
     */
    Glyph currentSegmentData;
    /**
     * Parser matching the kind of currentFont: BitmapGlyphParser for FontGlyphSet and
     * TrueTypeSegmentReader for GlyphCacheTable.
     */
    protected GlyphParser segmentReader;

    public PclFontManager(ContentHost fontEngine) {
        this.fontEngine = fontEngine;
        initCaches();
    }

    private void initCaches() {
        this.fontCache = new Dictionary2<Integer, FontDescriptor>();
        this.characterCache = new Dictionary2<Integer, CmapSubtable>();
    }

    public int getSelectedFontId() {
        return selectedFontId;
    }

    public void setSelectedFontId(int fontId) {
        // The lookup runs only when the id changes, so selecting the same id again does not
        // refresh currentFont from the cache.
        if (selectedFontId != fontId) {
            if (fontCache.containsKey(fontId)) {
                this.currentFont = fontCache.get_Item(fontId).getDrFont();
                // A font of neither class keeps the previous segmentReader.
                if (currentFont instanceof FontGlyphSet) {
                    this.segmentReader = new BitmapGlyphParser();
                } else if (currentFont instanceof GlyphCacheTable) {
                    this.segmentReader = new TrueTypeSegmentReader();
                }
            } else {
                // segmentReader is left as it was; loadCharacterData needs a non-null currentFont,
                // so a known id must be selected before character records arrive.
                this.currentFont = null;
            }
        }

        this.selectedFontId = fontId;
    }

    public void setSelectedCharacterCode(int code) {
        // As with fonts, the cache is consulted only when the code changes, and an unknown code
        // leaves currentCharacter null.
        if (selectedCharacterCode != code) {
            if (characterCache.containsKey(code)) {
                this.currentCharacter = characterCache.get_Item(code);
            } else {
                this.currentCharacter = null;
            }
        }

        this.selectedCharacterCode = code;
    }

    public void setCharacterCode(int code) {
        this.characterCode = code;
    }

    // Reads a font header and registers the font under the selected font id.
    public void loadFont(byte[] data) {
        DataReader reader = new DataReader(new ByteStream(data));

        // The size is kept to 16 bits; parseHeader treats it as an offset from the start of data,
        // so it also counts these leading bytes.
        int fontDataSize = reader.readUInt() & 0xFFFF;
        int format = reader.readByte() & 0xFF & 0xFF;

        int codePage = -1;

        // Type codes 0 and 1 share one bitmap parser, and the Resolution2 header records which of
        // the two was read.
        if (format == ImageTypeTable.getTypeCode(0)
                || format == ImageTypeTable.getTypeCode(1)) {
            Resolution2 header = new Resolution2((format == ImageTypeTable.getTypeCode(0)) ? 0 : 1);

            FontGlyphSet fontGlyphSet = new FontGlyphSet(header, selectedFontId);
            this.segmentReader = new BitmapGlyphParser();
            this.segmentReader.parseHeader(reader, header, fontDataSize);

            this.currentFont = fontGlyphSet;
        } else if (format == ImageTypeTable.getTypeCode(4)) {
            TrueTypeTables fontInfo = new TrueTypeTables(4);

            GlyphCacheTable header = new GlyphCacheTable(fontInfo, selectedFontId);
            this.segmentReader = new TrueTypeSegmentReader();
            this.segmentReader.parseHeader(reader, fontInfo, fontDataSize);

            this.currentFont = header;
        } else {
            // Codes 2 and 3 are recognised but rejected by their type name, and any other byte is
            // rejected by its number; in each case fontCache, currentFont and segmentReader keep
            // their previous values.
            if (format != ImageTypeTable.getTypeCode(2)
                    && format != ImageTypeTable.getTypeCode(3)) {
                throw new NotSupportedException2(Strings.format("Font format {0} is not supported.",
                        new Object[]{format}));
            }

            int type;

            if (format == ImageTypeTable.getTypeCode(2)) {
                type = 2;
            } else {
                type = 3;
            }

            throw new NotSupportedException2(Strings.format("{0} fonts are not supported.",
                    new Object[]{ImageTypeTable.getTypeName(type)}));
        }

        FontDescriptor fontDescriptor = null;

        if (currentFont == null) {
            // load default font
            fontDescriptor = new FontDescriptor(fontEngine.getFontProvider().createFont("Courier New", 12.0F, FontStyle.DEFAULT_STYLE));
        } else {
            fontDescriptor = new FontDescriptor(currentFont);
        }

        // The font is stored under the id selected beforehand, so callers must call
        // setSelectedFontId before loadFont.
        fontCache.addItem(selectedFontId, fontDescriptor);

        // a numeric family name is registered as the name of that font number
        int fontId = 0;
        int[] tempOutParam = new int[]{fontId};
        // tryParse writes its result into the one-element array; for a family name "4099" it
        // yields 4099 and FontTables maps 4099 to "4099", while "Roman" fails to parse and nothing
        // is registered.
        boolean result = IntFormatter.tryParse(currentFont.getHeader().getFamilyName(), tempOutParam);
        fontId = tempOutParam[0];

        if (result) {
            FontTables.putFontName(fontId, currentFont.getHeader().getFamilyName());
        }
    }

    // Reads a character record of the current font.
    public void loadCharacterData(byte[] data) {
        DataReader reader = new DataReader(new ByteStream(data));

        // Classes getCodeType(2) and getCodeType(3) are ignored without reading any further.
        int characterClass = (reader.readByte() & 0xff);
        if (characterClass != ImageTypeTable.getCodeType(2)
                && characterClass != ImageTypeTable.getCodeType(3)) {
            // When true, the record continues currentSegmentData instead of starting a new glyph.
            boolean complete = reader.readBoolean();

            // characters of another format than the current font are skipped
            if (characterClass != ImageTypeTable.getCodeType(currentFont.getHeader().getTableCount())) {
                return;
            }

            // Bitmap fonts, image types 0 and 1.
            if (EnumUtil.isSameEnumValue(ImageType.class, currentFont.getHeader().getTableCount(),
                    ImageType.class, 0L)
                    || EnumUtil.isSameEnumValue(ImageType.class, currentFont.getHeader().getTableCount(),
                    ImageType.class, 1L)) {
                GlyphBitmap data1;

                if (complete) {
                    if (currentSegmentData == null) {
                        throw new SystemException2("Character continuation for unknown character has met.");
                    }

                    data1 = (GlyphBitmap) currentSegmentData;
                } else {
                    data1 = new GlyphBitmap(currentFont.getHeader().getTableCount());
                    // The glyph keeps characterCode, except that 32 is renumbered to 255, while
                    // the font indexes it under the unchanged characterCode.
                    data1.setCharCode(characterCode);

                    if (data1.getCharCode() == 32) {
                        data1.setCharCode(255);
                    }

                    ((FontGlyphSet) currentFont).addGlyph(data1, characterCode);
                }

                // The parser fills data1 from this record, and isComplete then tells whether more
                // records are needed.
                segmentReader.parseBody(reader, data1);

                if (data1.isComplete()) {
                    currentSegmentData = null;
                } else {
                    currentSegmentData = data1;
                }
            } else if (characterClass == ImageTypeTable.getCodeType(4)) {
                // TrueType glyphs are GlyphRecord objects; the pending one is reused both for a
                // continuation and for code 65535.
                GlyphRecord character;

                if (complete) {
                    character = (GlyphRecord) currentSegmentData;
                } else if (characterCode == 65535) {
                    character = (GlyphRecord) currentSegmentData;
                    character.setEmbedded(true);
                } else {
                    // A new record is registered under characterCode before its code is set, and
                    // 32 is renumbered to 255 as in the bitmap path.
                    character = new GlyphRecord(currentFont.getHeader().getTableCount());
                    ((GlyphCacheTable) currentFont).addGlyph(character, characterCode);
                    character.setCharCode(characterCode);

                    if (character.getCharCode() == 32) {
                        character.setCharCode(255);
                    }
                }

                segmentReader.parseBody(reader, character);

                // Embedded data never replaces the pending record, so later 65535 records keep
                // adding to the same glyph.
                if (characterCode != 65535) {
                    currentSegmentData = character;
                }
            }
        }
    }

    public FontDescriptor getFont(int fontId) {
        if (fontCache.containsKey(fontId)) {
            return fontCache.get_Item(fontId);
        } else {
            return null;
        }
    }

    public void putFont(int fontId, FontDescriptor descriptor) {
        if (fontCache.containsKey(fontId)) {
            fontCache.set_Item(fontId, descriptor);
        } else {
            fontCache.addItem(fontId, descriptor);
        }
    }

    /**
     * Scores every cached font as follows. A family name match is worth 16, and only with it does
     * getTableCount() above 1 or a matching size add 8. Only after that size step are italic (4),
     * bold (1) and isBold() equal to fontFixedPitch (2) tested. The highest score wins.
     */
    public FontDescriptor findBestMatchingFont(String fontFamilyName, boolean fontBold, boolean fontItalic,
                                               float fontSize, boolean fontFixedPitch) {

        FontDescriptor result = null;


        int resultWeight = 0;

        int importance = 0;
        boolean firstItem = true;

        int itemId = 0;
        // Keys are visited in the dictionary's own order, which decides ties.
        Iterator it1 = fontCache.getKeys().iterator();
        try {
            while (it1.hasNext()) {
                int id = TypeHelper.unboxTo(it1.next(), int.class);
                FontDescriptor listItem = fontCache.get_Item(id);

                if (Strings.areEqual(listItem.getDrFontInstance().getHeader().getFamilyName(), fontFamilyName)) {
                    importance += 16;

                    if ((listItem.getDrFontInstance().getHeader().getTableCount() > 1
                            || sizeDistance(listItem.getSize(), fontSize) == 0)) {
                        importance += 8;

                        if (isItalicStyle(listItem.getDrFontInstance().getHeader().getLineCount()) == fontItalic) {
                            importance += 4;

                            if (isBoldWeight(listItem.getDrFontInstance().getHeader().getDescent()) == fontBold) {
                                importance += 1;

                                if (listItem.getDrFontInstance().getHeader().isBold() == fontFixedPitch) {
                                    importance += 2;
                                }
                            } else if (listItem.getDrFontInstance().getHeader().isBold()
                                    == fontFixedPitch) {
                                importance += 2;
                            }
                        } else if (isBoldWeight(listItem.getDrFontInstance().getHeader().getDescent()) == fontBold) {
                            importance += 1;

                            if (listItem.getDrFontInstance().getHeader().isBold() == fontFixedPitch) {
                                importance += 2;
                            }
                        } else if (listItem.getDrFontInstance().getHeader().isBold() == fontFixedPitch) {
                            importance += 2;
                        }

                    }

                }

                // The first font sets the best score even when it is 0; later fonts replace it
                // only when strictly higher, so on a tie the earlier key stays.
                if (firstItem) {
                    resultWeight = importance;
                    itemId = id;
                } else if (importance > resultWeight) {
                    resultWeight = importance;
                    itemId = id;
                }

                // The score accumulates in one variable, so it must be reset before the next font.
                importance = 0;
                firstItem = false;
            }
        } finally {
            // The iterator is released in finally when it implements Disposable, even if the loop
            // throws.
            if (TypeHelper.isInstanceOf(it1, Disposable.class)) {
                ((Disposable) it1).dispose();
            }
        }

        // a match needs at least the family name and the size
        if (resultWeight >= 24) {
            // Example: family and size match (24), italic differs, and bold and pitch match (+1
            // +2), giving 27, so the font is returned; a family match alone gives 16 and null, and
            // an empty cache also gives null.
            result = fontCache.get_Item(itemId);
        }

        return result;
    }

    public final void addCharacter(byte[] data) {
        DataReader reader = new DataReader(new ByteStream(data));

        // The whole array is parsed as one record and stored under selectedCharacterCode, which
        // must be selected first.
        CmapSubtable character = new CmapSubtable(reader);
        characterCache.addItem(selectedCharacterCode, character);
    }

    public final void clearCharacters() {
        characterCache.clear();
    }

    public final void removeCharactersWithFlag(boolean flag) {
        // Keys are gathered first and removed in a second pass, so characterCache is not altered
        // while its keys are being iterated.
        IndexedTermList idsToBeDeleted = new ItemList<Integer>();

        Iterator it1 = characterCache.getKeys().iterator();
        try {
            while (it1.hasNext()) {
                int key = TypeHelper.unboxTo(it1.next(), int.class);
                // For example, removeCharactersWithFlag(false) drops every character whose
                // isEnabled() is false and keeps the rest.
                if (characterCache.get_Item(key).isEnabled() == flag) {
                    idsToBeDeleted.addItem(key);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(it1, Disposable.class)) {
                ((Disposable) it1).dispose();
            }
        }

        Iterator it2 = idsToBeDeleted.iterator();
        try {
            while (it2.hasNext()) {
                int key = TypeHelper.unboxTo(it2.next(), int.class);
                characterCache.removeItemByKey(key);
            }
        } finally {
            if (TypeHelper.isInstanceOf(it2, Disposable.class)) {
                ((Disposable) it2).dispose();
            }
        }
    }

    public final void removeCurrentCharacter() {
        // currentCharacter is not cleared here, so it can still refer to the removed record.
        characterCache.removeItemByKey(selectedCharacterCode);
    }

    public final void setCurrentCharacterFlag(boolean flag) {
        // Expects an entry under selectedCharacterCode; the flag set here is what
        // removeCharactersWithFlag later selects on.
        characterCache.get_Item(selectedCharacterCode).setEnabled(flag);
    }

    private static int sizeDistance(float size1, float size2) {
        return TypeHelper.toInt(MathOps.roundHalfEven(MathOps.abs(size1 - size2)));
    }

    private static boolean isBoldWeight(int fontWeight) {
        // Values of 8 and above count as bold, so 7 is not bold and 8 is.
        return fontWeight > 7;
    }

    private static boolean isItalicStyle(int fontStyle) {
        // Only values 1 and 2 count as italic; 0 and all others do not.
        return fontStyle == 0x1 || fontStyle == 0x2;
    }

}
