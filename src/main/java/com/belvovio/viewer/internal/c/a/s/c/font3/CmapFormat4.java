/*
 * Holds one format 4 cmap subtable in two forms: the segment arrays read by parse, and a
 * code-to-glyph map filled through setRange that fetchData writes out as a new subtable.
 * mapCharacter uses the map when the owning table is subsetting and the parsed segments otherwise.
 * So the arrays matter only after parse, and the map only after setRange calls. Each fetchData run
 * also puts a 65535 entry into that map.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

/**
 * Represents a Format 4 cmap in the "sparse" format.
 */
public class CmapFormat4 extends CmapSubtable {
    
    /**
     * The length of the four parallel arrays.
     */
    private int segmentCount;
    
    /**
     * Unicode end codes.
     */
    private int[] endCodes;
    
    /**
     * Unicode start codes.
     */
    private int[] startCodes;
    
    /**
     * Used to calculate the glyph index.
     */
    private int[] idDeltas;
    
    /**
     * Actual glyph index array.
     */
    private int[] glyphIdArray;
    
    /**
     * Glyph index offsets.
     */
    private int[] idRangeOffsets;
    
    /**
     * Map of character code to glyph index.
     */
    private SortedDictionary2<Integer, Integer> glyphIdMap = new SortedDictionary2<Integer, Integer>();

    /**
     * Initializes a new instance of class {@link CmapFormat4}.
     *
     * @param platformId
     *            The Platform ID.
     * @param encodingId
     *            The Encoding ID.
     * @param table
     *            The table.
     */
    public CmapFormat4(int platformId, int encodingId, GlyphTable table) {
        super(platformId, encodingId, table);
    }

    /**
     * Parses the specified reader.
     *
     * @param reader
     *            The reader.
     */
    @Override
    public void parse(FontStreamReader reader) {
        // Reading starts at the length field. The unused reads are language, and then searchRange,
        // entrySelector and rangeShift, which follow the doubled segment count.
        int length = reader.readUnsignedShort();
        reader.readUnsignedShort();
        // The stored value is twice the segment count, so it is halved: for example, 10 gives 5
        // segments.
        this.segmentCount = (reader.readUnsignedShort() & 65535) / 2 & 65535;
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        reader.readUnsignedShort();

        this.endCodes = new int[this.segmentCount & 65535];
        for (int i = 0; i < this.endCodes.length; i++) {
            this.endCodes[i] = reader.readUnsignedShort();
        }

        // Skips the reserved pad word between the end codes and the start codes.
        reader.readUnsignedShort();

        this.startCodes = new int[this.segmentCount & 65535];
        this.idDeltas = new int[this.segmentCount & 65535];
        this.idRangeOffsets = new int[this.segmentCount & 65535];

        for (int i = 0; i < this.startCodes.length; i++) {
            this.startCodes[i] = reader.readUnsignedShort();
        }

        for (int i = 0; i < this.idDeltas.length; i++) {
            this.idDeltas[i] = reader.readUnsignedShort();
        }

        for (int i = 0; i < this.idRangeOffsets.length; i++) {
            this.idRangeOffsets[i] = reader.readUnsignedShort();
        }

        // The glyph id array fills the rest of the subtable, after 16 bytes of fixed fields and
        // four 2-byte values per segment. For length 64 and 4 segments, (64 - (32 + 16)) / 2 = 8
        // entries. A length too small for the arrays gives a negative count, and segmentCount is
        // used instead.
        int count = ((length & 65535) - (8 * (this.segmentCount & 65535) + 16)) / 2;
        if (count < 0) {
            count = this.segmentCount & 65535;
        }

        this.glyphIdArray = new int[count];

        for (int i = 0; i < count; i++) {
            this.glyphIdArray[i] = reader.readUnsignedShort();
        }

        super.parse(reader);
    }

    /**
     * Sets the range.
     *
     * @param character
     *            The code.
     * @param index
     *            The index.
     */
    @Override
    public void setRange(int character, int index) {
        // The first index given for a code wins; later calls for the same code are ignored.
        if (!this.glyphIdMap.containsKey(character)) {
            this.glyphIdMap.addItem(Integer.valueOf(character), Integer.valueOf(index));
        }
    }

