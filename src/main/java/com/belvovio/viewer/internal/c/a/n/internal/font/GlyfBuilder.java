/*
 * Reads glyph location offsets and glyph records from a font through one shared BinaryReader,
 * either to copy a chosen set of glyphs into new glyph data, location and metric streams, or to
 * decode their outlines into GlyphOutline paths. buildTables and readGlyphs both start with
 * loadOffsets, which fills the offsets array that every later step indexes. glyphMap maps old
 * glyph indices to new ones; invert turns it into new-to-old order, and that order decides where
 * each glyph lands in the output. buildTables appends composite components missing from glyphMap
 * to it, so the caller's map grows. The reader's position is moved freely by every read.
 */
package com.belvovio.viewer.internal.c.a.n.internal.font;

import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryReader;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.BinaryWriter;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.ImageReader2;
import com.belvovio.viewer.internal.core.ported.net.internal.utils.IntList;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.SortedList;

import java.util.HashMap;
import java.util.Map;

public class GlyfBuilder {
    /**
     * Shared by every method and repositioned with setPosition before each glyph or table read.
     */
    private BinaryReader reader;
    /**
     * Chooses between location entries of two bytes holding half the byte offset and four-byte
     * entries holding it directly.
     */
    private boolean shortOffsets;
    /**
     * Filled by loadOffsets: glyph n's data spans offsets[n] to offsets[n + 1], relative to the
     * glyph table start, so n + 1 entries describe n glyphs.
     */
    private int[] offsets;
    /**
     * Output offsets built by buildGlyphStreams, one per written glyph plus a closing entry at the
     * end of the data.
     */
    private IntList newOffsets;
    /**
     * The three streams are created fresh by each buildTables call and read through the getters
     * afterwards; before that they are null.
     */
    private MemoryStream2 locaStream;
    private MemoryStream2 glyfStream;
    private MemoryStream2 metricsStream;

    public MemoryStream2 getLocaStream() {
        return this.locaStream;
    }

    public MemoryStream2 getGlyfStream() {
        return this.glyfStream;
    }

    public MemoryStream2 getMetricsStream() {
        return this.metricsStream;
    }

    public GlyfBuilder(BinaryReader binaryReader, boolean shortOffsets) {
        this.reader = binaryReader;
        this.shortOffsets = shortOffsets;
    }

    /**
     * Steps must run in this order: the glyph pass reads offsets and produces newOffsets, which
     * the location pass then encodes.
     */
    public int buildTables(GlyphLocation locaLocation, GlyphLocation glyfLocation, GlyphMetricTable metricTable, SortedList<Integer, Integer> glyphMap) {
        loadOffsets(locaLocation);
        buildGlyphStreams(glyfLocation, metricTable, glyphMap);
        buildLocaTable();
        // newOffsets holds one closing entry beyond the glyphs, so subtracting one gives the
        // number of glyphs written, including any components appended during the pass.
        return this.newOffsets.getCount() - 1;
    }

    /**
     * Each outline is keyed by the glyph's position in new-index order, not by its old index; a
     * glyph without data still gets an empty outline built with the given scale.
     */
    public Map<Integer, GlyphOutline> readGlyphs(GlyphLocation locaLocation, GlyphLocation glyfLocation, SortedList<Integer, Integer> glyphMap, int outlineScale) {
        loadOffsets(locaLocation);
        Map<Integer, GlyphOutline> outlines = new HashMap<>();
        SortedList inverted = invert(glyphMap);
        for (int i = 0; i < inverted.size(); i++) {
            GlyphOutline glyphOutline = new GlyphOutline(outlineScale);
            readGlyph(((Integer) inverted.getValues().get_Item(i)).intValue(), glyfLocation, glyphOutline);
            outlines.put(Integer.valueOf(i), glyphOutline);
        }
        return outlines;
    }

    private void readGlyph(int glyphIndex, GlyphLocation glyfLocation, GlyphOutline glyphOutline) {
        readGlyph(glyphIndex, glyfLocation, glyphOutline, -1);
    }

    private void readGlyph(int glyphIndex, GlyphLocation glyfLocation, GlyphOutline glyphOutline, int componentIndex) {
        // An index outside the location array leaves the outline untouched, as does an empty glyph
        // below.
        if (glyphIndex < 0 || glyphIndex >= this.offsets.length) {
            return;
        }
        // A glyph with the same offset as the next one is empty.
        if (glyphIndex < this.offsets.length - 1 && this.offsets[glyphIndex] == this.offsets[glyphIndex + 1]) {
            return;
        }
        // The contour count is peeked and the position stepped back by two bytes, so both glyph
        // readers start at the glyph's first field.
        this.reader.getReader().setPosition(glyfLocation.offset + this.offsets[glyphIndex]);
        short contourCount = this.reader.readShort();
        BinaryReader binaryReader = this.reader;
        binaryReader.getReader().setPosition(binaryReader.getReader().getPosition() - 2);
        // Composite glyphs are only expanded at the top level.
        if (contourCount < 0 && componentIndex < 0) {
            readCompositeGlyph(glyphOutline, glyfLocation);
        } else if (contourCount > 0) {
            readSimpleGlyph(glyphOutline);
        }
    }

