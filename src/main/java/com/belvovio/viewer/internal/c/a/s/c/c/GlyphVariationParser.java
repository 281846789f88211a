/*
 * Reads a variation data table and fills a NestedLongMap from glyph keys to entries that pair an
 * index with two VariationTuple values. The constructor captures the reader's position and the
 * table offset. parse seeks to dataStart plus that offset and reads a four-word header whose third
 * and fourth words are the flag sets for the two tuples. It then reads one of two layouts,
 * per-glyph point lists or a grid of class pairs resolved through two ClassDefTable instances. All
 * offsets inside the table are relative to its start, and parse restores the captured position at
 * the end.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.units.StreamReader2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class GlyphVariationParser {
    /**
     * Holds the one table offset given to the constructor; every relative seek adds its first item
     * to dataStart.
     */
    private ItemList<Long> offsets;
    private long dataStart;
    private long savedPosition;
    private StreamReader2 reader;

    private NestedLongMap variations = new NestedLongMap();

    public final NestedLongMap getVariations() {
        return variations;
    }

    public GlyphVariationParser(StreamReader2 reader, long dataStart, long glyphVariationDataOffset) {
        this.reader = reader;
        savedPosition = this.reader.getBaseStream().getPosition();
        this.dataStart = dataStart;

        ItemList<Long> items = new ItemList<Long>();
        items.addItem(glyphVariationDataOffset);
        offsets = items;
    }

    public final void parse() {
        reader.getBaseStream().setPosition(dataStart + offsets.get_Item(0));
        short majorVersion = reader.readInt16();
        long minorVersion = reader.readUInt16() & 0xFFFF;
        // Each flag word is cut to its low eight bits, which are all that readTuple tests.
        byte variationCount1 = (byte) reader.readInt16();
        byte variationCount2 = (byte) reader.readInt16();

        // The second header word serves as an offset from the table start to a CmapSubtable. Its
        // char map turns a record's position i into the key that the record's entries are stored
        // under.
        CmapSubtable cmap =
                new CmapSubtable(reader, dataStart + offsets.get_Item(0) + minorVersion);

        cmap.parse();

        if (majorVersion == 1) {
            short glyphCount = reader.readInt16();

            for (long i = 0; (i & 0xffffffffL) < glyphCount; i += 1) {
                long glyphVariationOffset = reader.readUInt16() & 0xFFFF;

                ItemList<FontTableEntry> variationList = new ItemList<FontTableEntry>();
                long currentPosition = reader.getBaseStream().getPosition();
                // Each record's offset is followed, and the position saved before is restored
                // after its points, so the next offset word is read in sequence.
                reader.getBaseStream().setPosition(dataStart + offsets.get_Item(0) + glyphVariationOffset);
                long pointCount = reader.readUInt16() & 0xFFFF;

                for (long j = 0; (j & 0xffffffffL) < (pointCount & 0xffffffffL); j += 1) {
                    long index = reader.readUInt16() & 0xFFFF;
                    VariationTuple firstVariation = readTuple(variationCount1);
                    VariationTuple secondVariation = readTuple(variationCount2);

                    FontTableEntry entry = new FontTableEntry(index, firstVariation, secondVariation);
                    variationList.addItem(entry);
                    // Every point of record i goes under the same key, the char map's value at i.
                    variations.putValue(cmap.getCharMap().get_Item(i), entry);
                }

                reader.getBaseStream().setPosition(currentPosition);
            }
        } else {
            // Entries are stored per pair of classes and spread to every glyph of both classes.
            long classDef1Offset = reader.readUInt16() & 0xFFFF;
            // ClassDefTable.parse restores the position its constructor captured, so the reader is
            // back just after the first class offset when the second one is read.
            ClassDefTable classDef1 =
                    new ClassDefTable(reader, dataStart + offsets.get_Item(0) + classDef1Offset);

            classDef1.parse();

            long classDef2Offset = reader.readUInt16() & 0xFFFF;

            ClassDefTable classDef2 = new ClassDefTable(reader, dataStart + offsets.get_Item(0) + classDef2Offset);
            classDef2.parse();

            // Records follow as class1Count rows of class2Count tuple pairs, read row by row. The
            // tuples are read even when a class is undefined, so the stream stays aligned.
            long class1Count = reader.readUInt16() & 0xFFFF;
            long class2Count = reader.readUInt16() & 0xFFFF;
            long j, i;
            for (i = 0; (i & 0xffffffffL) < (class1Count & 0xffffffffL); i += 1) {
                ItemList<FontTableEntry> class1Values = new ItemList<FontTableEntry>();

                for (j = 0; (j & 0xffffffffL) < (class2Count & 0xffffffffL); j += 1) {
                    long index = j;
                    VariationTuple firstVariation = readTuple(variationCount1);
                    VariationTuple secondVariation = readTuple(variationCount2);

                    // A pair whose two tuples are both empty adds nothing. Otherwise every glyph
                    // of class i is keyed to an entry naming each glyph of class j: class i = [4,
                    // 5] and class j = [9] store 4 with 9 and 5 with 9.
                    if (!firstVariation.isEmpty() || !secondVariation.isEmpty()) {
                        FontTableEntry entry = new FontTableEntry(index, firstVariation, secondVariation);

                        // Class values that a table does not define are skipped. Class 0 is always
                        // present because ClassDefTable seeds it.
                        if (classDef1.getClasses().containsKey(i) && classDef2.getClasses().containsKey(j)) {
                            ItemList<Long> class1Glyphs = classDef1.getClasses().get_Item(i);
                            ItemList<Long> class2Glyphs = classDef2.getClasses().get_Item(j);

                            for (int k = 0; k < class1Glyphs.size(); k++) {
                                for (int l = 0; l < class2Glyphs.size(); l++) {
                                    FontTableEntry innerEntry = new FontTableEntry(
                                        class2Glyphs.get_Item(l),
                                        firstVariation,
                                        secondVariation);

                                    variations.putValue(class1Glyphs.get_Item(k), innerEntry);
                                }
                            }
                        }

                        class1Values.addItem(entry);
                    }
                }
            }
        }

        reader.getBaseStream().setPosition(savedPosition);
    }

    // Each set bit of the format selects one more value to read, in bit order.
    private VariationTuple readTuple(byte variationCount) {
        // For example, flags 0x05 read two words, into first and third. Bits 4 to 6 each read a
        // delta map through an offset word.
        VariationTuple tuple = new VariationTuple();

        if ((variationCount & (1 << 0)) != 0) {
            tuple.setFirst(reader.readInt16());
        }

        if ((variationCount & (1 << 1)) != 0) {
            tuple.setSecond(reader.readInt16());
        }

        if ((variationCount & (1 << 2)) != 0) {
            tuple.setThird(reader.readInt16());
        }

        if ((variationCount & (1 << 3)) != 0) {
            tuple.setFourth(reader.readInt16());
        }

        if ((variationCount & (1 << 4)) != 0) {
            tuple.setXDeltas(readDeltaMap());
        }

        if ((variationCount & (1 << 5)) != 0) {
            tuple.setYDeltas(readDeltaMap());
        }

        if ((variationCount & (1 << 6)) != 0) {
            tuple.setZDeltas(readDeltaMap());
        }

        // Bit 7 is the only bit left in the byte, and because the byte is sign-extended it sets
        // every bit of the test, so it alone adds a W map.
        if ((variationCount & ~((1 << 6) | (1 << 5) | (1 << 4) | (1 << 3) | (1 << 2) | (1 << 1) | (1 << 0))) != 0) {
            tuple.setWDeltas(readDeltaMap());
        }

        return tuple;
    }

    private Dictionary2<Long, Integer> readDeltaMap() {
        Dictionary2<Long, Integer> deltaMap = null;
        // The map is read at an offset from the table start. The position after the offset word is
        // restored before returning, so the tuple's next field follows it.
        long offset = reader.readUInt16() & 0xFFFF;
        long currentPosition = reader.getBaseStream().getPosition();
        reader.getBaseStream().setPosition(dataStart + offsets.get_Item(0) + offset);
        long startIndex = reader.readUInt16() & 0xFFFF;
        long endIndex = reader.readUInt16() & 0xFFFF;
        int deltaFormat = reader.readUInt16() & 0xFFFF;

        // Formats other than 1 to 3 read no values and return null, which leaves that tuple field
        // unset.
        switch (deltaFormat) {
            case 1:
            case 2:
            case 3: {
                // Formats 1 to 3 pack 2, 4 or 8 bit values into each 16-bit word.
                deltaMap = new Dictionary2<Long, Integer>();
                // byteCount holds a bit width: formats 1, 2 and 3 give 2, 4 and 8 bits, hence 8, 4
                // or 2 values per word and masks 0x3, 0xF and 0xFF.
                int byteCount = TypeUtil.toInt(MathUtils.pow(2.0, deltaFormat), 14);
                int deltaWordCount = 16 / byteCount;
                int mask = TypeUtil.toInt(MathUtils.pow(2.0, byteCount) - 1, 14);

                long counter = startIndex;

                while (true) {
                    long deltaWord = reader.readUInt16() & 0xFFFF;

                    // Values fill keys startIndex through endIndex, one per value. The loop stops
                    // once end minus start plus one values are stored, so spare slots in the last
                    // word are ignored.
                    for (int i = 0; i < deltaWordCount && deltaMap.size() <= (((endIndex & 0xffffffffL) - (startIndex & 0xffffffffL) & 0xffffffffL)); i++) {
                        // Values are taken from the most significant end and sign-extended by
                        // shifting up then down. With format 2, word 0xF123 gives -1, 1, 2 and 3.
                        int delta = (int) ((deltaWord & 0xffffffffL) >> (16 - (i + 1) * byteCount) & 0xffffffffL & mask
                            & 0xffffffffL) << (32 - byteCount) >> (32 - byteCount);

                        deltaMap.addItem(Long.valueOf(counter++), delta);
                    }

                    if ((counter & 0xffffffffL) > (endIndex & 0xffffffffL)) {
                        break;
                    }
                }

                break;
            }
        }
        reader.getBaseStream().setPosition(currentPosition);
        return deltaMap;
    }
}
