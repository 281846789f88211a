/*
 * Base class for cmap subtables that holds the platform id, encoding id and owning table. It gives
 * no-op defaults for reading, lookup and char-map building, which the format subclasses override.
 * Subclasses read their own data in readTable and then call super.readTable. usesStandardEncoding
 * and getCharBytes let a lookup turn a char into the bytes its subtable is keyed by.
 */
package com.belvovio.viewer.internal.c.a.a.c.cmap;

import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;
import com.belvovio.viewer.internal.core.imaging.engine.common.encoding.codec.charset.ConnectionState;
import com.belvovio.viewer.internal.font.names.GlyphLookup;
import com.belvovio.viewer.internal.font.names.FontTable;
import com.belvovio.viewer.internal.font.names.HmtxTable;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private FontTable header;

    public CmapSubtable(FontTable header) {
        this.header = header;
    }

    public CmapSubtable(int platformId, int encodingId, FontTable header) {
        this(header);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    public final FontTable getHeader() {
        return this.header;
    }

    public final int getPlatformId() {
        return this.platformId;
    }

    public final int getEncodingId() {
        return this.encodingId;
    }

    /**
     * Does nothing here; each subclass calls it after reading its own fields.
     */
    public void readTable(BinaryReader r) {
    }

    /**
     * Returns 0, the glyph index the subclasses use for an unmapped character.
     */
    public int getGlyphIndex(char c) {
        return 0;
    }

    public GlyphLookup buildCharMap(HmtxTable hmtx) {
        // Returns null; a char map exists only where a subclass overrides this.
        return null;
    }

    /**
     * Only platform 3 with encoding 4 is non-standard; every other pair reports true. The ids are
     * compared as unsigned 16-bit values.
     */
    public final boolean usesStandardEncoding() {
        return (this.platformId & '\uffff') != 3 || (this.encodingId & '\uffff') != 4;
    }

    // Platform 3 / encoding 4 is Big5: the character is converted to its Big5 bytes.
    public final byte[] getCharBytes(char c) {
        if ((this.platformId & '\uffff') == 3 && (this.encodingId & '\uffff') == 4) {
            ConnectionState cs = ConnectionState.getEncoding("big5");
            byte[] bytes = ConnectionState.getUnicode().getBytes(new char[]{c});
            return ConnectionState.convert(ConnectionState.getUnicode(), cs, bytes);
        } else {
            // For every other pair, the char's 16-bit value is turned into bytes by
            // ByteArrayConverter.
            return ByteArrayConverter.getBytes((short) c);
        }
    }
}
