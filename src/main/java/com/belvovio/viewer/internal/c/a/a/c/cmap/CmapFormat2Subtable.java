/*
 * Parses a subtable that maps one- or two-byte character codes through a 256-entry key table, a
 * list of subheaders and a shared glyph index array. readTable reads the keys, then one subheader
 * per counted key value, then every glyph word from the lowest to the highest range any subheader
 * points at. getGlyphIndex turns the char into bytes, converting to Big5 for platform 3 / encoding
 * 4 through the base class. It then picks a subheader from the first byte and indexes the array
 * relative to glyphBase. buildCharMap runs getGlyphIndex over every char value and keeps the
 * nonzero results.
 */
package com.belvovio.viewer.internal.c.a.a.c.cmap;

import com.belvovio.viewer.internal.collections.HashTable;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections2.Supplier;
import com.belvovio.viewer.internal.collections2.TypedBase;
import com.belvovio.viewer.internal.c.a.a.c.misc.ByteArrayConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;
import com.belvovio.viewer.internal.c.a.a.c.text2.BinaryReader;
import com.belvovio.viewer.internal.font.names.FontTable;
import com.belvovio.viewer.internal.font.names.CmapRange;
import com.belvovio.viewer.internal.font.names.CmapTable2;
import com.belvovio.viewer.internal.font.names.GlyphLookup;
import com.belvovio.viewer.internal.font.names.HmtxTable;
import com.belvovio.viewer.internal.font.names.HorizontalMetric;

public class CmapFormat2Subtable extends CmapSubtable {
    private SubHeader[] subHeaders;
    /**
     * Maps a first byte to a subheader; the stored value is divided by 8 on lookup, so 0 selects
     * subheader 0 and 8 selects subheader 1.
     */
    private int[] subHeaderKeys = new int[256];
    private int[] glyphIndexArray;
    /**
     * Stream position of the first glyph word loaded into glyphIndexArray; every index into that
     * array is taken relative to it.
     */
    private long glyphBase;

    private static class SubHeader extends TypedBase {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        /**
         * Stream position of this subheader's idRangeOffset field, which is the base its
         * idRangeOffset is added to.
         */
        public long offset;

        public SubHeader() {
        }

        public void copyTo(SubHeader target) {
            SubHeader t = target == null ? new SubHeader() : target;
            t.firstCode = this.firstCode;
            t.entryCount = this.entryCount;
            t.idDelta = this.idDelta;
            t.idRangeOffset = this.idRangeOffset;
            t.offset = this.offset;
        }

        public SubHeader copy() {
            SubHeader t = new SubHeader();
            this.copyTo(t);
            return t;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        /**
         * Compares all five fields; equals relies on it after the null, identity and type checks.
         */
        private boolean matches(SubHeader other) {
            return other.firstCode == this.firstCode
                    && other.entryCount == this.entryCount
                    && other.idDelta == this.idDelta
                    && other.idRangeOffset == this.idRangeOffset
                    && other.offset == this.offset;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.areIdentical(null, obj)) {
                return false;
            }
            if (ObjectUtils.areIdentical(this, obj)) {
                return true;
            }
            if (!(obj instanceof SubHeader)) {
                return false;
            }
            return this.matches((SubHeader) obj);
        }

        @Override
        public Object Clone() {
            return this.copy();
        }
    }

    public CmapFormat2Subtable(int platformId, int encodingId, FontTable header) {
        super(platformId, encodingId, header);
    }

