/*
 * Looks up characters through a first-byte table. readData reads 256 keys, one for each possible
 * first byte, and creates one SubHeader for each distinct key value. It then reads those
 * sub-headers and loads every glyph id they refer to into glyphIdArray, which is indexed relative
 * to minOffset. getGlyph turns the char into bytes (converted for platform 3 and encoding 4),
 * picks a sub-header from the first byte, finds the entry for the relevant byte and applies
 * idDelta. buildCharMap tries all 65536 chars and keeps those that give a glyph above 0.
 */
package com.belvovio.viewer.internal.font.cmap.subtable;

import com.belvovio.viewer.internal.array.ByteConverter2;
import com.belvovio.viewer.internal.array.CloneableBase;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.font.io.FontReader;
import com.belvovio.viewer.internal.font.types.Creator;
import com.belvovio.viewer.internal.font.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.font.cache2.BlendSpec;
import com.belvovio.viewer.internal.font.cache2.FontContext;
import com.belvovio.viewer.internal.font.cache2.Glyph;
import com.belvovio.viewer.internal.font.cache2.GlyphMap;
import com.belvovio.viewer.internal.font.cache2.GlyphMetrics;
import com.belvovio.viewer.internal.font.cache2.GraphicsState;
import com.belvovio.viewer.internal.hashtable.HashTable;

public class Format2Subtable extends CmapSubtable {
    private SubHeader[] subHeaders;
    private int[] subHeaderKeys;
    private int[] glyphIdArray;
    private long minOffset;

    static {
        // Registers a SubHeader factory with TypeHelper. readData gets the SubHeader type info
        // from TypeHelper when it creates the sub-header array.
        TypeHelper.register(SubHeader.class, new Creator() {
            @Override
            public Object create() {
                return new SubHeader();
            }
        });
    }

    public Format2Subtable(int platformId, int encodingId, GraphicsState owner) {
        super(platformId, encodingId, owner);
        // Holds one key for each possible value of the first byte.
        this.subHeaderKeys = new int[256];
    }

    @Override
    public void readData(FontReader reader) {
        // Two 16-bit header values are skipped.
        reader.readUInt16();
        reader.readUInt16();

        HashTable keyTable = new HashTable();

        for (int i = 0; i < 256; i++) {
            this.subHeaderKeys[i] = reader.readUInt16() & 0xFFFF;
            // The keys go into a HashTable, so its size counts the distinct key values. For
            // example, keys 0, 8, 8 and 16 give three sub-headers.
            keyTable.set_Item(this.subHeaderKeys[i], null);
        }

        this.subHeaders = (SubHeader[]) (SubHeader[]) SystemArray.toArray(SystemArray.createArray(TypeHelper.getTypeInfo(SubHeader.class), keyTable.size()));

        // minOffset starts at the last byte of the stream and only shrinks, while
        // referenceMaxOffset starts at 0 and only grows, so together they bound every referenced
        // glyph range.
        this.minOffset = reader.getStream().getLength() - 1L;
        long referenceMaxOffset = 0L;

        for (int i = 0; i < this.subHeaders.length; i++) {
            this.subHeaders[i] = new SubHeader();
            this.subHeaders[i].firstCode = reader.readUInt16();
            this.subHeaders[i].entryCount = reader.readUInt16();
            this.subHeaders[i].idDelta = reader.readInt16();
            this.subHeaders[i].idRangeOffset = reader.readUInt16();

            // The four fields just read take eight bytes. Subtracting 2 from the position points
            // back at the idRangeOffset field, which is where its offset counts from.
            this.subHeaders[i].offsetPos = reader.getStream().getPosition() - 2;

            long startOffset = this.subHeaders[i].offsetPos + (this.subHeaders[i].idRangeOffset & 0xFFFF);
            // For example, with offsetPos 100, idRangeOffset 20 and entryCount 5, the range runs
            // from byte 120 to byte 130.
            long endOffset = (this.subHeaders[i].offsetPos + (this.subHeaders[i].idRangeOffset & 0xFFFF)) + (this.subHeaders[i].entryCount & 0xFFFF) * 2L;

            if (startOffset < this.minOffset) {
                this.minOffset = startOffset;
            }

            if (endOffset > referenceMaxOffset) {
                referenceMaxOffset = endOffset;
            }
        }

        // Sizes the array in 16-bit units across the whole span. The 120 to 130 example gives 5
        // entries, read one after another from minOffset.
        this.glyphIdArray = new int[(int) ((referenceMaxOffset - this.minOffset) / 2L)];
        reader.getStream().seek(this.minOffset, 0);
        for (long i = 0L; i < this.glyphIdArray.length; i++) {
            this.glyphIdArray[(int) i] = reader.readUInt16();
        }

        super.readData(reader);
    }

