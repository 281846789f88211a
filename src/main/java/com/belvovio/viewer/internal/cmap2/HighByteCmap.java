/*
 * Parses a cmap subtable keyed by high byte and maps character codes to glyph IDs through it. read
 * loads the 256 high-byte keys, then the subheaders, then one shared glyph ID array. That array
 * spans from the lowest glyph range of any subheader to the end of the highest, so getGlyphIndex
 * can index it with file offsets that are relative to baseOffset. getGlyphIndex picks a subheader
 * from the code's first byte, checks the second byte against that subheader's range and applies
 * idDelta. buildCmap runs every 16-bit code through getGlyphIndex and attaches horizontal metrics
 * from the given hmtx table.
 */
package com.belvovio.viewer.internal.cmap2;

import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.shared.text.engine.fontio.FontDataReader;
import com.belvovio.viewer.internal.font.table.CmapTable;
import com.belvovio.viewer.internal.font.table.FontTable;
import com.belvovio.viewer.internal.font.table.GlyphInfo;
import com.belvovio.viewer.internal.font.table.GlyphMap;
import com.belvovio.viewer.internal.font.table.HorMetric;
import com.belvovio.viewer.internal.font.table.HorMetricsTable;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.Supplier;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.shared.text.engine.util.ObjectMap;

public class HighByteCmap extends CmapSubtable
{
    /**
     * Filled by read: one entry for each distinct value among the 256 high-byte keys.
     */
    private SubHeader[] subHeaders;
    /**
     * Raw 256 high-byte keys; each value is a subheader index times 8, so getGlyphIndex divides by
     * 8.
     */
    private int[] highByteIndex;
    private int[] glyphIdArray;
    /**
     * Stream offset of glyphIdArray[0], the lowest start of any subheader's glyph range.
     */
    private long baseOffset;
    
    public HighByteCmap(int platformId, int encodingId, FontTable encoding) {
        super(platformId, encodingId, encoding);
        this.highByteIndex = new int[256];
    }
    
    @Override
    public void read(final FontDataReader reader) {
        // Skips the two 16-bit words that come before the 256 keys.
        reader.readUInt16();
        reader.readUInt16();
        // Only the keys of this map are used; its size counts distinct subheader keys, and that
        // count sizes subHeaders.
        final ObjectMap headerIndexes = new ObjectMap();
        for (int i = 0; i < 256; ++i) {
            this.highByteIndex[i] = (reader.readUInt16() & 0xFFFF);
            headerIndexes.put(Integer.valueOf(this.highByteIndex[i]), null);
        }
        this.subHeaders = (SubHeader[])BaseArray.unbox(BaseArray.createInstance(TypeHelper.getTypeInfo(SubHeader.class), headerIndexes.size()));
        // Starts at the last byte of the stream so that the first subheader's range start always
        // lowers it.
        this.baseOffset = reader.getStream().getLength() - 1L;
        long baseEnd = 0L;
        for (int i = 0; i < this.subHeaders.length; ++i) {
            this.subHeaders[i] = new SubHeader();
            this.subHeaders[i].firstCode = reader.readUInt16();
            this.subHeaders[i].entryCount = reader.readUInt16();
            this.subHeaders[i].idDelta = reader.readInt16();
            this.subHeaders[i].idRangeOffset = reader.readUInt16();
            // After the four fields are read the position is just past idRangeOffset, so minus 2
            // gives the offset of that field itself, which idRangeOffset counts from.
            this.subHeaders[i].glyphOffset = reader.getStream().getPosition() - 2;
            // Example: glyphOffset 530, idRangeOffset 10 and entryCount 3 give a range of 540 to
            // 546, three 16-bit glyph IDs.
            final long subHeaderBase = this.subHeaders[i].glyphOffset + (this.subHeaders[i].idRangeOffset & 0xFFFF);
            final long subHeaderEnd = this.subHeaders[i].glyphOffset + (this.subHeaders[i].idRangeOffset & 0xFFFF) + (this.subHeaders[i].entryCount & 0xFFFF) * 2;
            if (subHeaderBase < this.baseOffset) {
                this.baseOffset = subHeaderBase;
            }
            if (subHeaderEnd > baseEnd) {
                baseEnd = subHeaderEnd;
            }
        }
        // One int for each 16-bit word between the lowest range start and the highest range end,
        // so ranges shared by several subheaders are read only once.
        this.glyphIdArray = new int[(int)((baseEnd - this.baseOffset) / 2L)];
        reader.getStream().seek(this.baseOffset, 0);
        for (long i2 = 0L; i2 < this.glyphIdArray.length; ++i2) {
            this.glyphIdArray[(int)i2] = reader.readUInt16();
        }
        super.read(reader);
    }
    
