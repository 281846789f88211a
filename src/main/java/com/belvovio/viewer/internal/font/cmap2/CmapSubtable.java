/*
 * Base class for one cmap subtable. It holds the platform and encoding ids and the owning table,
 * and supplies defaults that subclasses override: read and apply do nothing, buildMap returns null
 * and glyphFor returns 0. Subclasses use isNotBig5 and encodeChar to turn a char into the bytes
 * their lookup works on.
 */
package com.belvovio.viewer.internal.font.cmap2;

import com.belvovio.viewer.internal.encoding.DataReader;
import com.belvovio.viewer.internal.encoding.DataWriter;
import com.belvovio.viewer.internal.c.a.cd.core.dispatch.ValueFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.font.truetype.GlyphTable;
import com.belvovio.viewer.internal.font.truetype.HorizontalMetricsTable;
import com.belvovio.viewer.internal.font.truetype.TableWriter;

public class CmapSubtable {
    private int platformId;
    private int encodingId;
    private TableWriter source;

    /**
     * Leaves both ids at 0, so isNotBig5 returns true for such an instance.
     */
    public CmapSubtable(TableWriter source) {
        this.source = source;
    }

    public CmapSubtable(int platformId, int encodingId, TableWriter source) {
        this(source);
        this.platformId = platformId;
        this.encodingId = encodingId;
    }

    TableWriter getSource() {
        return this.source;
    }

    public int getPlatformId() {
        return this.platformId;
    }

    public int getEncodingId() {
        return this.encodingId;
    }

    public void read(DataReader reader) {
    }

    public void apply(DataWriter output) {
    }

    public GlyphTable buildMap(HorizontalMetricsTable hmtx) {
        return null;
    }

    /**
     * Compares only the low 16 bits of each id, and is true unless the pair is platform 3 with
     * encoding 4.
     */
    boolean isNotBig5() {
        return (this.platformId & 0xffff) != 3 || (this.encodingId & 0xffff) != 4;
    }

    byte[] encodeChar(char ch) {
        if ((this.platformId & 0xffff) == 3 && (this.encodingId & 0xffff) == 4) {
            // Platform 3 / encoding 4 subtables are keyed by Big5 codes
            Charsets big5 = ValueFactory.fromString("big5");
            byte[] bytes = big5.getBytes(new char[]{ch});
            return bytes;
        }
        // Any other id pair yields the char as the two bytes of a 16-bit value.
        return BitConverter2.getBytesInt16((short) ch);
    }

    public int glyphFor(char ch) {
        return 0;
    }

}
