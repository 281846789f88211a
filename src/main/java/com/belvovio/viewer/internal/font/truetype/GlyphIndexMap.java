/*
 * Gives a font's glyphs compact indices in the order characters first ask for them. getGlyphIndex
 * looks up each character's glyph and records two mappings: character to index, and glyph id to
 * index. Glyphs indexed since the last takeNewGlyphMap call wait in newGlyphs until that call
 * passes them to CmapBuilder. writeCmap emits whatever mapping exists when it is called.
 */
package com.belvovio.viewer.internal.font.truetype;

import com.belvovio.viewer.internal.font.cmap2.CmapRanges;
import com.belvovio.viewer.internal.font.cmap2.HighByteCmap;
import com.belvovio.viewer.internal.core.shared.runtime.font.collections.AttributeMap;
import com.belvovio.viewer.internal.encoding.SparseArray;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.shared.runtime.system.io.Stream;

public class GlyphIndexMap {
    /**
     * Character to assigned index; after buildInitialMap it holds the glyph ids read from the
     * font's cmap instead.
     */
    private final SparseArray charToGlyph = new SparseArray();
    /**
     * Original glyph id to assigned index; its size is used as the next free index.
     */
    private final SparseArray glyphIdToIndex = new SparseArray();
    private final CmapBuilder cmapBuilder;
    private final FontFace font;
    private final SparseArray newGlyphs = new SparseArray();
    private final AttributeMap newGlyphMap = new AttributeMap();
    /**
     * Last synthetic glyph id given to a character that lands on the notdef glyph.
     */
    private int nextGlyphId;
    private boolean subset;

    public GlyphIndexMap(FontFace font, boolean includeAll, boolean usePrivateSymbolMap) {
        this.nextGlyphId = 0;
        this.font = font;
        this.subset = usePrivateSymbolMap;
        this.cmapBuilder = new CmapBuilder(font.getSource());

        // Otherwise U+FFFF is requested first, so if its glyph passes the flags test it takes
        // index 0 in the empty map.
        if (font.isCff() || includeAll) {
            this.buildInitialMap();
        } else {
            this.getGlyphIndex('\uffff');
        }

    }

    public GlyphIndexMap(FontFace font, boolean includeAll) {
        this(font, includeAll, false);
    }

    /**
     * Returns the cached index or assigns the next one; -1 means the character is skipped and
     * nothing is stored for it.
     */
    public final int getGlyphIndex(char character) {
        int index;
        Object indexObj = this.charToGlyph.get(character);

        if (indexObj != null) {
            index = TypeHelper.unbox(indexObj, int.class).intValue();
        } else {
            GlyphEntry glyph = this.font.getHorizontalMetrics().getGlyph(character);
            // unmapped characters are skipped, except combining diacritical marks and Devanagari
            if (glyph.getFlags() == 0 && (character < 768 || character > 879 && character < 2304 || character > 2388)) {
                return -1;
            }

            Object idxObj = this.glyphIdToIndex.get(glyph.getGlyphId());

            if (idxObj != null) {
                // A second character on the notdef glyph gets its own index under a fresh glyph id
                // instead of sharing notdef's slot, as long as nextGlyphId is below 0xFFFF.
                if (glyph == this.font.getHorizontalMetrics().getNotdefGlyph() && this.nextGlyphId < 0xFFFF) {
                    index = this.glyphIdToIndex.size();

                    // Advances at least once, stopping at the first id whose lookup gives the
                    // notdef entry.
                    do {
                        ++this.nextGlyphId;
                    } while (this.font.getHorizontalMetrics().findGlyphById(this.nextGlyphId)
                            != this.font.getHorizontalMetrics().getNotdefGlyph());

                    this.glyphIdToIndex.put(this.nextGlyphId, index);
                    this.newGlyphs.put(this.nextGlyphId, index);
                    this.charToGlyph.put(character, index);
                } else {
                    index = TypeHelper.unbox(idxObj, int.class).intValue();
                    this.charToGlyph.put(character, index);
                }
            } else {
                // Example: glyph 36 gets index 0, glyph 68 then gets index 1, and a later
                // character on glyph 36 reuses 0.
                index = this.glyphIdToIndex.size();
                this.glyphIdToIndex.put(glyph.getGlyphId(), index);
                this.newGlyphs.put(glyph.getGlyphId(), index);
                this.charToGlyph.put(character, index);
            }
        }

        return index;
    }

    public final void writeCmap(Stream stream, boolean unicodeMap, boolean macMap) {
        if (this.font.isCff() && this.subset) {
            this.cmapBuilder.writeDirect(this.font, stream);
        } else {
            this.cmapBuilder.writeMapped(this.font, this.charToGlyph, this.glyphIdToIndex, stream, unicodeMap, macMap);
        }

    }

    /**
     * Passes pending glyphs to CmapBuilder once and then clears them; the same AttributeMap
     * instance is returned on every call.
     */
    public final AttributeMap takeNewGlyphMap() {
        if (this.newGlyphs.size() != 0) {
            // With 5 indices of which 2 are new, the value passed is 5 - 2 - 1 = 2.
            this.cmapBuilder.buildNewGlyphMap(this.font, this.newGlyphs, this.font.getUnitsPerEm(), this.glyphIdToIndex.size() - this.newGlyphs.size() - 1, this.newGlyphMap);
            this.newGlyphs.clear();
        }

        return this.newGlyphMap;
    }

    public final SparseArray getCharToGlyph() {
        return this.charToGlyph;
    }

    /**
     * Tries the range-based subtable first and the high-byte one second; if neither is found, the
     * map stays empty.
     */
    private void buildInitialMap() {
        CmapRanges cmapRanges = TypeHelper.castTo(this.font.getHeadTable().findPreferredSubtable(), CmapRanges.class);
        GlyphEntry entry;
        if (cmapRanges != null) {
            int count = cmapRanges.count();

            for (int i = 0; i < count; ++i) {
                int startCode = cmapRanges.startCodes()[i];
                int endCode = cmapRanges.endCodes()[i];

                for (int code = startCode; code <= endCode; ++code) {
                    char character = (char) code;
                    entry = this.font.getHorizontalMetrics().getGlyph(character);
                    this.charToGlyph.put((int) character, entry.getGlyphId());
                }
            }
        } else {
            HighByteCmap cmap3 = TypeHelper.castTo(this.font.getHeadTable().findPreferredSubtable(), HighByteCmap.class);

            if (cmap3 == null) {
                return;
            }

            // Stops at U+FFFE; a char counter cannot pass U+FFFF, so a <= test would never end.
            for (char character = 0; character < '\uffff'; ++character) {
                int glyphId = cmap3.glyphFor(character);
                this.charToGlyph.put((int) character, glyphId);
            }
        }

    }
}
