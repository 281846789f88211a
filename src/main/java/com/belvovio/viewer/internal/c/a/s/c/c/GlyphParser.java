/*
 * Reads TrueType glyph data through a shared StreamReader2, using a location table whose entries
 * are halved 16-bit values or full 32-bit values depending on the constructor flag. buildGlyph
 * copies the glyphs named in an index map into new buffers, renumbers composite components and
 * pulls the glyphs they reference into the map, then writes a fresh location table that the three
 * getters expose. buildGlyphsByIndex and buildGlyphsByCode instead decode outlines into GlyphState
 * objects, recursing through composite glyphs. Every public entry point calls readLocations first,
 * because all later steps index glyphOffsets and move the reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.c;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.units.BinaryWriter;
import com.belvovio.viewer.internal.units.IntMap;
import com.belvovio.viewer.internal.units.LocaTable;
import com.belvovio.viewer.internal.units.PdfStrings;
import com.belvovio.viewer.internal.units.StreamReader2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class GlyphParser {
    private StreamReader2 reader;
    private boolean shortLocaFormat;
    /**
     * Glyph i spans glyphOffsets[i] up to glyphOffsets[i + 1], both counted from the glyph table
     * start, so equal neighbouring entries mean an empty glyph.
     */
    private int[] glyphOffsets;
    /**
     * Start offsets of the copied glyphs in the horizontal buffer, plus one closing end offset;
     * buildGlyphData fills it.
     */
    private LocaTable locaTable;
    private BufferStream outline;
    private BufferStream horizontal;
    private BufferStream vertical;
    /**
     * Holds the indices readGlyph is reading at the moment, which stops a composite that refers
     * back to itself, directly or through other composites.
     */
    private final Set<Integer> glyphsInProgress = new HashSet<>();

    public final BufferStream getOutline() {
        return this.outline;
    }

    public final BufferStream getHorizontal() {
        return this.horizontal;
    }

    public final BufferStream getVertical() {
        return this.vertical;
    }

    public GlyphParser(StreamReader2 delegate, boolean shortLocaFormat) {
        this.reader = delegate;
        this.shortLocaFormat = shortLocaFormat;
    }

    public final int buildGlyph(TableRecord loca, TableRecord tableRecord, HorizontalMetrics hMetrics, IntMap scratchIndexMap) {
        // The order matters: buildGlyphData needs the glyphOffsets read here, and buildOutlines
        // needs the locaTable that buildGlyphData fills.
        readLocations(loca);
        buildGlyphData(tableRecord, hMetrics, scratchIndexMap);
        buildOutlines();
        // The closing offset makes locaTable one entry longer than the glyph count, so 3 copied
        // glyphs give 4 offsets and a return value of 3.
        return this.locaTable.size() - 1;
    }

    public final Dictionary2<Integer, GlyphState> buildGlyphsByIndex(TableRecord tableRecord, TableRecord tableRecord2, IntMap intMap, int i) {
        readLocations(tableRecord);
        final Dictionary2<Integer, GlyphState> dictionary2 = new Dictionary2<>();
        // Iterates the inverted map, so i2 is a position and the value at it is the source glyph
        // index; results are keyed by position, not by glyph index.
        final IntMap copyIndexMap = copyIndexMap(intMap);
        for (int i2 = 0; i2 < copyIndexMap.size(); i2++) {
            final GlyphState glyphState = new GlyphState(i);
            readGlyph(TypeUtil.castTo(copyIndexMap.getValueAt(i2), int.class).intValue(), tableRecord2, glyphState, 1.0f, 1.0f);
            dictionary2.set_Item(i2, glyphState);
        }
        return dictionary2;
    }

    public final Dictionary2<Long, GlyphState> buildGlyphsByCode(TableRecord tableRecord, TableRecord tableRecord2, ItemList<Long> itemList, int i) {
        readLocations(tableRecord);
        final Dictionary2<Long, GlyphState> dictionary2 = new Dictionary2<>();
        final Iterator<Long> iterator = itemList.iterator();
        try {
            while (iterator.hasNext()) {
                // Each code is narrowed to int and used directly as a glyph index, and a duplicate
                // code reads the glyph again under the same key.
                final long longValue = TypeUtil.castTo((Object) iterator.next(), long.class).longValue();
                final GlyphState glyphState = new GlyphState(i);
                readGlyph((int) longValue, tableRecord2, glyphState, 1.0f, 1.0f);
                dictionary2.set_Item(longValue, glyphState);
            }
            return dictionary2;
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void readGlyph(int i, TableRecord tableRecord, GlyphState glyphState, float f, float f2) {
        // Skips indices outside glyphOffsets, glyphs whose next offset equals their own, and
        // indices already being read, which breaks cycles among composite glyphs.
        if (i < 0 || i >= this.glyphOffsets.length
                || (i + 1 < this.glyphOffsets.length && this.glyphOffsets[i + 1] == this.glyphOffsets[i])
                || !this.glyphsInProgress.add(i)) {
            return;
        }
        try {
            this.reader.getStream().setPosition(tableRecord.offset + this.glyphOffsets[i]);
            final short numberOfContours = this.reader.readInt16();
            final StreamReader2 reader = this.reader;
            // Steps back over the contour count just peeked, so the sub-reader starts at the glyph
            // header.
            reader.getStream().setPosition(reader.getStream().getPosition() - 2);
            // A negative count marks a composite glyph whose components are read recursively; zero
            // or more means an outline with its own points.
            if (numberOfContours < 0) {
                readCompositeGlyph(glyphState, tableRecord);
            } else {
                readSimpleGlyph(glyphState, f, f2);
            }
        } finally {
            // The index is removed in finally, so the same glyph can be read again later, for
            // example as a component used twice, and an exception does not leave it blocked.
            this.glyphsInProgress.remove(i);
        }
    }

    private void readCompositeGlyph(GlyphState glyphState, TableRecord tableRecord) {
        // The first value, the count readGlyph already checked, is discarded, and the next four go
        // to the state's setters in order.
        this.reader.readInt16();
        glyphState.setContourCount(this.reader.readInt16());
        glyphState.setMinX(this.reader.readInt16());
        glyphState.setMinY(this.reader.readInt16());
        glyphState.setMaxX(this.reader.readInt16());
        int flags;
        do {
            int argX;
            int argY;
            float f = 1.0f;
            float f2 = 1.0f;
            // Each pass reads one component: flags, glyph index, two arguments and an optional
            // transform, and bit 0x20 of the flags keeps the loop going.
            flags = this.reader.readUInt16() & 65535;
            final int glyphIndex = this.reader.readUInt16() & 65535;
            // Bit 1 selects two 16-bit arguments; without it, two single readByte values are used.
            if ((flags & 1) != 0) {
                argX = this.reader.readInt16();
                argY = this.reader.readInt16();
            } else {
                argX = this.reader.readByte();
                argY = this.reader.readByte();
            }
            // Bit 8 gives one scale for both axes and 0x40 gives separate x and y scales; with
            // 0x80, four values are read and dropped, so both scales stay 1.0.
            if ((flags & 8) != 0) {
                f = f2 = readF2Dot14();
            } else if ((flags & 64) != 0) {
                f = readF2Dot14();
                f2 = readF2Dot14();
            } else if ((flags & 128) != 0) {
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
            }
            // The position after this component record is saved because the recursive readGlyph
            // seeks elsewhere, and restoring it lets the next record be read.
            final long position = this.reader.getStream().getPosition();
            // The arguments are applied only when bit 2 is set, as a cursor move on the state's
            // GlyphList before the component's points are added.
            if ((flags & 2) != 0) {
                glyphState.getTransform().setCursor((short) argX, argY);
            }
            // Component points go into the same GlyphState, scaled by this component's f and f2;
            // the outer call's scales are not passed on.
            readGlyph(glyphIndex, tableRecord, glyphState, f, f2);
            this.reader.getStream().setPosition(position);
        } while ((flags & 32) != 0);
        // Trailing instruction bytes, preceded by a 16-bit length, are read and discarded.
        if ((flags & 0x100) != 0x0) {
            this.reader.readBytes(this.reader.readUInt16() & 65535);
        }
    }

    private void readSimpleGlyph(GlyphState glyphState, float f, float f2) {
        // Five 16-bit header values are read: the first is the number of end-point entries that
        // follow, and the other four go to the state's setters in order.
        final short endPointCount = this.reader.readInt16();
        glyphState.setContourCount(this.reader.readInt16());
        glyphState.setMinX(this.reader.readInt16());
        glyphState.setMinY(this.reader.readInt16());
        glyphState.setMaxX(this.reader.readInt16());
        final int[] array = new int[endPointCount];
        for (int i = 0; i < endPointCount; ++i) {
            array[i] = (this.reader.readUInt16() & 65535);
        }
        // For rising end points, the point count is one past the largest one: end points 3 and 7
        // give 4 after the first pass and 8 after the second.
        int length = 0;
        for (int j = 0; j < array.length; ++j) {
            length = 1 + ((length < array[j]) ? array[j] : length);
        }
        // Skips the instruction bytes, whose length is given as a 16-bit prefix.
        this.reader.readBytes(this.reader.readUInt16() & 65535);
        final byte[] array2 = new byte[length];
        for (int k = 0; k < length; ++k) {
            final byte flag = this.reader.readByte();
            array2[k] = flag;
            // When flag element 3 is set, the next byte is a repeat count, and the same flag fills
            // that many following slots while k advances past them.
            if (PdfStrings.toFlags(array2[k])[3]) {
                for (int repeat = this.reader.readByte(), n = 0; n < (repeat & 255); ++n) {
                    ++k;
                    array2[k] = flag;
                }
            }
        }
        final int[] array3 = new int[length];
        for (int l = 0; l < length; ++l) {
            final boolean[] flagBits = PdfStrings.toFlags(array2[l]);
            int i2;
            // Element 1 means a one-byte magnitude, positive when element 4 is set. Otherwise,
            // when element 4 is set, array3[l] has not been assigned yet, so the value is 0; if
            // neither holds, a 16-bit value is read. Values are kept as read, not summed into
            // positions.
            if (flagBits[1]) {
                i2 = (this.reader.readByte() & 255) * (flagBits[4] ? 1 : -1);
            } else {
                i2 = (flagBits[4] ? array3[l] : this.reader.readInt16());
            }
            array3[l] = i2;
        }
        final int[] array4 = new int[length];
        for (int n2 = 0; n2 < length; ++n2) {
            final boolean[] flagBits2 = PdfStrings.toFlags(array2[n2]);
            int i3;
            // The y values follow all the x values and use elements 2 and 5 the same way the x
            // values use elements 1 and 4.
            if (flagBits2[2]) {
                i3 = (this.reader.readByte() & 255) * (flagBits2[5] ? 1 : -1);
            } else {
                i3 = (flagBits2[5] ? array4[n2] : this.reader.readInt16());
            }
            array4[n2] = i3;
        }
        int n3 = 0;
        for (int n4 = 0; n4 < length; ++n4) {
            final boolean[] pointFlags = PdfStrings.toFlags(array2[n4]);
            // n3 walks the end-point array, and the point whose index equals the current end point
            // is passed with true as the last argument.
            final boolean b = array[n3] == n4;
            if (b) {
                ++n3;
            }
            // Both values are scaled by the component factors f and f2 before TypeUtil.convert; a
            // glyph read directly gets 1.0 for each.
            glyphState.getTransform().add(TypeUtil.convert(array3[n4] * f, 13), TypeUtil.convert(array4[n4] * f2, 13), pointFlags[0], b);
        }
    }

    // Reads a signed 2.14 fixed-point value.
    private float readF2Dot14() {
        final short raw = this.reader.readInt16();
        // The arithmetic shift gives the integer part from the top two bits and the low 14 bits
        // give the fraction: 0x4000 gives 1.0, and -16384 gives -1 + 0 = -1.0.
        return (float) (raw >> 14) + (float) (raw & 0x3FFF) / 16383;
    }

    private void readLocations(TableRecord tableRecord) {
        this.reader.getStream().setPosition(tableRecord.offset);
        if (this.shortLocaFormat) {
            // The short form stores each offset halved in 16 bits, so entries are doubled: a table
            // length of 10 gives 5 offsets, and a stored 64 becomes 128.
            final int n = tableRecord.length / 2;
            this.glyphOffsets = new int[n];
            for (int i = 0; i < n; ++i) {
                this.glyphOffsets[i] = (this.reader.readUInt16() & 65535) * 2;
            }
            return;
        }
        // The long form holds 32-bit offsets unchanged, length / 4 of them, and any leftover bytes
        // are ignored.
        final int n2 = tableRecord.length / 4;
        this.glyphOffsets = new int[n2];
        for (int j = 0; j < n2; ++j) {
            this.glyphOffsets[j] = this.reader.readInt32();
        }
    }

    private void buildOutlines() {
        this.outline = new BufferStream();
        final BinaryWriter binaryWriter = new BinaryWriter(this.outline);
        // locaTable is written in the same form the source used, halved for the short form, which
        // is why buildGlyphData pads every glyph to an even length.
        if (this.shortLocaFormat) {
            for (int i = 0; i < this.locaTable.size(); ++i) {
                binaryWriter.writeShort(this.locaTable.get(i) / 2);
            }
            return;
        }
        for (int j = 0; j < this.locaTable.size(); ++j) {
            binaryWriter.writeInt(this.locaTable.get(j));
        }
    }

    private void buildGlyphData(TableRecord tableRecord, HorizontalMetrics horizontalMetrics, IntMap intMap) {
        // In this inverted map the keys are new indices and the values are source glyph indices.
        // Its size is read again on each pass, so components appended below get copied in later
        // passes of this same loop.
        final IntMap copyIndexMap = copyIndexMap(intMap);
        this.locaTable = new LocaTable();
        this.horizontal = new BufferStream();
        final BinaryWriter binaryWriter = new BinaryWriter(this.horizontal);
        this.vertical = new BufferStream();
        final BinaryWriter binaryWriter2 = new BinaryWriter(this.vertical);
        for (int i = 0; i < copyIndexMap.size(); ++i) {
            // The start offset is recorded even for an empty glyph, so an empty glyph shows as two
            // equal offsets.
            this.locaTable.add((int) binaryWriter.getStream().getPosition());
            final int intValue = TypeUtil.castTo(copyIndexMap.getValueAt(i), int.class).intValue();
            this.reader.getStream().setPosition(tableRecord.offset + this.glyphOffsets[intValue]);
            // The byte length comes from the next source offset, so intValue + 1 must lie within
            // glyphOffsets.
            final int n = this.glyphOffsets[intValue + 1] - this.glyphOffsets[intValue];
            if (n > 0) {
                final short numberOfContours = this.reader.readInt16();
                // For a composite, the contour count and the next 8 header bytes are copied, then
                // each component record is rewritten with its glyph index remapped.
                if (numberOfContours < 0) {
                    binaryWriter.writeShort(numberOfContours);
                    final byte[] header = this.reader.readBytes(8);
                    binaryWriter.writeBytes(header, 0, header.length);
                    int flags;
                    do {
                        flags = (this.reader.readUInt16() & 65535);
                        binaryWriter.writeShort(flags);
                        final int n2 = this.reader.readUInt16() & 65535;
                        // A component glyph not yet in intMap gets an index one past the key at
                        // the last position of copyIndexMap and is added to both maps, so the
                        // caller's intMap gains it too and this loop copies it later.
                        final Object mapped = intMap.get(n2);
                        int intValue2;
                        if (mapped != null) {
                            intValue2 = TypeUtil.castTo(mapped, int.class).intValue();
                        } else {
                            intValue2 = copyIndexMap.getKeyAt(copyIndexMap.size() - 1) + 1;
                            intMap.put(n2, intValue2);
                            copyIndexMap.put(intValue2, n2);
                        }
                        // The arguments and transform are copied unchanged; only the glyph index
                        // written before them is replaced.
                        final byte[] componentBytes = this.reader.readBytes(getComponentHeaderSize(flags));
                        binaryWriter.writeShort(intValue2);
                        binaryWriter.writeBytes(componentBytes, 0, componentBytes.length);
                    } while ((flags & 0x20) != 0x0);
                    if ((flags & 0x100) != 0x0) {
                        final int n3 = this.reader.readUInt16() & 65535;
                        final byte[] instructions = this.reader.readBytes(n3);
                        binaryWriter.writeShort(n3);
                        binaryWriter.writeBytes(instructions, 0, instructions.length);
                    }
                } else {
                    // For a simple glyph, the reader rewinds over the contour count and copies the
                    // whole n-byte record verbatim.
                    final StreamReader2 reader = this.reader;
                    reader.getStream().setPosition(reader.getStream().getPosition() - 2);
                    final byte[] glyphBytes = this.reader.readBytes(n);
                    binaryWriter.writeBytes(glyphBytes, 0, glyphBytes.length);
                }
                // Pads to an even offset so the halved short-form entries stay exact; for example,
                // a glyph ending at 37 gets one zero byte to reach 38.
                if (PdfStrings.isOdd(binaryWriter.getStream().getPosition())) {
                    binaryWriter.writeByte((byte) 0);
                }
            }
            // A metric record is written for every mapped glyph, empty or not, so both outputs
            // stay aligned by position.
            horizontalMetrics.getMetric(intValue).getRecord().writeTo(binaryWriter2);
        }
        // This closing offset marks the end of the last glyph, and buildGlyph's return value
        // counts on this extra entry.
        this.locaTable.add((int) binaryWriter.getStream().getPosition());
    }

    // Byte size of a composite component's arguments and transform.
    private static int getComponentHeaderSize(int n) {
        // For example, flags 0x1 | 0x8 give 4 + 2 = 6 bytes, flags 0 give 2, and 0x80 with 0x1
        // give 4 + 8 = 12; only the first set bit among 0x8, 0x40 and 0x80 counts.
        int n2 = ((n & 0x1) != 0x0) ? 4 : 2;
        if ((n & 0x8) != 0x0) {
            n2 += 2;
        } else if ((n & 0x40) != 0x0) {
            n2 += 4;
        } else if ((n & 0x80) != 0x0) {
            n2 += 8;
        }
        return n2;
    }

    private static IntMap copyIndexMap(IntMap intMap) {
        final IntMap intMap2 = new IntMap();
        // Each pair is swapped so values become keys; when two entries share a value, the later
        // one is put under the same key.
        for (int i = 0; i < intMap.size(); ++i) {
            intMap2.put(TypeUtil.castTo(intMap.getValueAt(i), int.class).intValue(), intMap.getKeyAt(i));
        }
        return intMap2;
    }
}
