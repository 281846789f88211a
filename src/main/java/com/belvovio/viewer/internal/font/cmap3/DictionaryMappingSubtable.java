/*
 * Implements a segment-based character-to-glyph map. read loads parallel arrays of segment end
 * codes, start codes, deltas and range offsets plus a trailing glyph id array, and lookup searches
 * them. A second path collects char-to-glyph pairs through addMapping, and serialize writes those
 * pairs as a fresh table with one single-code segment per pair. lookup picks the path from
 * getSource().isSubsetMode(), using the collected pairs in subset mode and the loaded segments
 * otherwise, so read must have run before a non-subset lookup.
 */
package com.belvovio.viewer.internal.font.cmap3;

import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.cd.g.binary.BinaryWriter;
import com.belvovio.viewer.internal.core.shared.graphics.common.collections.Bounds;
import com.belvovio.viewer.internal.c.a.cd.g.fonttables.TileIndex;
import com.belvovio.viewer.internal.core.shared.graphics.common.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

public class DictionaryMappingSubtable extends CMapSubtable{

    private int segmentCount;
    private int[] endCodes;
    private int[] startCodes;
    private int[] idDeltas;
    private int[] glyphIds;
    private int[] idRangeOffsets;
    private Bounds mappings = new Bounds();

    
    public DictionaryMappingSubtable(int platformId, int encodingId, TileIndex source) {
        super(platformId, encodingId, source);
    }
    
    @Override
    public void read(BinaryReader reader)
    {
        int length = reader.readUnsignedShort();

        reader.readUnsignedShort();
        // The stored value is twice the segment count; 8 gives 4 segments.
        segmentCount = (reader.readUnsignedShort() & 0xFFFF) / 2 & 0xFFFF;
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        reader.readUnsignedShort();

        endCodes = new int[segmentCount & 0xFFFF];
        for (int i = 0; i < endCodes.length; i++)
        {
            endCodes[i] = reader.readUnsignedShort();
        }

        reader.readUnsignedShort();
        startCodes = new int[segmentCount & 0xFFFF];
        idDeltas = new int[segmentCount & 0xFFFF];
        idRangeOffsets = new int[segmentCount & 0xFFFF];
        for (int i = 0; i < startCodes.length; i++)
        {
            startCodes[i] = reader.readUnsignedShort();
        }

        for (int i = 0; i < idDeltas.length; i++)
        {
            idDeltas[i] = reader.readUnsignedShort();
        }

        for (int i = 0; i < idRangeOffsets.length; i++)
        {
            idRangeOffsets[i] = reader.readUnsignedShort();
        }

        // The 16 covers seven header shorts and the pad short, and each segment adds four shorts
        // (8 bytes). Example: length 64 with 4 segments leaves (64 - 48) / 2 = 8 glyph ids. A
        // length below 8 * segments + 16 makes the count negative, and the array creation throws.
        int glyphCount = ((length & 0xFFFF) - (8 * (segmentCount & 0xFFFF) + 16)) / 2;
        glyphIds = new int[glyphCount];
        for (int i = 0; i < glyphCount; i++)
        {
            glyphIds[i] = reader.readUnsignedShort();
        }

        super.read(reader);
    }
    
    @Override
    public void addMapping(int charCode, int glyphIndex)
    {
        // The first glyph added for a char code wins; later calls with the same code are ignored.
        if (!mappings.containsKey(charCode)) {
            mappings.add(charCode, glyphIndex);
        }
    }

