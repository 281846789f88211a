/*
 * Builds subset glyf, loca and hmtx streams from TrueType font tables read through a BinaryReader.
 * build runs three steps in a fixed order. readLoca decodes the source loca table into byte
 * offsets. buildGlyphs walks the glyph mapping, copying each glyph's bytes at 4-byte-aligned
 * positions while recording new loca offsets and width entries. writeLoca then encodes those
 * offsets back in the source format. Component ids inside composite glyphs are remapped, and
 * unmapped components are added to both the caller's map and the internal subset during the walk.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.engine.core.renderer.system.runtime.collections.ListUtils;
import com.belvovio.viewer.internal.engine.core.renderer.system.runtime.io.ByteStream;

import java.util.ArrayList;

public class CategoryItem {
    private BinaryReader reader;
    private ByteStream locaStream;
    private ByteStream glyfStream;
    private ByteStream hmtxStream;
    private boolean shortFormat;
    private boolean fillGaps;
    /**
     * Counts the pair entries written to the hmtx stream; the bare 2-byte values written for
     * trailing gap glyphs are not counted.
     */
    private int count = 0;
    private WidthTable widths;
    private GlyphMapping subset;
    /**
     * Source glyph byte offsets relative to the start of the glyf table, one more entry than there
     * are glyphs.
     */
    private int[] offsets;
    /**
     * New glyf offsets, one per output glyph plus a closing end offset.
     */
    private ArrayList locaOffsets;

    public ByteStream getLocaStream() {
        return this.locaStream;
    }

    public ByteStream getGlyfStream() {
        return this.glyfStream;
    }

    public ByteStream getHmtxStream() {
        return this.hmtxStream;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * shortFormat selects the 2-byte loca encoding that stores half offsets; fillGaps makes empty
     * entries for output ids that no mapped glyph uses.
     */
    public CategoryItem(BinaryReader binaryReader, boolean shortFormat, boolean fillGaps, WidthTable widthTable) {
        this.reader = binaryReader;
        this.shortFormat = shortFormat;
        this.fillGaps = fillGaps;
        this.widths = widthTable;
    }

    /**
     * buildGlyphs needs the offsets from readLoca, and writeLoca needs the offsets that
     * buildGlyphs collects. The trailing end offset is excluded from the count, so 3 glyphs give 4
     * offsets and a result of 3.
     */
    public int build(TableDirectoryEntry locaEntry, TableDirectoryEntry glyfEntry, GlyphMapping map) throws Exception {
        readLoca(locaEntry);
        buildGlyphs(glyfEntry, map);
        writeLoca();
        return this.locaOffsets.size() - 1;
    }

    private void readLoca(TableDirectoryEntry entry) throws Exception {
        this.reader.getStream().seek(entry.getOffset());
        if (this.shortFormat) {
            // In short form each entry is masked to 16 bits and doubled into a real byte offset,
            // so a stored 0x0040 becomes 128.
            int locaLength = entry.getLength() / 2;
            this.offsets = new int[locaLength];
            for (int i = 0; i < locaLength; ++i) {
                int locaOffset = this.reader.readUnsignedInt() & 0xFFFF;
                this.offsets[i] = locaOffset * 2;
            }
        } else {
            // In long form each 4-byte entry is already a byte offset.
            int locaLength = entry.getLength() / 4;
            this.offsets = new int[locaLength];
            for (int i = 0; i < locaLength; ++i) {
                this.offsets[i] = this.reader.readInt();
            }
        }
    }

    private void writeLoca() throws Exception {
        this.locaStream = new ByteStream();
        BinaryWriter binaryWriter = new BinaryWriter(this.locaStream);
        // This mirrors readLoca; halving is exact because every recorded offset is rounded to a
        // multiple of 4.
        if (this.shortFormat) {
            for (int i = 0; i < this.locaOffsets.size(); ++i) {
                binaryWriter.writeUnsignedShort(((Integer) this.locaOffsets.get(i)).intValue() / 2);
            }
        } else {
            for (int i = 0; i < this.locaOffsets.size(); ++i) {
                binaryWriter.writeInt(((Integer) this.locaOffsets.get(i)).intValue());
            }
        }
        binaryWriter.finish();
    }

    private void buildGlyphs(TableDirectoryEntry glyphEntry, GlyphMapping map) throws Exception {
        // Copies the mapping, keeping only the first value seen for each source id.
        this.subset = new GlyphMapping();
        int i;
        for (i = 0; i < map.size(); ++i) {
            int r = map.valueAt(i);
            int original = ((Integer) map.keyAt(i)).intValue();
            if (!this.subset.containsKey(original)) {
                this.subset.put(original, r);
            }
        }
        this.locaOffsets = new ArrayList();
        this.glyfStream = new ByteStream();
        BinaryWriter output1 = new BinaryWriter(this.glyfStream);
        this.hmtxStream = new ByteStream();
        BinaryWriter hmtxWriter = new BinaryWriter(this.hmtxStream);
        int last = -1;
        i = 0;
        while (i < this.subset.size()) {
            int glyf = ((Integer) this.subset.keyAt(i)).intValue();
            // The source id needs both offsets[glyf] and offsets[glyf + 1], so ids at or past the
            // last loca entry are skipped.
            if (glyf < 0 || glyf >= this.offsets.length - 1) {
                ++i;
                continue;
            }
            int newId = (int) map.get(glyf);
            // glyph data is aligned to 4 bytes
            int _currentPos = (int) output1.getOutput().position();
            // Rounds up to the next multiple of 4: position 13 gives 16, and position 16 stays 16.
            int loca = (int) (_currentPos + 3) & -4;
            // Only gaps after the first written glyph are filled. Each missing id gets a
            // zero-length loca entry at the current offset and a zero pair in hmtx. For example,
            // last = 2 and newId = 5 fill ids 3 and 4.
            if (this.fillGaps && last >= 0) {
                ValuePair zeroIndex = new ValuePair(0, (short) 0);
                for (int gap = (int) (last + 1); gap < newId; ++gap) {
                    ListUtils.add(this.locaOffsets, Integer.valueOf(loca));
                    zeroIndex.write(hmtxWriter);
                    ++this.count;
                }
            }
            ListUtils.add(this.locaOffsets, Integer.valueOf(loca));
            this.widths.getEntry(glyf).write(hmtxWriter);
            ++this.count;
            last = newId;
            byte[] bytes = new byte[4];
            // Pads with 0 to 3 zero bytes up to the aligned offset that was just recorded.
            output1.writeBytes(bytes, 0, (int) (loca - (int) output1.getOutput().position()));
            int glyfOffset = this.offsets[glyf];
            int glyfEnd = this.offsets[glyf + 1];
            // Despite its name, glyfStart holds the glyph's byte length. It is 0 when the offset
            // is negative or the glyph ends past the table, which yields an empty glyph.
            int glyfStart = (glyfOffset >= 0 && glyfEnd <= glyphEntry.getLength()) ? glyfEnd - glyfOffset : 0;
            int remaining = (int) glyfStart;
            if (glyfStart > 0) {
                this.reader.getStream().seek(glyphEntry.getOffset() + glyfOffset);
                short contours = this.reader.readShort();
                // A non-positive contour count takes the composite path, which rewrites each
                // component's glyph id.
                if (contours <= 0) {
                    // composite glyph: copy its components, remapping their glyph ids into the subset
                    output1.writeShort(contours);
                    // Copies the 8 bytes that follow the contour count unchanged.
                    byte[] header = this.reader.readBytes(8);
                    output1.writeBytes(header, 0, header.length);
                    remaining -= header.length;
                    int flags = 0;
                    do {
                        // Each component consists of flags, a glyph id, and arguments whose size
                        // componentSize derives from the flags. Bit 32 means another component
                        // follows.
                        flags = this.reader.readUnsignedInt() & 0xFFFF;
                        output1.writeUnsignedShort(flags);
                        remaining -= 2;
                        int id = this.reader.readUnsignedInt() & 0xFFFF;
                        Object mapped = map.get(id);
                        int composite;
                        if (mapped != null) {
                            composite = (Integer) mapped;
                        } else {
                            // An unmapped component gets the id one above the value at the
                            // subset's last position. Because the loop rereads subset.size(), an
                            // entry added here can still be copied later in this same walk.
                            composite = (int) this.subset.valueAt(this.subset.size() - 1) + 1;
                            map.put(id, composite);
                            this.subset.put(id, composite);
                        }
                        byte[] data = this.reader.readBytes(componentSize(flags));
                        output1.writeUnsignedShort(composite);
                        remaining -= 2;
                        output1.writeBytes(data, 0, data.length);
                        remaining -= data.length;
                    } while ((flags & 32) != 0);
                    // Bit 256 on the last component means a length-prefixed instruction block
                    // follows.
                    if ((flags & 256) != 0) {
                        int instructionLength = this.reader.readUnsignedInt() & 0xFFFF;
                        byte[] instructions = this.reader.readBytes(instructionLength);
                        output1.writeUnsignedShort(instructionLength);
                        remaining -= 2;
                        output1.writeBytes(instructions, 0, instructions.length);
                        remaining -= instructions.length;
                    }
                    // Source bytes not yet accounted for are read past and written as zeros, so
                    // the output glyph keeps its source length.
                    if (remaining > 0) {
                        this.reader.readBytes(remaining);
                        output1.writeBytes(new byte[20], 0, (int) remaining);
                    }
                } else {
                    // simple glyph: copied as is
                    this.reader.getStream().seek(this.reader.getStream().position() - 2L);
                    byte[] content = this.reader.readBytes(glyfStart);
                    output1.writeBytes(content, 0, content.length);
                }
            }
            ++i;
        }
        int _currentPos = (int) output1.getOutput().position();
        // finalLoca marks the padded end of all glyph data, and it serves as the offset of every
        // trailing empty glyph.
        int finalLoca = (int) (_currentPos + 3) & -4;
        byte[] padding = new byte[4];
        output1.writeBytes(padding, 0, (int) (finalLoca - (int) output1.getOutput().position()));
        output1.finish();
        // Every id after the last written one, up to the source glyph count, gets an empty loca
        // entry. Only the first of them gets a zero pair in hmtx; the rest get bare 2-byte zeros.
        // For example, with last = 9 and 13 source glyphs, ids 10 to 12 get loca entries, id 10
        // gets a pair, and ids 11 and 12 get shorts.
        if (this.fillGaps) {
            for (i = (int) (last + 1); i < this.offsets.length - 1; ++i) {
                ListUtils.add(this.locaOffsets, Integer.valueOf(finalLoca));
            }
            if (last + 1 < this.offsets.length - 1) {
                new ValuePair(0, (short) 0).write(hmtxWriter);
                ++this.count;
            }
            for (i = (int) (last + 2); i < this.offsets.length - 1; ++i) {
                hmtxWriter.writeShort(0);
            }
        }
        // This closing offset is the end of the last glyph, which is why build subtracts one.
        ListUtils.add(this.locaOffsets, Integer.valueOf(finalLoca));
        hmtxWriter.finish();
    }

    // Byte size of a composite component's arguments and transform, given its flags.
    private static int componentSize(int flags) {
        // Arguments take 4 bytes when bit 1 is set and 2 otherwise. One transform form then adds
        // 2, 4 or 8 bytes, so flags 0x0009 give 4 + 2 = 6.
        int length = ((flags & 1) != 0) ? 4 : 2;
        if ((flags & 8) != 0) {
            length += 2;
        } else if ((flags & 64) != 0) {
            length += 4;
        } else if ((flags & 128) != 0) {
            length += 8;
        }
        return length;
    }
}