    /**
     * Reads component records until one lacks flag 32, drawing each component into the same
     * outline with its own transform.
     */
    private void readCompositeGlyph(GlyphOutline glyphOutline, GlyphLocation glyfLocation) {
        // Contour count and bounding box.
        this.reader.readShort();
        this.reader.readShort();
        this.reader.readShort();
        this.reader.readShort();
        this.reader.readShort();
        int componentIndex = 0;
        while (true) {
            float scaleX = 1.0f;
            float scale01 = 0.0f;
            float scale10 = 0.0f;
            float scaleY = 1.0f;
            // Flags and component glyph index are both taken as unsigned 16-bit values.
            int flags = this.reader.readUnsignedInt() & 65535;
            int glyphIndex = this.reader.readUnsignedInt() & 65535;
            int argument1;
            int argument2;
            // Flag 1 selects 16-bit arguments, otherwise 8-bit; flag 2 makes them signed,
            // otherwise unsigned.
            if ((flags & 1) != 0) {
                if ((flags & 2) != 0) {
                    argument1 = this.reader.readShort();
                    argument2 = this.reader.readShort();
                } else {
                    argument1 = this.reader.readUnsignedInt();
                    argument2 = this.reader.readUnsignedInt();
                }
            } else if ((flags & 2) != 0) {
                argument1 = this.reader.readSignedByte();
                argument2 = this.reader.readSignedByte();
            } else {
                argument1 = this.reader.readByte();
                argument2 = this.reader.readByte();
            }
            // Flag 8 gives one scale for both axes, flag 64 separate x and y scales, flag 128 a
            // full 2x2 matrix; with none of them the identity set above is used.
            if ((flags & 8) != 0) {
                scaleX = scaleY = readF2Dot14();
            } else if ((flags & 64) != 0) {
                scaleX = readF2Dot14();
                scaleY = readF2Dot14();
            } else if ((flags & 128) != 0) {
                scaleX = readF2Dot14();
                scale01 = readF2Dot14();
                scale10 = readF2Dot14();
                scaleY = readF2Dot14();
            }
            // The transform is set on the shared path before each component, replacing the one set
            // for the previous component.
            glyphOutline.getPath().setTransform(scaleX, scale01, scale10, scaleY);
            // Arguments become an offset only when flag 2 is set; otherwise they are read and not
            // used.
            if ((flags & 2) != 0) {
                glyphOutline.getPath().setOffset(argument1, argument2);
            }
            // readGlyph seeks to the component's own data, so the position is saved and restored
            // to continue with the next component record.
            long position = this.reader.getReader().getPosition();
            readGlyph(glyphIndex, glyfLocation, glyphOutline, componentIndex);
            this.reader.getReader().setPosition(position);
            // Instructions appear only after the last component, so they are skipped once, just
            // before returning.
            if ((flags & 32) == 0) {
                if ((flags & 256) != 0) {
                    int instructionLength = this.reader.readUnsignedInt() & 65535;
                    this.reader.readBytes(instructionLength);
                }
                return;
            }
            componentIndex++;
        }
    }