    @Override
    public void serialize(byte[][] returnValue1, long[] returnValue2) {
        ByteStream stream = new ByteStream();
        try {
            BinaryWriter writer = new BinaryWriter(stream, true);
            try {
                writer.writeUnsignedShort(4);
                // Placeholder for the length, patched at the end; the short after it is the
                // language, written as 0.
                writer.writeUnsignedShort(0);
                writer.writeUnsignedShort(0);

                // Adds the closing 0xFFFF segment mapped to glyph 0 unless 65535 is already
                // mapped; it goes into mappings itself, so it remains for later serialize calls.
                addMapping(65535, 0);
                final int segmentCount = mappings.size();
                writer.writeUnsignedShort((segmentCount * 2) & 0xFFFF);

                // searchRange is twice the largest power of two not above the segment count: with
                // 5 segments floor(log2 5) = 2, giving 2 * 4 = 8. The next two shorts then hold
                // log2(8 / 2) = 2 and 2 * 5 - 8 = 2.
                int searchRange = TypeHelper.toInt(2.0 * MathOps.pow(2.0, MathOps.floor(MathOps.log(segmentCount, 2.0))));

                writer.writeUnsignedShort(searchRange);
                writer.writeUnsignedShort(TypeHelper.toInt(MathOps.log((searchRange & 0xFFFF) / 2.0F, 2.0)));
                writer.writeUnsignedShort(((2 * segmentCount) - (searchRange & 0xFFFF)) & 0xFFFF);

                // Each of the five passes iterates the keys afresh, so the arrays line up only if
                // mappings yields the keys in the same order every time.
                Iterator endIterator = mappings.getKeys().iterator();
                try {
                    while (endIterator.hasNext()) {
                        writer.writeUnsignedShort(TypeHelper.unboxTo(endIterator.next(), int.class).intValue());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(endIterator, Disposable.class)) {
                        ((Disposable) endIterator).dispose();
                    }
                }

                // The pad short, then the same keys again as start codes, so every segment covers
                // exactly one code.
                writer.writeUnsignedShort(0);
                Iterator startIterator = mappings.getKeys().iterator();
                try {
                    while (startIterator.hasNext()) {
                        writer.writeUnsignedShort(TypeHelper.unboxTo(startIterator.next(), int.class).intValue());
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(startIterator, Disposable.class)) {
                        ((Disposable) startIterator).dispose();
                    }
                }

                Iterator deltaIterator = mappings.getKeys().iterator();
                try {
                    while (deltaIterator.hasNext()) {
                        TypeHelper.unboxTo(deltaIterator.next(), int.class).intValue();
                        writer.writeUnsignedShort(0);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(deltaIterator, Disposable.class)) {
                        ((Disposable) deltaIterator).dispose();
                    }
                }

                int m = 0;
                Iterator offsetIterator = mappings.getKeys().iterator();
                try {
                    while (offsetIterator.hasNext()) {
                        TypeHelper.unboxTo(offsetIterator.next(), int.class).intValue();
                        // From segment m, n - m offset shorts remain and m glyph ids precede its
                        // own, so every offset is 2n bytes; with n = 5 and m = 2 that is (3 + 2) *
                        // 2 = 10.
                        writer.writeUnsignedShort((segmentCount - m + m) * 2 & 0xFFFF);
                        m++;
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(offsetIterator, Disposable.class)) {
                        ((Disposable) offsetIterator).dispose();
                    }
                }

                Iterator glyphIterator = mappings.getKeys().iterator();
                try {
                    while (glyphIterator.hasNext()) {
                        int c = TypeHelper.unboxTo(glyphIterator.next(), int.class).intValue();
                        writer.writeUnsignedShort(TypeHelper.unboxTo(mappings.get(Integer.valueOf(c)), int.class).intValue() & 0xFFFF);
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(glyphIterator, Disposable.class)) {
                        ((Disposable) glyphIterator).dispose();
                    }
                }

                // Write the table length into the field after the format
                returnValue2[0] = (int) stream.getPosition() & 0xFFFF;
                // With n segments the table is 16 + 10n bytes, e.g. 66 for 5 segments.
                writer.setPosition(2L);
                writer.writeUnsignedShort((int) (returnValue2[0] & 0xFFFFL));
            } finally {
                writer.dispose();
            }

            stream.close();
            returnValue1[0] = stream.toArray();
        } finally {
            stream.dispose();
        }
    }

    @Override
    public int lookup(char charCode)
    {
        // In subset mode only pairs from addMapping are consulted, and a code with no pair gives
        // 0.
        if (getSource().isSubsetMode()) {
            if (mappings.containsKey(Integer.valueOf(charCode))) {
                return ((Integer) mappings.get(Integer.valueOf(charCode))).intValue() & 0xFFFF;
            }
        }
        else {
            for (int i = 0; i < (segmentCount & 0xFFFF); i++) {
                if ((charCode <= ((endCodes[i] & 0xFFFF)))
                        && ((startCodes[i] & 0xFFFF) <= charCode)) {
                    // A zero range offset maps by delta alone, wrapping at 65536: delta 65533 with
                    // code 65 gives (65533 + 65) % 65536 = 62.
                    if ((idRangeOffsets[i] & 0xFFFF) <= 0) {
                        return ((idDeltas[i] & 0xFFFF) + charCode) % 65536;
                    }
                    else {
                        // The offset is in bytes from this segment's own offset slot; halving
                        // gives shorts, and subtracting the segmentCount - i slots left in that
                        // array turns it into a glyphIds index. Example: 4 segments, i = 1, offset
                        // 8, code two past start gives 4 + 2 - 3 = 3.
                        int index = (idRangeOffsets[i] & 0xFFFF) / 2 + (charCode - ((startCodes[i] & 0xFFFF))) - ((segmentCount & 0xFFFF) - i);

                        // An index past the array falls through to the next segment instead of
                        // returning.
                        if (index < glyphIds.length) {
                            return (glyphIds[index] & 0xFFFF) == 0 ? 0 : ((glyphIds[index] & 0xFFFF) + (idDeltas[i] & 0xFFFF)) % 65536;
                        }
                    }
                }
                else if (charCode <= (endCodes[i] & 0xFFFF)) {
                    return 0;
                }
            }
        }

        return 0;
    }
}