    @Override
    public int getGlyph(char c) {
        byte[] charBytes = ByteConverter2.getBytesInt16((short) c);
        // For platform 3 and encoding 4, the plain 16-bit bytes are replaced by the converted
        // ones.
        if (!this.isNotBig5())
            charBytes = this.encodeChar(c);

        // The first byte selects the sub-header; if it maps to sub-header 0 the first byte itself is looked up
        int codeByte = charBytes[0];
        int subHeaderIndex = 0;
        if (charBytes.length > 1) {
            // Each sub-header record is eight bytes, so the key divided by 8 gives its index.
            // Index 0 keeps the first byte as the code to look up, and any other index moves on to
            // the second byte.
            subHeaderIndex = this.subHeaderKeys[codeByte & 0xFF] / 8;
            if (subHeaderIndex != 0) {
                codeByte = charBytes[1];
            }
        }

        SubHeader subHeader = this.subHeaders[subHeaderIndex].copy();
        // The code byte is compared unsigned against the range from firstCode up to, but not
        // including, firstCode + entryCount.
        if ((subHeader.firstCode & 0xFFFF) <= (codeByte & 0xFF) && (codeByte & 0xFF) < (subHeader.firstCode & 0xFFFF) + (subHeader.entryCount & 0xFFFF)) {
            // (offsetPos + idRangeOffset - minOffset) / 2 is where this sub-header's entries begin
            // in glyphIdArray, and the code's distance from firstCode is added to that. For
            // example, with offsetPos 100, idRangeOffset 20, minOffset 120, firstCode 0x40 and
            // code 0x42, the index is 0 + 2 = 2.
            int glyphId = this.glyphIdArray[(int) ((subHeader.offsetPos + (subHeader.idRangeOffset & 0xFFFF) - this.minOffset) / 2L + ((codeByte & 0xFF) - (subHeader.firstCode & 0xFFFF)))] & 0xFFFF;
            if (glyphId != 0) {
                // Zero stays zero, meaning no glyph. Any other id is shifted by the signed idDelta
                // and wrapped modulo 65536.
                glyphId = (glyphId + subHeader.idDelta) % 65536;
            }

            return glyphId;
        } else {
            return 0;
        }
    }

    @Override
    public GlyphMap buildCharMap(BlendSpec blendSpec) {
        GlyphMap glyphMap = new GlyphMap(((FontContext) this.getOwner()).getFont());

        for (char c = '\0'; c <= '\uffff'; c = (char) (c + 1)) {
            int glyphId = this.getGlyph(c);
            if (glyphId > 0) {
                GlyphMetrics glyphMetrics = blendSpec.getGlyphById(glyphId).getMetrics();
                Glyph glyph = new Glyph(c, glyphId, glyphMetrics.advanceWidth & '\uffff', glyphMetrics.leftSideBearing);

                glyphMap.add(glyph);

                if (glyph.getFlag() == 0) {
                    glyphMap.addAlternate(glyph);
                }
            }

            // Incrementing the char past 0xFFFF would wrap it to 0, so this break is what ends the
            // loop.
            if (c >= '\uffff') {
                break;
            }
        }

        return glyphMap;
    }

    /**
     * Holds one sub-header record together with the stream position of its idRangeOffset field.
     */
    private static class SubHeader extends CloneableBase {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long offsetPos;

        public SubHeader() {
        }

        public void copyTo(SubHeader subHeader) {
            subHeader.firstCode = this.firstCode;
            subHeader.entryCount = this.entryCount;
            subHeader.idDelta = this.idDelta;
            subHeader.idRangeOffset = this.idRangeOffset;
            subHeader.offsetPos = this.offsetPos;
        }

        public SubHeader copy() {
            SubHeader subHeader = new SubHeader();

            this.copyTo(subHeader);

            return subHeader;
        }

        @Override
        public Object clone() {
            {
                return copy();
            }
        }

        /**
         * Compares all five fields, offsetPos included.
         */
        private boolean sameFields(SubHeader other) {
            return other.firstCode == this.firstCode && other.entryCount == this.entryCount && other.idDelta == this.idDelta && other.idRangeOffset == this.idRangeOffset && other.offsetPos == this.offsetPos;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            } else if (!(obj instanceof SubHeader)) {
                return false;
            } else {
                return this.sameFields(((SubHeader) obj));
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object clone) {
            this.copyTo(((SubHeader) clone));
        }
    }
}