    /**
     * Decodes contours, flags and coordinates in their stored order; the reader must be at the
     * glyph's contour count.
     */
    private void readSimpleGlyph(GlyphOutline glyphOutline) {
        short contourCount = this.reader.readShort();
        this.reader.readShort();
        this.reader.readShort();
        this.reader.readShort();
        this.reader.readShort();
        int[] endPoints = new int[contourCount];
        for (int i = 0; i < contourCount; i++) {
            endPoints[i] = this.reader.readUnsignedInt() & 65535;
        }
        int pointCount = 0;
        for (int i = 0; i < endPoints.length; i++) {
            // The count becomes one past the largest end point seen so far; end points 3 and 7
            // give 4, then 8 points.
            pointCount = 1 + (pointCount < endPoints[i] ? endPoints[i] : pointCount);
        }
        // Instruction bytes are skipped, not kept.
        int instructionLength = this.reader.readUnsignedInt() & 65535;
        this.reader.readBytes(instructionLength);
        byte[] pointFlags = new byte[pointCount];
        for (int point = 0; point < pointCount; point++) {
            pointFlags[point] = this.reader.readByte();
            // A repeat flag is followed by a count byte that copies the same flag to that many
            // following points.
            if (ImageReader2.decodeFlags(pointFlags[point])[3]) {
                int repeatCount = this.reader.readByte() & 255;
                // The second condition stops a count from running past the last point; point is
                // advanced here and again by the outer loop.
                for (int repeat = 0; repeat < repeatCount && point < pointCount - 1; repeat++) {
                    point++;
                    pointFlags[point] = pointFlags[point - 1];
                }
            }
        }
        int[] xCoordinates = new int[pointCount];
        for (int point = 0; point < pointCount; point++) {
            boolean[] flags = ImageReader2.decodeFlags(pointFlags[point]);
            if (flags[1]) {
                // A one-byte value is unsigned and flags[4] chooses its sign: a stored 10 gives 10
                // with flags[4] set and -10 without it.
                xCoordinates[point] = (this.reader.readByte() & 255) * (flags[4] ? 1 : -1);
            } else {
                // With flags[4] set and no one-byte value, nothing is read and the entry keeps its
                // initial 0; values are stored as read, one per point.
                xCoordinates[point] = flags[4] ? xCoordinates[point] : this.reader.readShort();
            }
        }
        int[] yCoordinates = new int[pointCount];
        for (int point = 0; point < pointCount; point++) {
            boolean[] flags = ImageReader2.decodeFlags(pointFlags[point]);
            if (flags[2]) {
                yCoordinates[point] = (this.reader.readByte() & 255) * (flags[5] ? 1 : -1);
            } else {
                yCoordinates[point] = flags[5] ? yCoordinates[point] : this.reader.readShort();
            }
        }
        int contour = 0;
        for (int point = 0; point < pointCount; point++) {
            boolean[] flags = ImageReader2.decodeFlags(pointFlags[point]);
            // A point ends a contour when it equals the next unmatched end point; the counter then
            // moves on to the following contour.
            boolean endOfContour = contour < endPoints.length && endPoints[contour] == point;
            if (endOfContour) {
                contour++;
            }
            glyphOutline.getPath().addPoint(xCoordinates[point], yCoordinates[point], flags[0], endOfContour);
        }
    }

    // Reads a 2.14 fixed-point number.
    private float readF2Dot14() {
        short value = this.reader.readShort();
        // The shift keeps the sign in the integer part and the low 14 bits give the fraction:
        // 0x6000 is 1 + 8192/16384 = 1.5, and 0xC000 is -1 + 0 = -1.0.
        return (value >> 14) + (value & 16383) / 16384.0f;
    }

    private void loadOffsets(GlyphLocation locaLocation) {
        this.reader.getReader().setPosition(locaLocation.offset);
        if (this.shortOffsets) {
            // Short entries store half the byte offset, so a raw 16 becomes 32; the table length
            // in bytes sets the entry count.
            int count = locaLocation.length / 2;
            this.offsets = new int[count];
            for (int i = 0; i < count; i++) {
                this.offsets[i] = (this.reader.readUnsignedInt() & 65535) * 2;
            }
            return;
        }
        int count = locaLocation.length / 4;
        this.offsets = new int[count];
        for (int i = 0; i < count; i++) {
            this.offsets[i] = this.reader.readInt();
        }
    }

    /**
     * Short entries are written halved, the inverse of loadOffsets, so an odd offset would lose
     * its low bit.
     */
    private void buildLocaTable() {
        this.locaStream = new MemoryStream2();
        BinaryWriter binaryWriter = new BinaryWriter(this.locaStream);
        if (this.shortOffsets) {
            for (int i = 0; i < this.newOffsets.getCount(); i++) {
                binaryWriter.writeShort(this.newOffsets.get(i) / 2);
            }
            return;
        }
        for (int i = 0; i < this.newOffsets.getCount(); i++) {
            binaryWriter.writeInt(this.newOffsets.get(i));
        }
    }

