/*
 * Maps one- and two-byte character codes to glyphs through 256 sub header keys indexed by the
 * code's first byte, each key selecting a sub header that covers a run of second bytes. read loads
 * the keys, one sub header per distinct key, and the single span of glyph ids that all sub headers
 * point into. lookup splits the code into bytes, picks a sub header and indexes that span. Big5
 * subtables get their bytes from encodeChar instead of from the raw char value.
 */
package com.belvovio.viewer.internal.font.cmap3;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.core.shared.graphics.common.collections.AttributeMap;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.TileIndex;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.ifc.types.Provider2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class SegmentMappingSubtable extends CMapSubtable {
    private SegmentEntry[] segments;

    // 256 sub header keys, one per value of the first byte
    private int[] subHeaderKeys = new int[256];
    private long glyphIdArrayStart;
    private int[] glyphIdArray;

    
    public SegmentMappingSubtable(int platformId, int encodingId, TileIndex source) {
        super(platformId, encodingId, source);
    }
    
    @Override
    public void read(BinaryReader reader)
    {
        reader.readUnsignedShort();
        reader.readUnsignedShort();

        // The distinct sub header keys give the number of sub headers
        final AttributeMap attributeMap = new AttributeMap();
        for (int i = 0; i < 256; i++)
        {
            subHeaderKeys[i] = reader.readUnsignedShort() & 0xFFFF;
            attributeMap.set(Integer.valueOf(subHeaderKeys[i]), null);
        }

        // Allocates one slot per distinct key, and the loop below fills each slot; 256 keys always
        // include at least one distinct value, so sub header 0 always exists.
        segments = (SegmentEntry[]) ArrayUtils2.toJavaArray(ArrayUtils2.createInstance(TypeHelper.typeOf(SegmentEntry.class), attributeMap.size()));

        // Starts at the last byte so that the first real range start is smaller; end starts at 0
        // and only grows.
        glyphIdArrayStart = reader.getLength() - 1;
        long end = 0;
        for (int i = 0; i < segments.length; i++)
        {
            segments[i] = new SegmentEntry();
            segments[i].startCode = reader.readUnsignedShort();
            segments[i].entryCount = reader.readUnsignedShort();
            segments[i].idDelta = reader.readInt16();
            segments[i].idRangeOffset = reader.readUnsignedShort();
            // This is the position of the idRangeOffset field itself, because the offset counts
            // from there.
            segments[i].rangeOffsetPos = reader.getPosition() - 2;
            long start = segments[i].rangeOffsetPos + (segments[i].idRangeOffset & 0xFFFF);
            // Each range spans entryCount shorts from its start, so its end is start + 2 *
            // entryCount.
            long _end = segments[i].rangeOffsetPos + (segments[i].idRangeOffset & 0xFFFF) + (segments[i].entryCount & 0xFFFF) * 2;

            if (start < glyphIdArrayStart)
            {
                glyphIdArrayStart = start;
            }

            if (_end > end)
            {
                end = _end;
            }
        }

        // The array covers the lowest start to the highest end. Example: ranges 540..1052 and
        // 1052..1058 give (1058 - 540) / 2 = 259 ids, and the reader seeks back to 540 to load
        // them.
        glyphIdArray = new int[(int) ((end - glyphIdArrayStart) / 2)];
        reader.setPosition(glyphIdArrayStart);
        for (long i = 0, loopTo = glyphIdArray.length; i < loopTo; i += 1)
        {
            glyphIdArray[(int) i] = reader.readUnsignedShort();
        }

        super.read(reader);
    }
    
    @Override
    public int lookup(char charCode)
    {
        byte[] bytes = BitConverter2.getBytesInt16( (short)charCode);

        if (!isNotBig5())
        {
            bytes = encodeChar(charCode);
        }

        byte index0, index1;
        index0 = bytes[0];
        int subHeaderIndex = 0;

        if (bytes.length > 1)
        {
            // Keys are byte offsets of 8-byte sub headers, so dividing by 8 gives the index: key
            // 16 selects sub header 2.
            subHeaderIndex = subHeaderKeys[index0 & 0xFF] / 8;
            if (subHeaderIndex == 0)
            {
                // Sub header 0 marks a single-byte code, so its first byte also serves as the
                // second byte.
                index1 = index0;
            }
            else
            {
                index1 = bytes[1];
            }
        }
        else
        {
            index1 = index0;
        }


        // A copy is read, so nothing lookup does touches the stored entry.
        final SegmentEntry entry = segments[subHeaderIndex].copy();
        if ((entry.startCode & 0xFFFF) <= (index1 & 0xFF) && (index1 & 0xFF) < (entry.startCode & 0xFFFF) + (entry.entryCount & 0xFFFF))
        {
            // rangeOffsetPos + idRangeOffset is an absolute position; subtracting
            // glyphIdArrayStart and halving turns it into an index, and the second byte's distance
            // from startCode picks the entry. Example: position 538, offset 514 and start 540 give
            // 256, and a second byte one past startCode reads index 257.
            int id = glyphIdArray[(int) (((entry.rangeOffsetPos + (entry.idRangeOffset & 0xFFFF) - glyphIdArrayStart) / 2) + ((index1 & 0xFF) - (entry.startCode & 0xFFFF)))] & 0xFFFF;
            if (id != 0)
            {
                // idDelta is signed, so it can lower the id: 5 with delta -3 gives 2, while glyph
                // 0 stays 0.
                id = (id + entry.idDelta) % 65536;
            }

            return id;
        }

        return 0;
    }
    
    private static class SegmentEntry extends TypedBase implements Cloneable {
        public int startCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long rangeOffsetPos;

        public SegmentEntry()
        {
        }

        public void copyTo(SegmentEntry target)
        {
            target.startCode = startCode;
            target.entryCount = entryCount;
            target.idDelta = idDelta;
            target.idRangeOffset = idRangeOffset;
            target.rangeOffsetPos = rangeOffsetPos;
        }

        public SegmentEntry copy()
        {
            SegmentEntry clone = new SegmentEntry();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsEntry(SegmentEntry other){
            return other.startCode == startCode &&
            other.entryCount == entryCount &&
            other.idDelta == idDelta &&
            other.idRangeOffset == idRangeOffset &&
            other.rangeOffsetPos == rangeOffsetPos;
        }

        @Override
        public boolean equals(Object obj) {
            if(this == obj){
                return true;
            }
            if(!(obj instanceof SegmentEntry)){
                return false;
            }
            return this.equalsEntry((SegmentEntry)obj);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public void CloneTo(Object target){copyTo((SegmentEntry)target);}

    }

    static {
        // Registers a factory with TypeHelper that builds new SegmentEntry instances.
        TypeHelper.registerProvider(SegmentEntry.class, new Provider2() {
            @Override
            public Object get() {
                return create();
            }
            public SegmentEntry create() {
                return new SegmentEntry();
            }
        });
    }
}