    @Override
    public int getGlyphIndex(final char charCode) {
        byte[] bytes = ByteConverter2.getBytesInt16((short)charCode);
        if (!this.isNotBig5Encoding()) {
            bytes = this.getCharBytes(charCode);
        }
        byte high = bytes[0];
        int headerIndex = 0;
        if (bytes.length > 1) {
            // A key of 0 selects subheader 0, which takes single-byte codes and looks up the first
            // byte; any other key makes the code two bytes wide, and the second byte is looked up.
            headerIndex = this.highByteIndex[high & 0xFF] / 8;
            if (headerIndex == 0) {
                high = bytes[0];
            }
            else {
                high = bytes[1];
            }
        }
        // A code converted to a single Big5 byte skips the key lookup and stays on subheader 0.
        final SubHeader header = this.subHeaders[headerIndex].copy();
        if ((header.firstCode & 0xFFFF) <= (high & 0xFF) && (high & 0xFF) < (header.firstCode & 0xFFFF) + (header.entryCount & 0xFFFF)) {
            // idRangeOffset counts from the position of the subheader's own idRangeOffset field
            int glyphIndex = this.glyphIdArray[(int)((header.glyphOffset + (header.idRangeOffset & 0xFFFF) - this.baseOffset) / 2L + (long)((high & 0xFF) - (header.firstCode & 0xFFFF)))] & 0xFFFF;
            if (glyphIndex != 0) {
                // A zero entry means no glyph and is returned as is; a nonzero entry is shifted by
                // the signed idDelta, modulo 65536.
                glyphIndex = (glyphIndex + header.idDelta) % 65536;
            }
            return glyphIndex;
        }
        return 0;
    }
    
    @Override
    public GlyphMap buildCmap(final HorMetricsTable hmtxTable) {
        int glyphId = 0;
        final GlyphMap cmap = new GlyphMap(((CmapTable)this.getEncoding()).hasSymbolSubtable());
        // Tries all 65536 codes. The char counter would wrap to 0 after 0xFFFF and keep the loop
        // condition true forever, so the loop stops through the break at 0xFFFF.
        for (char code = '\0'; code <= '\uffff'; ++code) {
            glyphId = this.getGlyphIndex(code);
            if (glyphId > 0) {
                final HorMetric metric = hmtxTable.getMetric(glyphId).duplicate();
                final GlyphInfo info = new GlyphInfo(code, glyphId, metric.advanceWidth & 0xFFFF, metric.leftSideBearing);
                cmap.addGlyph(info);
                if (info.getWidth() == 0) {
                    // A glyph with zero advance width becomes the map's fallback; when several do,
                    // the one set last stays.
                    cmap.setFallback(info);
                }
            }
            if (code >= '\uffff') {
                break;
            }
        }
        return cmap;
    }
    
    static {
        // Registers a SubHeader factory with TypeHelper, the helper that read asks for SubHeader's
        // type info when it creates the subHeaders array.
        TypeHelper.registerFactory(SubHeader.class, new Supplier() {
            public SubHeader create() {
                return new SubHeader();
            }

            @Override
            public Object get() {
                return this.create();
            }
        });
    }
    
    private static class SubHeader extends Container2
    {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        /**
         * Stream offset of this subheader's idRangeOffset field, the base its glyph range offset
         * counts from.
         */
        public long glyphOffset;
        
        public SubHeader() {
        }
        
        /**
         * Copies into target when one is given, and otherwise into a new SubHeader that the caller
         * never sees.
         */
        public void copyTo(final SubHeader target) {
            final SubHeader copy = (target == null) ? new SubHeader() : target;
            copy.firstCode = this.firstCode;
            copy.entryCount = this.entryCount;
            copy.idDelta = this.idDelta;
            copy.idRangeOffset = this.idRangeOffset;
            copy.glyphOffset = this.glyphOffset;
        }
        
        public SubHeader copy() {
            final SubHeader subHeader = new SubHeader();
            this.copyTo(subHeader);
            return subHeader;
        }
        
        @Override
        public Object clone() {
            return this.copy();
        }
        
        private boolean fieldsEqual(final SubHeader other) {
            return other.firstCode == this.firstCode && other.entryCount == this.entryCount && other.idDelta == this.idDelta && other.idRangeOffset == this.idRangeOffset && other.glyphOffset == this.glyphOffset;
        }
        
        @Override
        public boolean equals(final Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof SubHeader)) {
                return false;
            }
            return this.fieldsEqual((SubHeader)obj);
        }
        
        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
