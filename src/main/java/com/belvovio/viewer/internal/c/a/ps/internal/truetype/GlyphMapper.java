/*
 * Assigns output glyph numbers to characters for writing a font. A non-lazy mapper for a
 * non-symbol font numbers glyphs on demand in getGlyphIndex. Each new original glyph gets the next
 * sequential number, held in glyphIndexes, and each character's result is cached in charIndexes.
 * Symbol or lazy mappers instead fill charIndexes up front from the font's cmap subtable. Both
 * maps are handed to BlendSpec by writeWithOptions, and glyphIndexes by buildCmap, so characters
 * requested after a write are not in that output.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.truetype;

import com.belvovio.viewer.internal.c.a.ps.internal.cmap.BasicAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.cmap.SubHeaderCmapSubtable;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Hashtable;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.IntHashtable;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

public class GlyphMapper {
    /**
     * Maps a character to its assigned glyph number; after buildCharIndexes it holds the font's
     * own glyph indexes instead.
     */
    private final IntHashtable charIndexes = new IntHashtable();
    /**
     * Maps an original glyph index to its assigned number; its size is the next number to give
     * out.
     */
    private final IntHashtable glyphIndexes = new IntHashtable();
    private final Comparison font;
    private boolean forceSymbol;

    public GlyphMapper(Comparison font, boolean lazy, boolean forceSymbolFont) {
        this.font = font;
        this.forceSymbol = forceSymbolFont;
        if (!font.isSymbolFont() && !lazy) {
            // Requesting U+FFFF first lets the glyph the table returns for it claim number 0,
            // unless that glyph has zero width.
            this.getGlyphIndex('\uffff');
        } else {
            this.buildCharIndexes();
        }

    }

    public GlyphMapper(Comparison font, boolean lazy) {
        this(font, lazy, false);
    }

    public final void addIdentity(int glyphIndex) {
        // Maps a glyph to its own index, so a later character that uses it receives that original
        // index rather than a sequential one.
        this.glyphIndexes.put(glyphIndex, Integer.valueOf(glyphIndex));
    }

    public int getGlyphIndex(char c) {
        // A cached character returns at once; a -1 result is never cached, so it is looked up
        // again on each call.
        Object index = this.charIndexes.get(c);
        int val;
        if (index != null) {
            val = TypeHelper.unbox(index, Integer.TYPE).intValue();
        } else {
            CellRange info = this.font.getGlyphTable().getGlyph(c);
            // zero-width glyphs are unmapped unless the character is a combining mark
            if (info.getWidth() == 0 && (c < 768 || c > 879 && (c < 2304 || c > 2388))) {
                return -1;
            }

            Object boxed = this.glyphIndexes.get(info.getGlyphIndex());
            if (boxed != null) {
                val = TypeHelper.unbox(boxed, Integer.TYPE).intValue();
                this.charIndexes.put(c, Integer.valueOf(val));
            } else {
                // Example: with glyphs 36 and 37 already numbered 0 and 1, a new glyph 50 gets 2,
                // and any later character mapping to glyph 50 reuses 2.
                val = this.glyphIndexes.getCount();
                this.glyphIndexes.put(info.getGlyphIndex(), Integer.valueOf(val));
                this.charIndexes.put(c, Integer.valueOf(val));
            }
        }

        return val;
    }

    public void write(ImageSource font, boolean embedEncoding) {
        this.writeWithOptions(font, embedEncoding, false);
    }

    public void writeWithOptions(ImageSource font, boolean embedEncoding, boolean embedPostScriptNames) {
        BlendSpec builder = new BlendSpec();
        // The symbol path is taken only when the font is a symbol font and the mapper was built
        // with forceSymbolFont; otherwise the collected maps are written.
        if (this.font.isSymbolFont() && this.forceSymbol) {
            builder.writeSymbolFont(this.font, font);
        } else {
            builder.writeFont(this.font, this.charIndexes, this.glyphIndexes, font, embedEncoding, embedPostScriptNames);
        }

    }

    public Hashtable buildCmap() {
        BlendSpec builder = new BlendSpec();
        return builder.buildCmap(this.font, this.glyphIndexes, this.font.getEncoding());
    }

    public IntHashtable getCharIndexes() {
        return this.charIndexes;
    }

    public Comparison getFont() {
        return this.font;
    }

    private void buildCharIndexes() {
        // Prefers a segment-based subtable; when the subtable is neither that nor a
        // SubHeaderCmapSubtable, charIndexes stays empty.
        BasicAllocator segmentTable = TypeHelper.as(this.font.getCmapTable().getSubtable(), BasicAllocator.class);
        int val;
        if (segmentTable != null) {
            int count = segmentTable.getSegmentCount();
            int[] startCode = segmentTable.getStartCodes();
            int[] endCode = segmentTable.getEndCodes();

            for (int i = 0; i < count; ++i) {
                // Each segment's end code is inclusive.
                for (int j = startCode[i]; j <= endCode[i]; ++j) {
                    char character = (char) j;
                    CellRange entry = this.font.getGlyphTable().getGlyph(character);
                    this.charIndexes.put(character, Integer.valueOf(entry.getGlyphIndex()));
                }
            }
        } else {
            SubHeaderCmapSubtable subtable = TypeHelper.as(this.font.getCmapTable().getSubtable(), SubHeaderCmapSubtable.class);
            if (subtable != null) {
                // Visits characters 0 through U+FFFE; U+FFFF itself is not visited.
                for (char character = 0; character < '\uffff'; ++character) {
                    val = subtable.getGlyphIndex(character);
                    this.charIndexes.put(character, Integer.valueOf(val));
                }
            }
        }

    }
}
