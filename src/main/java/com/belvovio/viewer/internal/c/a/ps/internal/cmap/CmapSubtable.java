/*
 * Holds the platform ID, encoding ID and owning path source that every cmap subtable shares, and
 * gives subclasses neutral defaults to override: readTable reads nothing, buildGlyphMap returns
 * null and getGlyphIndex returns 0. It also decides how a character becomes lookup bytes, sending
 * platform 3 with encoding 4 through Big5 conversion and using the raw 16-bit value otherwise.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.cmap;

import com.belvovio.viewer.internal.c.a.ps.internal.common.BinaryReader;
import com.belvovio.viewer.internal.c.a.ps.internal.common.BinaryWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.util.ByteConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.GlyphTable;
import com.belvovio.viewer.internal.c.a.ps.internal.truetype.PathSource;
import com.belvovio.viewer.internal.c.a.ps.internal.font.GlyphMetricsSource;
import com.belvovio.viewer.internal.c.a.ps.internal.charset.EncodingRegistry;
import com.belvovio.viewer.internal.encoding5.EncodingBase;

/**
 * Base class for one table of the <code>cmap</code> (character-to-glyph
 * mapping) table.
 *
 */
public class CmapSubtable {

    private int platformId;
    private int encodingId;
    private PathSource owner;

    public CmapSubtable(PathSource owner) {
        this.owner = owner;
    }

    public CmapSubtable(int platformId, int encodingId, PathSource owner) {
        this(owner);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    PathSource getOwner() {
        return owner;
    }

    public int getPlatformId() {
        return platformId;
    }

    public void setPlatformId(int value) {
        platformId = value;
    }

    public int getEncodingId() {
        return encodingId;
    }

    public void setEncodingId(int value) {
        encodingId = value;
    }

    /**
     * Reads nothing here; subclasses call it after reading their own fields.
     */
    public void readTable(BinaryReader reader) {
    }

    public void readOptional(BinaryWriter writer) {
    }

    void init(int platformId, int encodingId) {
    }

    public GlyphTable buildGlyphMap(GlyphMetricsSource owner) {
        return null;
    }

    /**
     * Only the low 16 bits of each ID are compared, so the result is false for platform 3 with
     * encoding 4 and true for every other pair.
     */
    boolean isUnicode() {
        return (this.platformId & 0xffff) != 0x3 || (this.encodingId & 0xffff) != 0x4;
    }

    byte[] toBytes(char unicode) {
        // Same pair test as isUnicode: the char is first encoded with the Unicode encoding, then
        // those bytes are converted into Big5.
        if ((this.platformId & 0xffff) == 0x3 && (this.encodingId & 0xffff) == 0x4) {
            EncodingBase big5 = EncodingRegistry.getEncoding("big5");
            byte[] utf16Data = EncodingBase.getUnicode().getBytes(new char[] { unicode });
            byte[] big5Data = EncodingBase.convert(EncodingBase.getUnicode(), big5, utf16Data);
            return big5Data;
        } else {
            return ByteConverter.getBytes((short)unicode);
        }
    }

    public int getGlyphIndex(char unicode) {
        return 0;
    }

}