    /**
     * Writes each glyph in new-index order: composite glyphs are rewritten with renumbered
     * components, simple glyphs copied byte for byte, and a metric record follows for every glyph,
     * even one without data.
     */
    private void buildGlyphStreams(GlyphLocation glyfLocation, GlyphMetricTable metricTable, SortedList<Integer, Integer> glyphMap) {
        SortedList inverted = invert(glyphMap);
        this.newOffsets = new IntList();
        this.glyfStream = new MemoryStream2();
        BinaryWriter glyfWriter = new BinaryWriter(this.glyfStream);
        this.metricsStream = new MemoryStream2();
        BinaryWriter metricsWriter = new BinaryWriter(this.metricsStream);
        // inverted.size() is re-read each time, so components appended inside the loop are
        // themselves written later in the same pass.
        for (int i = 0; i < inverted.size(); i++) {
            // The output position becomes this glyph's new offset before any data is written, so a
            // glyph with no data gets the same offset as the next one.
            this.newOffsets.add((int) glyfWriter.getWriter().getPosition());
            int glyphIndex = ((Integer) inverted.getValues().get_Item(i)).intValue();
            // An index outside the old offsets gives length 0, which writes no glyph data but
            // still records an offset and a metric.
            int glyphLength = glyphIndex >= 0 && glyphIndex + 1 < this.offsets.length ? this.offsets[glyphIndex + 1] - this.offsets[glyphIndex] : 0;
            if (glyphLength > 0) {
                this.reader.getReader().setPosition(glyfLocation.offset + this.offsets[glyphIndex]);
                short contourCount = this.reader.readShort();
                if (contourCount < 0) {
                    glyfWriter.writeShort(contourCount);
                    byte[] boundingBox = this.reader.readBytes(8);
                    glyfWriter.writeBytes(boundingBox, 0, boundingBox.length);
                    int flags;
                    do {
                        flags = this.reader.readUnsignedInt() & 65535;
                        glyfWriter.writeShort(flags);
                        int componentGlyph = this.reader.readUnsignedInt() & 65535;
                        // found acts as an out parameter; tryGetValue stores the mapped index in
                        // found[0] when the key exists.
                        Object[] found = {0};
                        int newIndex;
                        // Components not yet in the map are appended after the last new index.
                        if (glyphMap.tryGetValue(componentGlyph, found)) {
                            newIndex = ((Integer) found[0]).intValue();
                        } else {
                            // With new indices up to 9, an unknown component gets 10; it is added
                            // to both maps so later references reuse it and the loop copies its
                            // glyph.
                            newIndex = 1 + ((Integer) inverted.getKeys().get_Item(inverted.size() - 1)).intValue();
                            glyphMap.addItem(Integer.valueOf(componentGlyph), Integer.valueOf(newIndex));
                            inverted.addItem(Integer.valueOf(newIndex), Integer.valueOf(componentGlyph));
                        }
                        // Only the component glyph index changes; the arguments and scale values
                        // are copied unchanged after it.
                        byte[] componentData = this.reader.readBytes(componentDataLength(flags));
                        glyfWriter.writeShort(newIndex);
                        glyfWriter.writeBytes(componentData, 0, componentData.length);
                    } while ((flags & 32) != 0);
                    // The flags of the last component decide whether instruction bytes follow.
                    if ((flags & 256) != 0) {
                        int instructionLength = this.reader.readUnsignedInt() & 65535;
                        byte[] instructions = this.reader.readBytes(instructionLength);
                        glyfWriter.writeShort(instructionLength);
                        glyfWriter.writeBytes(instructions, 0, instructions.length);
                    }
                } else {
                    // Steps back over the contour count just read so the whole record, glyphLength
                    // bytes, is copied.
                    this.reader.getReader().setPosition(this.reader.getReader().getPosition() - 2);
                    byte[] glyphData = this.reader.readBytes(glyphLength);
                    glyfWriter.writeBytes(glyphData, 0, glyphData.length);
                }
                // One zero byte is appended when ImageReader2.needsPadding reports the new
                // position as needing it, before the next glyph's offset is taken.
                if (ImageReader2.needsPadding(glyfWriter.getWriter().getPosition())) {
                    glyfWriter.writeByte((byte) 0);
                }
            }
            // Metrics are written in the same new-index order as glyphs, so metric record i
            // belongs to location entry i.
            metricTable.getRecord(glyphIndex).copy().writeTo(metricsWriter);
        }
        // The closing entry marks the end of the last glyph, giving the location table one more
        // entry than there are glyphs.
        this.newOffsets.add((int) glyfWriter.getWriter().getPosition());
    }

    // Byte count of a component's arguments and scale values.
    private static int componentDataLength(int flags) {
        // Flags 0x0021 (16-bit arguments, more components) give 4 bytes; adding flag 64 gives 8.
        int length;
        if ((flags & 1) != 0) {
            length = 4;
        } else {
            length = 2;
        }
        if ((flags & 8) != 0) {
            length += 2;
        } else if ((flags & 64) != 0) {
            length += 4;
        } else if ((flags & 128) != 0) {
            length += 8;
        }
        return length;
    }

    /**
     * Swaps keys and values, giving a map from new index to old index, sorted by new index.
     */
    private static SortedList<Integer, Integer> invert(SortedList<Integer, Integer> sortedList) {
        SortedList<Integer, Integer> inverted = new SortedList<>();
        for (int i = 0; i < sortedList.size(); i++) {
            int key = ((Integer) sortedList.getKeys().get_Item(i)).intValue();
            inverted.addItem((Integer) sortedList.getValues().get_Item(i), Integer.valueOf(key));
        }
        return inverted;
    }
}