    @Override
    public void readTable(BinaryReader r) {
        r.readUInt16();
        r.readUInt16();
        // The key values are gathered in keys, and its size sets how many subheaders are read.
        HashTable keys = new HashTable();

        for (int i = 0; i < 256; ++i) {
            this.subHeaderKeys[i] = r.readUInt16() & '\uffff';
            keys.set(this.subHeaderKeys[i], null);
        }

        this.subHeaders = (SubHeader[]) SystemArray.unwrap(SystemArray.createInstance(CharFactory.typeOf(SubHeader.class), keys.size()));
        // glyphBase starts at the stream's last byte position, so any range start inside the
        // stream replaces it. It ends as the smallest start of all subheaders.
        this.glyphBase = r.getStream().getLength() - 1L;
        long maxOffset = 0L;

        long s;
        int x;
        for (int i = 0; i < this.subHeaders.length; ++i) {
            this.subHeaders[i] = new SubHeader();
            this.subHeaders[i].firstCode = r.readUInt16();
            this.subHeaders[i].entryCount = r.readUInt16();
            this.subHeaders[i].idDelta = r.readInt16();
            this.subHeaders[i].idRangeOffset = r.readUInt16();
            this.subHeaders[i].offset = r.getStream().getPosition() - 2;
            // s and e are the byte bounds of this subheader's glyph range. For example, a field at
            // 100 with idRangeOffset 20 and entryCount 5 spans 120..130.
            s = this.subHeaders[i].offset + (long) (this.subHeaders[i].idRangeOffset & '\uffff');
            long e = this.subHeaders[i].offset + (long) (this.subHeaders[i].idRangeOffset & '\uffff') + (long) (this.subHeaders[i].entryCount & '\uffff') * 2L;
            if (s < this.glyphBase) {
                this.glyphBase = s;
            }

            if (e > maxOffset) {
                maxOffset = e;
            }
        }

        // The array holds every 16-bit word between the lowest start and the highest end, read
        // after seeking to glyphBase. For example, glyphBase 120 and maxOffset 200 give 40
        // entries.
        this.glyphIndexArray = new int[(int) ((maxOffset - this.glyphBase) / 2L)];
        r.getStream().seek(this.glyphBase, 0);

        for (long n = 0L; n < (long) this.glyphIndexArray.length; ++n) {
            x = r.readUInt16();
            this.glyphIndexArray[(int) n] = x;
        }

        super.readTable(r);
    }

    @Override
    public int getGlyphIndex(char c) {
        // The bytes come from the char's 16-bit value unless the platform/encoding pair calls for
        // the base class conversion.
        byte[] charBytes = ByteArrayConverter.getBytes((short) c);
        if (!this.usesStandardEncoding()) {
            charBytes = this.getCharBytes(c);
        }

        byte code = charBytes[0];
        int key = 0;
        // For a multibyte code the first byte selects the subheader. Key 0 keeps the first byte as
        // the code to look up; any other key uses the second byte. A single byte always uses
        // subheader 0.
        if (charBytes.length > 1) {
            key = this.subHeaderKeys[code & 255] / 8;
            if (key == 0) {
                code = charBytes[0];
            } else {
                code = charBytes[1];
            }
        }

        SubHeader sh = this.subHeaders[key].copy();
        // The code byte must fall within [firstCode, firstCode + entryCount) of the chosen
        // subheader; otherwise the result is glyph 0.
        if ((sh.firstCode & '\uffff') > (code & 255) || (code & 255) >= (sh.firstCode & '\uffff') + (sh.entryCount & '\uffff')) {
            return 0;
        }

        // The index is (offset + idRangeOffset - glyphBase) / 2 + (code - firstCode). For example,
        // offset 100, idRangeOffset 20, glyphBase 120, firstCode 0x40 and code 0x42 give 0 + 2 =
        // 2.
        int gi = this.glyphIndexArray[(int) (((sh.offset + (long) (sh.idRangeOffset & '\uffff') - this.glyphBase) / 2L + (long) ((code & 255) - (sh.firstCode & '\uffff'))))] & '\uffff';
        if (gi != 0) {
            // Nonzero glyphs are shifted by the signed idDelta and wrapped modulo 65536; a zero
            // entry stays 0 (unmapped).
            gi = (gi + sh.idDelta) % 65536;
        }

        return gi;
    }

    @Override
    public GlyphLookup buildCharMap(HmtxTable hmtx) {
        GlyphLookup charMap = new GlyphLookup(((CmapTable2) this.getHeader()).hasUnicodeSubtable());

        for (char c = 0; c <= '\uffff'; ++c) {
            int gi = this.getGlyphIndex(c);
            if (gi > 0) {
                HorizontalMetric hm = hmtx.metricAt(gi).copy();
                CmapRange cr = new CmapRange(c, gi, hm.advanceWidth & '\uffff', hm.leftSideBearing);
                charMap.addGlyph(cr);
                if (cr.getStart() == 0) {
                    charMap.setFallback(cr);
                }
            }

            if (c >= '\uffff') {
                break;
            }
        }

        return charMap;
    }

    static {
        // Registers a SubHeader factory with CharFactory, which readTable uses through
        // CharFactory.typeOf(SubHeader.class) when it creates the subheader array.
        CharFactory.register(SubHeader.class, new Supplier() {
            public SubHeader create() {
                return new SubHeader();
            }

            public Object get() {
                return this.create();
            }
        });
    }
}
