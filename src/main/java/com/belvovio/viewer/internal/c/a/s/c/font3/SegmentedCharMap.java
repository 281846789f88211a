package com.belvovio.viewer.internal.c.a.s.c.font3;

import java.util.ArrayList;

/**
 * Character map subtable that maps ranges of character codes to consecutive glyph ids.
 */
public class SegmentedCharMap extends CmapSubtable {
    /**
     * Bitmap of 8192 bytes read ahead of the segments.
     */
    private byte[] data;
    
    /**
     * Ranges of character codes, each mapped to glyphs starting at its glyph offset.
     */
    private Segment[] segments;
    
    public SegmentedCharMap(int platformId, int encodingId, GlyphTable table) {
        super(platformId, encodingId, table);
    }
    
    @Override
    public void parse(FontStreamReader reader) {
        // two header values that are not used
        reader.readUInt32();
        reader.readUInt32();
        data = new byte[0x2000];
        for (int i = 0; i < data.length; ++i) {
            data[i] = reader.readUnsignedByte();
        }
        long segmentCount = reader.readUInt32();
        ArrayList<Segment> segmentList = new ArrayList<Segment>();
        for (long i = 0; i < (segmentCount & 0xffffffffL); i++) {
            Segment segment = new Segment();
            segment.startCode = reader.readUInt32();
            segment.endCode = reader.readUInt32();
            segment.glyphOffset = reader.readUInt32();
            segmentList.add(segment);
        }
        segments = segmentList.toArray(new Segment[0]);
        super.parse(reader);
    }
    
    @Override
    public int mapCharacter(int character) {
        for (int i = 0; i < segments.length; i++) {
            if (character >= (segments[i].startCode & 0xffffffffL)
                    && character <= (segments[i].endCode & 0xffffffffL)) {
                return (int) ((((segments[i].glyphOffset & 0xffffffffL) + character) & 0xffffffffL)
                        - (segments[i].startCode & 0xffffffffL));
            } else if (character < (segments[i].endCode & 0xffffffffL)
                    && character < (segments[i].startCode & 0xffffffffL)) {
                return 0;
            }
        }
        
        return 0;
    }
    
    private static class Segment {
        public long startCode;
        public long endCode;
        public long glyphOffset;
    }
}