    /**
     * Fetches the data.
     *
     * @param data
     *            The data.
     * @param lengthData
     *            The length data.
     */
    @Override
    public void fetchData(byte[][] data, long[] lengthData) {

        BufferStream mem = new BufferStream();
        try {
            @SuppressWarnings("resource")
            BinaryWriter writer = new BinaryWriter(mem, true);
            try {
                writer.writeUInt16(4);
                writer.writeUInt16(0); // length
                writer.writeUInt16(0); // language

                // Adds the closing code 65535 mapped to glyph 0, unless 65535 is already mapped,
                // so it becomes one more segment.
                this.setRange(65535, 0);

                // Each map entry becomes its own one-code segment, so the segment count equals the
                // map size.
                int segCountX2 = this.glyphIdMap.size() * 2;
                writer.writeUInt16(segCountX2 & 65535);

                // searchRange is twice the largest power of two not above the segment count. For 5
                // segments, floor(log2 5) = 2, giving 2 * 4 = 8. entrySelector is then log2(8 / 2)
                // = 2, and rangeShift is 2 * 5 - 8 = 2.
                int searchRange = TypeUtil.castToInt(2.0 * MathUtils.pow(2.0, MathUtils.floor(MathUtils.logBase(this.glyphIdMap.size(), 2.0))),
                        14);
                writer.writeUInt16(searchRange);

                writer.writeUInt16(
                        TypeUtil.castToInt(MathUtils.logBase((searchRange & 65535) / 2.0F, 2.0), 14)); // entrySelector
                writer.writeUInt16(2 * this.glyphIdMap.size() - (searchRange & 65535) & 65535); // rangeShift

                // The keys are written once as end codes and, after the pad, again as start codes,
                // so every segment starts and ends on the same code.
                Iterator iteratorE = this.glyphIdMap.keyCollection().getEnumerator();
                try {
                    while (iteratorE.hasNext()) {
                        writer.writeUInt16(TypeUtil.castTo(iteratorE.next(), int.class).intValue());
                    }
                } finally {
                    if (TypeUtil.isAssignable(iteratorE, Disposable.class)) {
                        ((Disposable) iteratorE).dispose();
                    }
                }

                writer.writeUInt16(0); // reservePad

                Iterator iteratorS = this.glyphIdMap.keyCollection().getEnumerator();
                try {
                    while (iteratorS.hasNext()) {
                        writer.writeUInt16(TypeUtil.castTo(iteratorS.next(), int.class).intValue());
                    }
                } finally {
                    if (TypeUtil.isAssignable(iteratorS, Disposable.class)) {
                        ((Disposable) iteratorS).dispose();
                    }
                }

                // ID Delta
                iteratorS = this.glyphIdMap.keyCollection().getEnumerator();
                // Every delta is written as 0, so a looked-up glyph array value is returned
                // unchanged.
                try {
                    while (iteratorS.hasNext()) {
                        TypeUtil.castTo(iteratorS.next(), int.class).intValue();
                        writer.writeUInt16(0);
                    }
                } finally {
                    if (TypeUtil.isAssignable(iteratorS, Disposable.class)) {
                        ((Disposable) iteratorS).dispose();
                    }
                }

                // Each range offset is twice the segment count n. Read back through mapCharacter's
                // formula, segment i gives n + 0 - (n - i) = i, which points at the i-th entry of
                // the glyph array written next.
                int i = 0;

                Iterator iteratorKeys = this.glyphIdMap.keyCollection().getEnumerator();
                try {
                    while (iteratorKeys.hasNext()) {
                        TypeUtil.castTo(iteratorKeys.next(), int.class).intValue();
                        writer.writeUInt16((this.glyphIdMap.size() - i + i) * 2 & 65535);
                        i++;
                    }
                } finally {
                    if (TypeUtil.isAssignable(iteratorKeys, Disposable.class)) {
                        ((Disposable) iteratorKeys).dispose();
                    }
                }

                // The glyph array holds the mapped indices in the same key order, one per segment,
                // so the 65535 entry contributes glyph 0.
                iteratorKeys = this.glyphIdMap.keyCollection().getEnumerator();
                try {
                    while (iteratorKeys.hasNext()) {
                        int key = TypeUtil.castTo(iteratorKeys.next(), int.class).intValue();
                        writer.writeUInt16(this.glyphIdMap.get_Item(Integer.valueOf(key)).intValue());
                    }
                } finally {
                    if (TypeUtil.isAssignable(iteratorKeys, Disposable.class)) {
                        ((Disposable) iteratorKeys).dispose();
                    }
                }

                // The length is known only after everything is written. It is masked to 16 bits
                // and written over the placeholder at offset 2.
                lengthData[0] = (int) mem.getPosition() & 65535;

                writer.setPosition(2L);
                writer.writeUInt16((int) (lengthData[0] & 65535L));

            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }

            mem.close();
            data[0] = mem.toArray();

        } finally {
            if (mem != null) {
                mem.dispose();
            }
        }
    }

    /**
     * Maps the character.
     *
     * @param character
     *            The character.
     *
     * @return The int.
     */
    @Override
    public int mapCharacter(int character) {
        // In subsetting mode only the map built through setRange is consulted, and an unmapped
        // code gives 0.
        if (this.getTable().isSubsetting()) {            
            if (this.glyphIdMap.containsKey((int) (char) (character & 65535))) {
                return this.glyphIdMap.get_Item(character & 65535).intValue() & 65535;
            }
        } else {
            // Segments are scanned in stored order. A code inside a segment with a zero range
            // offset maps to (delta + code) mod 65536: for example, delta 65533 and code 65 give
            // 62. Otherwise the glyph array is indexed relative to the segment; a stored 0 stays
            // 0, and any other value gets the delta added modulo 65536.
            for (int i = 0; i < (this.segmentCount & 65535); i++) {
                if (character <= (this.endCodes[i] & 65535) && (this.startCodes[i] & 65535) <= character) {
                    if ((this.idRangeOffsets[i] & 65535) <= 0) {
                        return ((this.idDeltas[i] & 65535) + character) % 65536;
                    } else {
                        int glyphIndex = (this.idRangeOffsets[i] & 65535) / 2 + (character - (this.startCodes[i] & 65535))
                                - ((this.segmentCount & 65535) - i);
                        // An index past the end of the glyph array returns nothing here, and the
                        // scan moves on to the next segment.
                        if (glyphIndex < this.glyphIdArray.length) {
                            return (this.glyphIdArray[glyphIndex] & 65535) == 0 ? 0 : ((this.glyphIdArray[glyphIndex] & 65535) + (this.idDeltas[i] & 65535)) % 65536;
                        }
                    }
                } else if (character <= (this.endCodes[i] & 65535)) {
                    // A segment that ends at or after the code but starts above it leaves the code
                    // in the gap before it, so the code is unmapped and the scan stops.
                    return 0;
                }
            }
        }

        return 0;
    }
}
