/*
 * Decodes the tables of a WOFF2 font from its decompressed table data and rebuilds plain TrueType
 * glyf and loca tables from the transformed glyph streams. writeTableEntry fills a WoffHeader from
 * the fixed header fields, readTableEntry parses one directory entry, and verifyTransformLengths
 * checks that the entries' stored lengths add up to the decompressed buffer. readTableData is then
 * called per entry with a shared int[] cursor: it copies untransformed tables verbatim and routes
 * transformed glyf, loca and hmtx into the GlyphTable held in the transformed field.
 * readGlyphStreams walks the glyf sub-streams through a GlyphStreamReader and one
 * GlyphStreamOffsets cursor set, producing SimpleGlyph and CompositeGlyph objects whose points are
 * relative deltas. rebuildGlyfLoca runs after all readTableData calls; it re-encodes those glyphs
 * with writeGlyphStreams into the existing glyf and loca output entries and rejects inconsistent
 * or unsupported combinations with WoffException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.NameIndex;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AbstractResultTask;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ScheduledAction;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.c.a.pd.internal.tasks.TaskRunner;

import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract home of the WOFF2 decoding steps; the instance methods share one piece of state, the
 * transformed field, and the nested static classes model the directory entry, the glyf sub-streams
 * and the decoded glyphs.
 */
abstract class Woff2Transformer {

    /**
     * The one GlyphTable shared by readTableData, readGlyphStreams and rebuildGlyfLoca; no method
     * here assigns it, so it must refer to a GlyphTable before a transformed glyf, loca or hmtx
     * entry reaches readTableData, and it carries the decoded glyphs and entry positions until
     * rebuildGlyfLoca runs.
     */
    protected Woff2Transformer.GlyphTable transformed;
    private static final String incorrectBboxMessage = "Incorrect bbox flag for glyph #{0}";
    private static final String transformedLocaLengthMessage = "Transformed length for loca table must be zero, but actually this length is {0}";
    private static final String originalLocaLengthMessage
            = StringHelper.concat(
            new String[]{"Incorrect original length for loca table. Calculated value is {0} bytes,",
                    " when actual length is {1} bytes"});
    /**
     * Used by rebuildGlyfLoca with the tag pair in either order, depending on which half of the
     * glyf and loca pair was transformed on its own.
     */
    private static final String transformedVersionMessage
            = StringHelper.concat(
            new String[]{"Transformed version for '{0}' table was found, but at the same time ",
                    "transformed version for  '{1}' table was not found"});

    /**
     * Positions 0, 1 and 2 of this index are the case labels of the switch in readTableData, so
     * reordering these names changes which branch each tag takes.
     */
    private static final NameIndex glyfLocaHmtxTags
            = new NameIndex("glyf", "loca", "hmtx");

    /**
     * Reads the WOFF2 header fields that follow the signature, in file order, and copies them into
     * output; input must be positioned just after the 4-byte signature because every field is read
     * sequentially with no seeking.
     */
    public static void writeTableEntry(FontDataReader input, WoffHeader output) {
        // The caller has already read the signature
        output.setFlavor(input.readUInt32());
        // The total length field is consumed only to keep the reader aligned with the fields after
        // it; its value is not stored.
        input.readUInt32(); // length
        // numTables, reserved and the two version fields are 16-bit values widened to long; the
        // remaining fields are read as 32-bit values.
        output.setNumTables(TypeHelper.toLong(Integer.valueOf(input.readUInt16()), 8));
        output.setReserved(input.readUInt16());
        output.setTotalSfntSize(input.readUInt32());
        output.setTotalCompressedSize(input.readUInt32());
        output.setMajorVersion(TypeHelper.toLong(Integer.valueOf(input.readUInt16()), 8));
        output.setMinorVersion(TypeHelper.toLong(Integer.valueOf(input.readUInt16()), 8));
        // Metadata and private-data locations are only recorded here; nothing in this method
        // follows them.
        output.setMetaOffset(input.readUInt32());
        output.setMetaLength(input.readUInt32());
        output.setMetaOrigLength(input.readUInt32());
        output.setPrivOffset(input.readUInt32());
        output.setPrivLength(input.readUInt32());
    }

    /**
     * Parses one table directory entry: the flags byte, an optional four-byte tag, the original
     * length and, for transformed tables, the transformed length, both lengths as UIntBase128; a
     * malformed length throws WoffException naming the tag.
     */
    protected Woff2TableEntry readTableEntry(FontDataReader input) {
        Woff2TableEntry result = new Woff2TableEntry();
        result.setFlags(input.readByteChecked());
        // The tag must be set before hasTransform is asked, since hasTransform reads the version
        // bits differently for glyf and loca, and before the lengths, because an escaped tag's
        // four bytes sit right after the flags byte.
        setTableTag(input, result);
        // Single-element array used as an out-parameter by readBase128, which writes the decoded
        // value into slot 0.
        long[] arr = {0L};
        boolean originalSizeLengthInvalid = !readBase128(input, arr);
        long originalLength = arr[0];
        if (originalSizeLengthInvalid) {
            throw new WoffException(
                    StringHelper.format("Original length field is absent for table '{0}'",
                            new Object[]{result.getTag()}));
        }

        result.setOriginalLength(originalLength);
        // Only transformed tables carry a second length field; reading it for the others would
        // consume the next entry's flags byte.
        if (result.hasTransform()) {
            arr[0] = originalLength;
            boolean transformedSizeLengthInvalid = !readBase128(input, arr);
            long transformedLength = arr[0];
            if (transformedSizeLengthInvalid) {
                throw new WoffException(
                        StringHelper
                                .format("Transform length field is absent for table '{0}'",
                                        new Object[]{result.getTag()}));
            }

            // This is the length that readTableData and verifyTransformLengths use for transformed
            // tables in place of the original length.
            result.setTransformLength(transformedLength);
        }

        return result;
    }

    /**
     * Turns one directory entry into an output table entry by taking its bytes from the
     * decompressed buffer at offset[0] and advancing offset[0] past them; offset is a shared
     * in-out cursor, so entries must be passed in directory order, with transformedTableIndex
     * equal to the entry's index in the array later given to rebuildGlyfLoca.
     */
    protected FontSaver.TableEntry readTableData(byte[] buffer, Woff2TableEntry transformedEntry,
                                                 int transformedTableIndex, int[] offset) {
        FontSaver.TableEntry outputTable = new FontSaver.TableEntry();
        outputTable.tag = transformedEntry.getTag();
        // Untransformed tables are copied verbatim, with the output length and checksum computed
        // from the copy itself.
        if (!transformedEntry.hasTransform()) {
            checkTableBounds(buffer, offset[0], transformedEntry.getOriginalLength(),
                    transformedEntry.getTag());
            // The bounds check just above guarantees the cast length fits inside the buffer from
            // offset[0].
            outputTable.data = new byte[(int) transformedEntry.getOriginalLength()];
            ArrayUtil.copy(ArrayUtil.asArray(buffer), offset[0],
                    ArrayUtil.asArray(outputTable.data), 0L,
                    TypeHelper.toUnsignedLong(
                            Long.valueOf(transformedEntry.getOriginalLength()), 10));
            outputTable.length = TypeHelper.toLong(outputTable.data.length, 9);
            outputTable.checksum = FontTable.computeChecksum(outputTable.data);
            // Example: with offset[0] = 120 and an original length of 54, the next table's bytes
            // start at 174.
            offset[0] += TypeHelper.toInt(transformedEntry.getOriginalLength(), 10);
        } else {
            // Transformed tables occupy their transformed length in the buffer, so that length is
            // the one checked against the bounds.
            checkTableBounds(buffer, offset[0], transformedEntry.getTransformLength(),
                    transformedEntry.getTag());
            // The index position in glyfLocaHmtxTags picks the case: 0 for glyf, 1 for loca, 2 for
            // hmtx, anything else falls to default.
            int tagIndex = glyfLocaHmtxTags.indexOf(transformedEntry.getTag());
            switch (tagIndex) {
                case 0: {
                    // Decodes the glyph streams right away; the output entry keeps only its tag
                    // until rebuildGlyfLoca fills its data, length and checksum.
                    transformed.glyphs = readGlyphStreams(transformedEntry, buffer, offset[0],
                            outputTable);
                    break;
                }
                case 1: {
                    // A transformed loca has no bytes of its own and is regenerated from glyf, so
                    // any non-zero transformed length is rejected.
                    if (TypeHelper.toLong(
                            Long.valueOf(transformedEntry.getTransformLength()), 10) != 0L) {
                        throw new WoffException(
                                StringHelper.format(
                                        "Transformed length for loca table must be zero, but actually this length is {0}",
                                        new Object[]{
                                                TypeHelper.toStr(
                                                        Long.valueOf(transformedEntry.getTransformLength()))
                                        }));
                    }

                    // Only the entry's index is kept, so that rebuildGlyfLoca can look up its
                    // declared original length.
                    transformed.locaIndex = transformedTableIndex;
                    break;
                }
                case 2: {
                    // Records where the hmtx data starts in the buffer; rebuildGlyfLoca later
                    // throws for any font where this index was set.
                    transformed.hmtxIndex = transformedTableIndex;
                    transformed.hmtxOffset = offset[0];
                    break;
                }
                // Other transformed tables produce an output entry with only its tag set; the
                // cursor below still moves past their bytes so later tables stay aligned.
                default: {
                    break;
                }
            }

            // Example: a transformed glyf of 5000 bytes at offset 174 leaves the cursor at 5174,
            // and a transformed loca that follows adds 0.
            offset[0] += TypeHelper.toInt(transformedEntry.getTransformLength(), 10);
        }
        return outputTable;
    }

    /**
     * Throws unless the range from offset to offset + length lies inside buffer; the right side is
     * computed in long so a huge length cannot wrap, e.g. a 1000-byte buffer with offset 900 and
     * length 150 fails because 150 > 100.
     */
    private static void checkTableBounds(byte[] buffer, int offset, long length, String tag) {
        if (offset < 0 || length < 0L || length > (long) buffer.length - offset) {
            throw new WoffException(
                    StringHelper.format("Data of table '{0}' exceeds the bounds of the font data",
                            new Object[]{tag}));
        }
    }

    /**
     * Checks that the decompressed buffer is exactly the size the directory implies: each table
     * adds its transformed length if transformed, else its original length, so a raw table of 100
     * bytes, a transformed glyf of 500 and a transformed loca of 0 require 600 bytes.
     */
    protected void verifyTransformLengths(Woff2TableEntry[] tables, long bufferSize) {
        long requiredBufferSize = 0L;
        for (Woff2TableEntry table : tables) {
            requiredBufferSize = TypeHelper.toLong(
                    TypeHelper.toLong(requiredBufferSize, 10)
                            + TypeHelper.toLong(
                            !table.hasTransform() ? table.getOriginalLength()
                                    : table.getTransformLength(), 10), 10);
        }

        // Any mismatch, larger or smaller, throws before readTableData copies anything out of the
        // buffer.
        if (TypeHelper.toLong(Long.valueOf(requiredBufferSize), 10) != TypeHelper
                .toLong(Long.valueOf(bufferSize), 10)) {
            throw new WoffException(
                    StringHelper
                            .format("Incorrect decompressed buffer. Size of buffer is {0}, when size required by font tables is {1}",
                                    new Object[]{
                                            TypeHelper.toStr(Long.valueOf(bufferSize)),
                                            TypeHelper.toStr(Long.valueOf(requiredBufferSize))
                                    }));
        }

    }

    /**
     * Decodes every glyph of a transformed glyf table starting at offset in buffer, in glyph index
     * order, into a list whose index i is glyph i; glyphs advance the shared cursors in state, so
     * the list can only be built sequentially.
     */
    protected GenericList<Woff2Transformer.GlyphData> readGlyphStreams(Woff2TableEntry tableInfo,
                                                                       byte[] buffer,
                                                                       int offset,
                                                                       FontSaver.TableEntry outputTable) {
        // The length passed is the transformed length that readTableData has already checked
        // against the buffer bounds.
        GlyphStreamReader reader
                = new GlyphStreamReader(buffer, offset,
                TypeHelper.toInt(tableInfo.getTransformLength(), 10));
        // One cursor set serves the whole table; ReaderContext shares it with the anonymous byte
        // sources in readSimpleGlyph and readGlyphInstructions.
        GlyphStreamOffsets state = new GlyphStreamOffsets();
        GlyphStreamReader.ReaderContext context
                = new GlyphStreamReader.ReaderContext(reader, state);
        GenericList<Woff2Transformer.GlyphData> glyphDatas
                = new GenericList<Woff2Transformer.GlyphData>();

        // The count is the numGlyphs field of the transformed glyf header, read by the
        // GlyphStreamReader constructor.
        int numGlyphs = TypeHelper.toInt(reader.getNumGlyphs(), 8);
        for (int i = 0; i < numGlyphs; i++) {
            short numContours = reader.readContourCount(i);
            Woff2Transformer.GlyphData glyph;
            // A positive contour count means a simple glyph with that many contours.
            if (numContours > 0) {
                glyph = new Woff2Transformer.SimpleGlyph(numContours);
                readSimpleGlyph(reader, state, context,
                        i, TypeHelper.castTo(glyph,
                                Woff2Transformer.SimpleGlyph.class));
            } else if (numContours < 0) {
                // A negative count marks a composite glyph; the value is kept and written back as
                // the glyph header's contour count.
                glyph = new Woff2Transformer.CompositeGlyph(numContours);
                readCompositeGlyph(reader, state, context,
                        i, TypeHelper.castTo(glyph,
                                Woff2Transformer.CompositeGlyph.class));
            } else {
                // A zero count is an empty glyph; its bbox bit must be clear, and the glyph is
                // kept with no points, bbox or instructions.
                if (!reader.hasBBox(i)) {
                    glyph = new Woff2Transformer.SimpleGlyph(numContours);
                } else {
                    throw new WoffException(
                            StringHelper.format("Incorrect bbox flag for glyph #{0}",
                                    new Object[]{TypeHelper.toStr(Integer.valueOf(i))}));
                }

            }

            // Index i in the list is glyph i, which writeGlyphStreams relies on when writing loca
            // in order.
            glyphDatas.addItem(glyph);
        }

        // Stored for rebuildGlyfLoca, which validates it and sizes loca from it.
        transformed.indexFormat = reader.getIndexFormat();
        return glyphDatas;
    }

    /**
     * Fills a simple glyph from separate cursors in a fixed order: per-contour point counts, then
     * one flag byte per point with its triplet operands, then the instructions, then the bbox from
     * the stream or computed from the points.
     */
    protected void readSimpleGlyph(GlyphStreamReader reader, GlyphStreamOffsets state,
                                   GlyphStreamReader.ReaderContext context, int glyph,
                                   Woff2Transformer.SimpleGlyph dest) {
        // numberOfContours is positive on this path, so one end index is kept per contour.
        dest.endPtsOfContours = new int[dest.numberOfContours];
        int totalPoints = 0;
        for (int i = 0; i < dest.numberOfContours; i++) {
            // Each contour's point count is a 255UInt16 read through nextFlagByte, so the counts
            // of all glyphs lie back to back in the region at pointOffset.
            int pointsInContour = read255UShortFromSource(
                    new Woff2Transformer.ByteSource() {
                        @Override
                        public byte nextByte() {
                            return context.nextFlagByte();
                        }

                    });
            // Adds the contour's points one at a time, leaving totalPoints equal to the number of
            // points seen so far across all contours.
            for (int j = 0; j < TypeHelper
                    .toUnsigned(Integer.valueOf(pointsInContour), 8); j++) {
                totalPoints++;
            }

            // End indices are zero-based and cumulative: contours of 3 and 4 points give end
            // indices 2 and 6, and totalPoints becomes 7.
            dest.endPtsOfContours[i] = TypeHelper
                    .toUnsigned(Integer.valueOf(totalPoints - 1), 9);
        }

        // Every point takes its own flag byte from readNextByte, and decodeTriplet then reads
        // whatever operand bytes that flag calls for.
        dest.points = new GlyphPoint[totalPoints];
        for (int i = 0; i < totalPoints; i++) {
            decodeTriplet(reader, state, dest, i, reader.readNextByte(state));
        }

        // Instructions come after the points because their length shares the triplet cursor with
        // the point operands, so reading them earlier would shift both.
        readGlyphInstructions(dest, context);
        // A stored box from the bbox stream wins; otherwise the box is derived from the decoded
        // deltas.
        if (reader.hasBBox(glyph)) {
            dest.bbox = reader.readBBox(state);
        } else {
            dest.bbox = computeBoundingBox(dest);
        }

    }

    /**
     * Reads the component records of a composite glyph until a flags word without the 0x20 bit,
     * keeping each record's argument bytes raw; a composite must have its bbox bit set, otherwise
     * WoffException is thrown.
     */
    protected void readCompositeGlyph(GlyphStreamReader reader, GlyphStreamOffsets state,
                                      GlyphStreamReader.ReaderContext context, int glyph,
                                      Woff2Transformer.CompositeGlyph dest) {
        boolean hasInstructions = false;
        int flags;
        do {
            // Flags words and the argument bytes after them come from one cursor,
            // state.instructionIndex, so each record is read in one pass.
            flags = reader.readUShort(state);
            // Starts at 2 bytes for the component glyph index that precedes the arguments.
            int argumentsLength = 2;
            // Bit 0x1 selects 16-bit arguments (4 bytes) over 8-bit ones (2 bytes).
            if (
                    (TypeHelper.toInt(Integer.valueOf(flags), 8) & TypeHelper
                            .toInt(Integer.valueOf(1), 8)) != 0) {
                argumentsLength += 4;
            } else {
                argumentsLength += 2;
            }

            // At most one transform is counted, tested in this order: 0x8 a single scale (2
            // bytes), 0x40 separate x and y scales (4 bytes), 0x80 a 2x2 matrix (8 bytes); flags
            // 0x0021 give 2 + 4 = 6 bytes and keep the loop going, flags 0x0080 give 2 + 2 + 8 =
            // 12.
            if (
                    (TypeHelper.toInt(Integer.valueOf(flags), 8) & TypeHelper
                            .toInt(Integer.valueOf(8), 8)) != 0) {
                argumentsLength += 2;
            } else if (
                    (TypeHelper.toInt(Integer.valueOf(flags), 8) & TypeHelper
                            .toInt(Integer.valueOf(64), 8)) != 0) {
                argumentsLength += 4;
            } else if (
                    (TypeHelper.toInt(Integer.valueOf(flags), 8) & TypeHelper
                            .toInt(Integer.valueOf(128), 8)) != 0) {
                argumentsLength += 8;
            }

            CompositeComponent component = new CompositeComponent();
            component.flags = flags;
            // The argument bytes are stored unparsed and written back unchanged by
            // writeCompositeGlyph.
            component.arguments = reader.readInstructionBytes(state, argumentsLength);
            dest.components.addItem(component);
            // Bit 0x100 on any component means the glyph carries instructions after its last
            // component.
            if (!hasInstructions
                    && (TypeHelper.toInt(Integer.valueOf(flags), 8) & TypeHelper
                    .toInt(Integer.valueOf(256), 8)) != 0) {
                hasInstructions = true;
            }

        } while ((TypeHelper.toInt(Integer.valueOf(flags), 8) & TypeHelper
                .toInt(Integer.valueOf(32), 8)) != 0);
        // Instructions are read only when flagged, so otherwise instructionLength stays 0 and
        // writeCompositeGlyph writes no length field.
        if (hasInstructions) {
            readGlyphInstructions(dest, context);
        }

        if (reader.hasBBox(glyph)) {
            dest.bbox = reader.readBBox(state);
        } else {
            throw new WoffException(
                    StringHelper.format("Incorrect bbox flag for glyph #{0}",
                            new Object[]{TypeHelper.toStr(Integer.valueOf(glyph))}));
        }
    }

    // Decodes one point from the flag byte and the bytes of the glyph stream;
    // the lower 7 bits of the flag select how the x/y deltas are packed.
    protected void decodeTriplet(GlyphStreamReader reader, GlyphStreamOffsets state,
                                 Woff2Transformer.SimpleGlyph dest, int index, byte flags) {
        // Bit 7 clear means the point is on the curve, so flag 0x83 gives an off-curve point with
        // opcode 3 and flag 0x03 an on-curve point with the same opcode.
        boolean onCurve = (TypeHelper
                .toInt(Byte.valueOf(flags), 6) & 0x80) == 0;
        int opcodeMask = 127;
        // The low seven bits choose one of 128 packings; each case reads its operand bytes from
        // the triplet region at state.tripletIndex, so the number of bytes a case consumes decides
        // where the next point's operands start.
        int opcode = TypeHelper.toInt(flags, 6) & TypeHelper.toInt((byte) 127, 6);
        // Both deltas start at zero because the opcodes up to 19 set only one axis.
        short dx = 0;
        short dy = 0;
        switch (opcode) {
            // Opcodes 0 to 9 move only along y using one operand byte b: the offset is 256 *
            // (opcode / 2) and odd opcodes are positive, so opcode 3 with b = 16 gives dy = 256 +
            // 16 = 272 while opcode 2 gives -272.
            case 0:
                dy = TypeHelper.toShort(Integer.valueOf(-TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 1:
                dy = TypeHelper.toShort(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6);
                break;
            case 2:
                dy = TypeHelper.toShort(Integer.valueOf(-(256 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 3:
                dy = TypeHelper.toShort(Integer.valueOf(256 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 4:
                dy = TypeHelper.toShort(Integer.valueOf(-(512 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 5:
                dy = TypeHelper.toShort(Integer.valueOf(512 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 6:
                dy = TypeHelper.toShort(Integer.valueOf(-(768 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 7:
                dy = TypeHelper.toShort(Integer.valueOf(768 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 8:
                dy = TypeHelper.toShort(Integer.valueOf(-(1024 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 9:
                dy = TypeHelper.toShort(Integer.valueOf(1024 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            // Opcodes 10 to 19 repeat the scheme for x: with k = opcode - 10 the offset is 256 *
            // (k / 2) and odd k is positive, so opcode 15 with b = 7 gives dx = 512 + 7 = 519.
            case 10:
                dx = TypeHelper.toShort(Integer.valueOf(-TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 11:
                dx = TypeHelper.toShort(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6);
                break;
            case 12:
                dx = TypeHelper.toShort(Integer.valueOf(-(256 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 13:
                dx = TypeHelper.toShort(Integer.valueOf(256 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 14:
                dx = TypeHelper.toShort(Integer.valueOf(-(512 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 15:
                dx = TypeHelper.toShort(Integer.valueOf(512 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 16:
                dx = TypeHelper.toShort(Integer.valueOf(-(768 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 17:
                dx = TypeHelper.toShort(Integer.valueOf(768 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 18:
                dx = TypeHelper.toShort(Integer.valueOf(-(1024 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 19:
                dx = TypeHelper.toShort(Integer.valueOf(1024 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            // Opcodes 20 to 83 pack both deltas into one byte as two 4-bit fields; with k = opcode
            // - 20 the x base is 1, 17, 33 or 49 chosen by k / 16, the y base comes from the same
            // four values by (k % 16) / 4, bit 0 of k makes dx positive and bit 1 makes dy
            // positive.
            case 20: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                // The high nibble feeds dx and the low nibble dy: b0 = 0x25 gives high 2 and low
                // 5, so opcode 23 would yield dx = 3 and dy = 6.
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + low)), 9);
                break;
            }
            case 21: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(1 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + low)), 9);
                break;
            }
            case 22: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + low), 9);
                break;
            }
            case 23: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(1 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + low), 9);
                break;
            }
            // From here the y base steps to 17: opcode 24 with b0 = 0x25 gives dx = -3 and dy =
            // -(17 + 5) = -22.
            case 24: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(17 + low)), 9);
                break;
            }
            case 25: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(1 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(17 + low)), 9);
                break;
            }
            case 26: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(17 + low), 9);
                break;
            }
            case 27: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(1 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(17 + low), 9);
                break;
            }
            // Opcodes 28 to 31 use y base 33 with x base still 1.
            case 28: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(33 + low)), 9);
                break;
            }
            case 29: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(1 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(33 + low)), 9);
                break;
            }
            case 30: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(33 + low), 9);
                break;
            }
            case 31: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(1 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(33 + low), 9);
                break;
            }
            // Opcodes 32 to 35 use y base 49, the last y base in the first 16-opcode block.
            case 32: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(49 + low)), 9);
                break;
            }
            case 33: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(1 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(49 + low)), 9);
                break;
            }
            case 34: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(49 + low), 9);
                break;
            }
            case 35: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(1 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(49 + low), 9);
                break;
            }
            // Opcode 36 opens the second block: the x base becomes 17 while the y bases cycle
            // through 1, 17, 33 and 49 again.
            case 36: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(17 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + low)), 9);
                break;
            }
            case 37: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(17 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + low)), 9);
                break;
            }
            case 38: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(17 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + low), 9);
                break;
            }
            case 39: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(17 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + low), 9);
                break;
            }
            case 40: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(17 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(17 + low)), 9);
                break;
            }
            case 41: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(17 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(17 + low)), 9);
                break;
            }
            case 42: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(17 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(17 + low), 9);
                break;
            }
            case 43: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(17 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(17 + low), 9);
                break;
            }
            case 44: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(17 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(33 + low)), 9);
                break;
            }
            case 45: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(17 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(33 + low)), 9);
                break;
            }
            case 46: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(17 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(33 + low), 9);
                break;
            }
            case 47: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(17 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(33 + low), 9);
                break;
            }
            case 48: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(17 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(49 + low)), 9);
                break;
            }
            case 49: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(17 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(49 + low)), 9);
                break;
            }
            case 50: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(17 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(49 + low), 9);
                break;
            }
            case 51: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(17 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(49 + low), 9);
                break;
            }
            // Opcodes 52 to 67 use x base 33; opcode 55 with b0 = 0x10 gives dx = 33 + 1 = 34 and
            // dy = 1 + 0 = 1.
            case 52: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(33 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + low)), 9);
                break;
            }
            case 53: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(33 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + low)), 9);
                break;
            }
            case 54: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(33 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + low), 9);
                break;
            }
            case 55: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(33 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + low), 9);
                break;
            }
            case 56: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(33 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(17 + low)), 9);
                break;
            }
            case 57: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(33 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(17 + low)), 9);
                break;
            }
            case 58: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(33 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(17 + low), 9);
                break;
            }
            case 59: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(33 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(17 + low), 9);
                break;
            }
            case 60: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(33 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(33 + low)), 9);
                break;
            }
            case 61: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(33 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(33 + low)), 9);
                break;
            }
            case 62: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(33 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(33 + low), 9);
                break;
            }
            case 63: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(33 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(33 + low), 9);
                break;
            }
            case 64: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(33 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(49 + low)), 9);
                break;
            }
            case 65: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(33 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(49 + low)), 9);
                break;
            }
            case 66: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(33 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(49 + low), 9);
                break;
            }
            case 67: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(33 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(49 + low), 9);
                break;
            }
            // Opcodes 68 to 83 use x base 49, so a one-byte pair reaches at most 49 + 15 = 64 in
            // magnitude on either axis.
            case 68: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(49 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + low)), 9);
                break;
            }
            case 69: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(49 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + low)), 9);
                break;
            }
            case 70: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(49 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + low), 9);
                break;
            }
            case 71: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(49 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + low), 9);
                break;
            }
            case 72: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(49 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(17 + low)), 9);
                break;
            }
            case 73: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(49 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(17 + low)), 9);
                break;
            }
            case 74: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(49 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(17 + low), 9);
                break;
            }
            case 75: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(49 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(17 + low), 9);
                break;
            }
            case 76: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(49 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(33 + low)), 9);
                break;
            }
            case 77: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(49 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(33 + low)), 9);
                break;
            }
            case 78: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(49 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(33 + low), 9);
                break;
            }
            case 79: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(49 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(33 + low), 9);
                break;
            }
            case 80: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(49 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(49 + low)), 9);
                break;
            }
            case 81: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(49 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(49 + low)), 9);
                break;
            }
            case 82: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(-(49 + high)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(49 + low), 9);
                break;
            }
            case 83: {
                byte b0 = reader.readTripletBytes(state, 1)[0];
                int high = (TypeHelper.toInt(b0, 6) & 0xf0) >> 4;
                int low = TypeHelper.toInt(b0, 6) & 0xf;
                dx = TypeHelper.toShort(Integer.valueOf(49 + high), 9);
                dy = TypeHelper.toShort(Integer.valueOf(49 + low), 9);
                break;
            }
            // Opcodes 84 to 119 read two operand bytes, the first for dx and the second for dy;
            // with k = opcode - 84 the x base is 1, 257 or 513 chosen by k / 12, the y base comes
            // from the same three values by (k % 12) / 4, and the low two bits of k set the signs
            // as in the one-byte block.
            case 84:
                // Statements run in order, so the first byte read belongs to dx; opcode 87 with
                // bytes 4 and 9 gives dx = 5 and dy = 10.
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 85:
                dx = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 86:
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 87:
                dx = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            // The y base becomes 257 here: opcode 91 with bytes 0 and 3 gives dx = 1 and dy = 260.
            case 88:
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 89:
                dx = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 90:
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 91:
                dx = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 92:
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 93:
                dx = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 94:
                dx = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 95:
                dx = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            // The x base becomes 257 from opcode 96: opcode 99 with bytes 2 and 2 gives dx = 259
            // and dy = 3.
            case 96:
                dx = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 97:
                dx = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 98:
                dx = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 99:
                dx = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 100:
                dx = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 101:
                dx = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 102:
                dx = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 103:
                dx = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 104:
                dx = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 105:
                dx = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 106:
                dx = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 107:
                dx = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            // The x base becomes 513 from opcode 108 and is combined once more with y bases 1, 257
            // and 513.
            case 108:
                dx = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 109:
                dx = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 110:
                dx = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 111:
                dx = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(1 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 112:
                dx = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 113:
                dx = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 114:
                dx = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 115:
                dx = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(257 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 116:
                dx = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 117:
                dx = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                break;
            case 118:
                dx = TypeHelper.toShort(Integer.valueOf(-(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6))), 9);
                dy = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            case 119:
                dx = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                dy = TypeHelper.toShort(Integer.valueOf(513 + TypeHelper.toInt(Byte.valueOf(reader.readTripletBytes(state, 1)[0]), 6)), 9);
                break;
            // Opcodes 120 to 123 read three bytes holding two 12-bit magnitudes, the first 12 bits
            // for dx and the last 12 for dy; the low two opcode bits set the signs, 120 making
            // both negative and 123 both positive.
            case 120: {
                byte[] bytes = reader.readTripletBytes(state, 3);
                // Bytes 0x12 0x34 0x56 give ((0x12 << 8) | 0x30) >> 4 = 0x123 = 291 for x and (0x4
                // << 8) + 0x56 = 0x456 = 1110 for y, so opcode 120 yields dx = -291 and dy =
                // -1110.
                int temp
                        = (TypeHelper.toInt(bytes[0], 6) << 8
                        | TypeHelper.toInt(bytes[1], 6) & 0xf0) >> 4;
                int temp2
                        = ((TypeHelper.toInt(bytes[1], 6) & 0xf) << 8)
                        + TypeHelper.toInt(bytes[2], 6);
                dx = TypeHelper.toShort(Integer.valueOf(-temp), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-temp2), 9);
                break;
            }
            case 121: {
                byte[] bytes = reader.readTripletBytes(state, 3);
                int temp
                        = (TypeHelper.toInt(bytes[0], 6) << 8
                        | TypeHelper.toInt(bytes[1], 6) & 0xf0) >> 4;
                int temp2
                        = ((TypeHelper.toInt(bytes[1], 6) & 0xf) << 8)
                        + TypeHelper.toInt(bytes[2], 6);
                dx = TypeHelper.toShort(Integer.valueOf(temp), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-temp2), 9);
                break;
            }
            case 122: {
                byte[] bytes = reader.readTripletBytes(state, 3);
                int temp
                        = (TypeHelper.toInt(bytes[0], 6) << 8
                        | TypeHelper.toInt(bytes[1], 6) & 0xf0) >> 4;
                int temp2
                        = ((TypeHelper.toInt(bytes[1], 6) & 0xf) << 8)
                        + TypeHelper.toInt(bytes[2], 6);
                dx = TypeHelper.toShort(Integer.valueOf(-temp), 9);
                dy = TypeHelper.toShort(Integer.valueOf(temp2), 9);
                break;
            }
            case 123: {
                byte[] bytes = reader.readTripletBytes(state, 3);
                int temp
                        = (TypeHelper.toInt(bytes[0], 6) << 8
                        | TypeHelper.toInt(bytes[1], 6) & 0xf0) >> 4;
                int temp2
                        = ((TypeHelper.toInt(bytes[1], 6) & 0xf) << 8)
                        + TypeHelper.toInt(bytes[2], 6);
                dx = TypeHelper.toShort(Integer.valueOf(temp), 9);
                dy = TypeHelper.toShort(Integer.valueOf(temp2), 9);
                break;
            }
            // Opcodes 124 to 127 read four bytes as two big-endian 16-bit magnitudes under the
            // same sign rule; bytes 0x01 0x02 0x03 0x04 give 258 and 772, so opcode 124 yields dx
            // = -258 and dy = -772.
            case 124: {
                byte[] bytes = reader.readTripletBytes(state, 4);
                int temp1
                        = TypeHelper.toInt(bytes[0], 6) << 8
                        | TypeHelper.toInt(bytes[1], 6);
                int temp2
                        = TypeHelper.toInt(bytes[2], 6) << 8
                        | TypeHelper.toInt(bytes[3], 6);
                dx = TypeHelper.toShort(Integer.valueOf(-temp1), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-temp2), 9);
                break;
            }
            case 125: {
                byte[] bytes = reader.readTripletBytes(state, 4);
                int temp1
                        = TypeHelper.toInt(bytes[0], 6) << 8
                        | TypeHelper.toInt(bytes[1], 6);
                int temp2
                        = TypeHelper.toInt(bytes[2], 6) << 8
                        | TypeHelper.toInt(bytes[3], 6);
                dx = TypeHelper.toShort(Integer.valueOf(temp1), 9);
                dy = TypeHelper.toShort(Integer.valueOf(-temp2), 9);
                break;
            }
            case 126: {
                byte[] bytes = reader.readTripletBytes(state, 4);
                int temp1
                        = TypeHelper.toInt(bytes[0], 6) << 8
                        | TypeHelper.toInt(bytes[1], 6);
                int temp2
                        = TypeHelper.toInt(bytes[2], 6) << 8
                        | TypeHelper.toInt(bytes[3], 6);
                dx = TypeHelper.toShort(Integer.valueOf(-temp1), 9);
                dy = TypeHelper.toShort(Integer.valueOf(temp2), 9);
                break;
            }
            case 127: {
                byte[] bytes = reader.readTripletBytes(state, 4);
                int temp1
                        = TypeHelper.toInt(bytes[0], 6) << 8
                        | TypeHelper.toInt(bytes[1], 6);
                int temp2
                        = TypeHelper.toInt(bytes[2], 6) << 8
                        | TypeHelper.toInt(bytes[3], 6);
                dx = TypeHelper.toShort(Integer.valueOf(temp1), 9);
                dy = TypeHelper.toShort(Integer.valueOf(temp2), 9);
                break;
            }
            default:
                break;
        }

        // The point keeps relative deltas rather than absolute coordinates; computeBoundingBox
        // sums them and writeSimpleGlyph writes them back unchanged.
        dest.points[index] = new Woff2Transformer.GlyphPoint(dx, dy, onCurve);
    }

    /**
     * Derives the box of a simple glyph whose bitmap bit was clear by walking its points as a
     * running position from (0, 0) and keeping the extremes of every visited position.
     */
    protected BoundingBox computeBoundingBox(Woff2Transformer.SimpleGlyph glyph) {
        // Starting at opposite ends of the short range lets the first point set all four values; a
        // glyph with no points returns these values unchanged, with xMin 32767 above xMax -32768.
        short xMin = 32767;
        short yMin = 32767;
        short xMax = -32768;
        short yMax = -32768;
        short x = 0;
        short y = 0;
        // Example: deltas (10, 0), (5, 20), (-30, -5) visit (10, 0), (15, 20), (-15, 15), giving
        // xMin -15, yMin 0, xMax 15 and yMax 20.
        for (Woff2Transformer.GlyphPoint point : glyph.points) {
            // Compound assignment narrows back to short, so the running sum wraps rather than
            // throwing if deltas add past 32767.
            x += point.dx;
            if (x < xMin) {
                xMin = x;
            }

            if (x > xMax) {
                xMax = x;
            }

            y += point.dy;
            if (y < yMin) {
                yMin = y;
            }

            if (y > yMax) {
                yMax = y;
            }
        }

        // Arguments follow the constructor's xMin, yMin, xMax, yMax order, which differs from the
        // field declaration order.
        return new Woff2Transformer.BoundingBox(xMin, yMin, xMax, yMax);
    }

    /**
     * Final step after every readTableData call: turns the decoded glyphs in transformed back into
     * glyf and loca bytes and stores them, with length and checksum, in the output entries keyed
     * glyf and loca, after checking that the pair was transformed together and that the loca sizes
     * agree.
     */
    protected void rebuildGlyfLoca(byte[] buffer, Woff2TableEntry[] transformedTables,
                                   GenericDictionary<String, FontSaver.TableEntry> outputTables) {
        // readTableData sets glyphs when it decodes a transformed glyf entry; null here means no
        // such entry was seen.
        if (transformed.glyphs != null) {
            // A transformed glyf without a transformed loca entry cannot be checked or rebuilt,
            // because the length test below needs that entry's original length.
            if (transformed.locaIndex == -1) {
                throw new WoffException(
                        StringHelper.format(transformedVersionMessage,
                                new Object[]{"glyf", "loca"}));
            }

            // indexFormat comes from the glyf stream header and picks the loca width; any value
            // other than 0 or 1 stops the rebuild before anything is written.
            if (
                    TypeHelper.toUnsigned(Integer.valueOf(transformed.indexFormat), 8) != 0
                            && TypeHelper
                            .toUnsigned(Integer.valueOf(transformed.indexFormat), 8) != 1) {
                throw new WoffException(
                        StringHelper.format(StringHelper
                                        .concat(new String[]{
                                                        "Incorrect index format for font, {0} when acceptable",
                                                        " values are [0,1]"
                                                }),
                                new Object[]{
                                        TypeHelper.toStr(Integer.valueOf(transformed.indexFormat))
                                }));
            }

            // Format 0 gives 2-byte entries holding halved offsets and format 1 gives 4-byte
            // entries, matching writeLocaEntry.
            int offsetSize
                    = TypeHelper.toUnsigned(Integer.valueOf(transformed.indexFormat), 8) == 0 ? 2
                    : 4;
            // loca holds one entry per glyph plus a closing entry, so 100 glyphs need 101 * 2 =
            // 202 bytes in format 0 or 404 bytes in format 1.
            int requiredLocaLength = (transformed.glyphs.size() + 1) * offsetSize;
            // transformed.locaIndex is the position readTableData received for the loca entry, so
            // transformedTables must be the same array in the same order that was fed to
            // readTableData.
            if (
                    requiredLocaLength != TypeHelper
                            .toLong(
                                    Long.valueOf(
                                            transformedTables[transformed.locaIndex].getOriginalLength()),
                                    10)) {
                throw new WoffException(
                        StringHelper
                                .format(StringHelper
                                                .concat(new String[]{
                                                                "Original length for transformed 'loca' table must be {0}",
                                                                ", but acual value is {1}"
                                                        }),
                                        new Object[]{
                                                TypeHelper.toStr(Integer.valueOf(requiredLocaLength)),
                                                TypeHelper.toStr(Long.valueOf(
                                                        transformedTables[transformed.locaIndex]
                                                                .getOriginalLength()))
                                        }));
            }

            // Both streams are disposed in finally blocks, so an exception while writing glyphs
            // still releases them.
            MemoryStream2 glyfStream = new MemoryStream2();
            try {
                MemoryStream2 locaStream = new MemoryStream2();
                try {
                    // Writes every glyph into glyfStream and glyphs.size() + 1 offsets into
                    // locaStream.
                    writeGlyphStreams(glyfStream, locaStream, transformed,
                            transformed.glyphs.size());
                    // The streams are closed before toArray takes their contents.
                    locaStream.close();
                    glyfStream.close();
                    // The output entries are looked up rather than created, so outputTables must
                    // already hold both loca and glyf; their data, length and checksum are
                    // overwritten here.
                    FontSaver.TableEntry locaTable = outputTables.get_Item("loca");
                    FontSaver.TableEntry glyfTable = outputTables.get_Item("glyf");
                    locaTable.data = locaStream.toArray();
                    locaTable.length = TypeHelper.toLong(locaTable.data.length, 9);
                    locaTable.checksum = FontTable.computeChecksum(locaTable.data);
                    glyfTable.data = glyfStream.toArray();
                    glyfTable.length = TypeHelper.toLong(glyfTable.data.length, 9);
                    glyfTable.checksum = FontTable.computeChecksum(glyfTable.data);
                } finally {
                    if (locaStream != null) {
                        locaStream.dispose();
                    }

                }

            } finally {
                if (glyfStream != null) {
                    glyfStream.dispose();
                }

            }

        } else if (transformed.locaIndex != -1) {
            // The converse case: a transformed loca was recorded but no glyf streams were decoded,
            // so there is nothing to rebuild loca from.
            throw new WoffException(
                    StringHelper.format(transformedVersionMessage,
                            new Object[]{"loca", "glyf"}));
        }

        // readTableData records a transformed hmtx entry but nothing here rebuilds it, so any font
        // with one is rejected after glyf and loca have been handled.
        if (transformed.hmtxIndex != -1) {
            throw new WoffException(
                    StringHelper.concat(new String[]{
                                    "'hmtx' table presented in font in transformed version, which is not supported",
                                    " by current version of Aspose.Font"
                            }));
        }
    }

    /**
     * Reads a glyph's instruction length as a 255UInt16 and then that many instruction bytes;
     * readSimpleGlyph calls it after all points are decoded and readCompositeGlyph only when a
     * component flag asked for instructions.
     */
    protected void readGlyphInstructions(Woff2Transformer.GlyphData glyph,
                                         GlyphStreamReader.ReaderContext context) {
        // The length bytes come through context.nextByte, which reads the triplet region at
        // state.tripletIndex, so the call must follow the glyph's point decoding for that cursor
        // to sit on them.
        int insSize = read255UShortFromSource(
                new Woff2Transformer.ByteSource() {
                    @Override
                    public byte nextByte() {
                        return context.nextByte();
                    }

                });
        // The length is stored even when zero; both writers use it to decide how many instruction
        // bytes to emit.
        glyph.instructionLength = insSize;
        if (TypeHelper.toUnsigned(Integer.valueOf(insSize), 8) != 0) {
            // A non-zero length while the header declared an empty instruction stream is treated
            // as corrupt data.
            if (context.getReader().isInstructionsEmpty()) {
                throw new WoffException(
                        "Attempt to read instructions when instruction stream is empty");
            }

            // The bytes come from the region at coordinateOffset through state.coordIndex, which
            // advances by the length read, so successive glyphs take consecutive slices.
            glyph.instructions
                    = context.getReader()
                    .readCoordinateBytes(context.getState(),
                            TypeHelper.toInt(Integer.valueOf(insSize), 8));
        }
    }

    // Known tags are addressed by the lower 6 bits of the flags; 63 means the tag follows as 4 bytes.
    protected void setTableTag(FontDataReader input, Woff2TableEntry tableEntry) {
        // The index comes from the flags, so readTableEntry calls setFlags first; flags 0x0A map
        // to glyf and 0x0B to loca, and the chosen tag then drives hasTransform.
        switch ((int) tableEntry.getTagIndex()) {
            case 0:
                tableEntry.setTag("cmap");
                break;
            case 1:
                tableEntry.setTag("head");
                break;
            case 2:
                tableEntry.setTag("hhea");
                break;
            case 3:
                tableEntry.setTag("hmtx");
                break;
            case 4:
                tableEntry.setTag("maxp");
                break;
            case 5:
                tableEntry.setTag("name");
                break;
            case 6:
                tableEntry.setTag("OS/2");
                break;
            case 7:
                tableEntry.setTag("post");
                break;
            case 8:
                // Tags here are four characters, so shorter names carry trailing spaces, as in
                // cvt, CFF and SVG.
                tableEntry.setTag("cvt ");
                break;
            case 9:
                tableEntry.setTag("fpgm");
                break;
            case 10:
                tableEntry.setTag("glyf");
                break;
            case 11:
                tableEntry.setTag("loca");
                break;
            case 12:
                tableEntry.setTag("prep");
                break;
            case 13:
                tableEntry.setTag("CFF ");
                break;
            case 14:
                tableEntry.setTag("VORG");
                break;
            case 15:
                tableEntry.setTag("EBDT");
                break;
            case 16:
                tableEntry.setTag("EBLC");
                break;
            case 17:
                tableEntry.setTag("gasp");
                break;
            case 18:
                tableEntry.setTag("hdmx");
                break;
            case 19:
                tableEntry.setTag("kern");
                break;
            case 20:
                tableEntry.setTag("LTSH");
                break;
            case 21:
                tableEntry.setTag("PCLT");
                break;
            case 22:
                tableEntry.setTag("VDMX");
                break;
            case 23:
                tableEntry.setTag("vhea");
                break;
            case 24:
                tableEntry.setTag("vmtx");
                break;
            case 25:
                tableEntry.setTag("BASE");
                break;
            case 26:
                tableEntry.setTag("GDEF");
                break;
            case 27:
                tableEntry.setTag("GPOS");
                break;
            case 28:
                tableEntry.setTag("GSUB");
                break;
            case 29:
                tableEntry.setTag("EBSC");
                break;
            case 30:
                tableEntry.setTag("JSTF");
                break;
            case 31:
                tableEntry.setTag("MATH");
                break;
            case 32:
                tableEntry.setTag("CBDT");
                break;
            case 33:
                tableEntry.setTag("CBLC");
                break;
            case 34:
                tableEntry.setTag("COLR");
                break;
            case 35:
                tableEntry.setTag("CPAL");
                break;
            case 36:
                tableEntry.setTag("SVG ");
                break;
            case 37:
                tableEntry.setTag("sbix");
                break;
            case 38:
                tableEntry.setTag("acnt");
                break;
            case 39:
                tableEntry.setTag("avar");
                break;
            case 40:
                tableEntry.setTag("bdat");
                break;
            case 41:
                tableEntry.setTag("bloc");
                break;
            case 42:
                tableEntry.setTag("bsln");
                break;
            case 43:
                tableEntry.setTag("cvar");
                break;
            case 44:
                tableEntry.setTag("fdsc");
                break;
            case 45:
                tableEntry.setTag("feat");
                break;
            case 46:
                tableEntry.setTag("fmtx");
                break;
            case 47:
                tableEntry.setTag("fvar");
                break;
            case 48:
                tableEntry.setTag("gvar");
                break;
            case 49:
                tableEntry.setTag("hsty");
                break;
            case 50:
                tableEntry.setTag("just");
                break;
            case 51:
                tableEntry.setTag("lcar");
                break;
            case 52:
                tableEntry.setTag("mort");
                break;
            case 53:
                tableEntry.setTag("morx");
                break;
            case 54:
                tableEntry.setTag("opbd");
                break;
            case 55:
                tableEntry.setTag("prop");
                break;
            case 56:
                tableEntry.setTag("trak");
                break;
            case 57:
                tableEntry.setTag("Zapf");
                break;
            case 58:
                tableEntry.setTag("Silf");
                break;
            case 59:
                tableEntry.setTag("Glat");
                break;
            case 60:
                tableEntry.setTag("Gloc");
                break;
            case 61:
                tableEntry.setTag("Feat");
                break;
            case 62:
                tableEntry.setTag("Sill");
                break;
            case 63:
                // Index 63 is the escape for tags outside the list: the tag is read as the next
                // four bytes, right after the flags byte and before the length fields.
                tableEntry.setTag(input.readTag(4));
                break;
            default:
                break;
        }
    }

    /**
     * Serializes the glyphs in index order into glyf while writing each glyph's start offset, and
     * finally the end offset, into loca, giving glyphCount + 1 loca entries.
     */
    protected void writeGlyphStreams(Stream glyf, Stream loca,
                                     Woff2Transformer.GlyphTable table, int glyphCount) {
        // offset is the start of the current glyph and size the length of the previous one, so
        // adding size at the top of each iteration moves offset to the new glyph's start.
        int offset = 0;
        int size = 0;
        // The two writers are disposed in nested finally blocks, the loca writer first.
        FontDataWriter writer = new FontDataWriter(glyf, false);
        try {
            FontDataWriter locaWriter = new FontDataWriter(loca, false);

            try {
                for (int i = 0; i < glyphCount; ++i) {
                    Woff2Transformer.GlyphData glyph = table.glyphs.get_Item(i);
                    // Example: glyph sizes 0, 12 and 20 give loca offsets 0, 0 and 12, and the
                    // closing entry 12 + 20 = 32.
                    offset += size;
                    if (TypeHelper.isInstance(glyph, Woff2Transformer.SimpleGlyph.class)) {
                        // An empty simple glyph writes no bytes, so its loca entry equals the next
                        // one; such glyphs have no bbox for writeGlyphHeader to write.
                        if (glyph.numberOfContours == 0) {
                            size = 0;
                        } else {
                            size = writeSimpleGlyph(
                                    writer, TypeHelper.castTo(glyph,
                                            Woff2Transformer.SimpleGlyph.class));
                        }
                    } else {
                        // Anything that is not a SimpleGlyph is written as a composite.
                        size = writeCompositeGlyph(
                                writer, TypeHelper.castTo(glyph,
                                        Woff2Transformer.CompositeGlyph.class));
                    }

                    // The value written is the glyph's start offset, computed before the glyph was
                    // written, so the entry order matches the glyph order.
                    writeLocaEntry(locaWriter, table.indexFormat,
                            TypeHelper.toLong(Integer.valueOf(offset), 9));
                }

                // The closing entry marks the end of the last glyph, which equals the total glyf
                // length.
                writeLocaEntry(locaWriter, table.indexFormat,
                        TypeHelper.toLong(Integer.valueOf(offset + size), 9));
            } finally {
                if (locaWriter != null) {
                    locaWriter.dispose();
                }

            }
        } finally {
            if (writer != null) {
                writer.dispose();
            }

        }

    }

    /**
     * Writes one simple glyph in glyf layout and returns its byte count, which writeGlyphStreams
     * turns into loca offsets; one contour, three points and no instructions give 10 + 2 + 2 + 0 +
     * 3 + 6 + 6 = 29 bytes, padded to 30.
     */
    protected int writeSimpleGlyph(FontDataWriter dest, Woff2Transformer.SimpleGlyph glyph) {
        int written = writeGlyphHeader(dest, glyph);
        short contourCount = glyph.numberOfContours;
        // End-point indices are cumulative, as readSimpleGlyph built them.
        for (int i = 0; i < contourCount; ++i) {
            written += dest.writeUInt16(glyph.endPtsOfContours[i]);
        }

        // The length field is written even when zero; the loop then copies exactly
        // instructionLength bytes, so instructions must hold at least that many.
        int insLength = TypeHelper.toInt(glyph.instructionLength, 8);
        written += dest
                .writeUInt16(TypeHelper.toUnsigned(Integer.valueOf(insLength), 9));
        for (int i = 0; i < insLength; ++i) {
            dest.writeSignedByte(glyph.instructions[i]);
            ++written;
        }

        // One flag byte per point, with no repeat compression.
        for (Woff2Transformer.GlyphPoint point : glyph.points) {
            dest.writeSignedByte(encodeFlag(point));
            ++written;
        }

        // All x deltas come first, then all y deltas, each as a signed 16-bit value, which is how
        // a reader treats coordinates whose flag leaves the short-vector and same bits clear.
        for (Woff2Transformer.GlyphPoint point : glyph.points) {
            written += dest.writeInt16(point.dx);
        }

        for (Woff2Transformer.GlyphPoint point : glyph.points) {
            written += dest.writeInt16(point.dy);
        }

        // Glyph lengths are kept even so that the halved offsets of the short loca format stay
        // exact.
        if (written % 2 != 0) {
            dest.writeSignedByte((byte) 0);
            ++written;
        }

        return written;
    }

    /**
     * Writes the header, each component's flags and raw argument bytes, and the instructions if
     * any, returning the byte count; one component with flags 0 and four argument bytes takes 10 +
     * 2 + 4 = 16 bytes.
     */
    protected int writeCompositeGlyph(FontDataWriter dest, Woff2Transformer.CompositeGlyph glyph) {
        int written = writeGlyphHeader(dest, glyph);
        // Components are written in stream order; the 0x20 bit in each copied flags word still
        // tells a reader where the list ends.
        for (CompositeComponent component : glyph.components) {
            written += dest.writeUInt16(component.flags);
            dest.writeBytes(component.arguments);
            written += component.arguments.length;
        }

        // The length field is written only when instructions exist, which readCompositeGlyph ties
        // to bit 0x100 of a component flags word.
        if (
                TypeHelper.toUnsigned(Integer.valueOf(glyph.instructionLength), 8) != 0) {
            written += dest.writeUInt16(
                    TypeHelper.toUnsigned(Integer.valueOf(glyph.instructionLength), 8));
            byte[] instructions = glyph.instructions;
            for (byte instruction : instructions) {
                dest.writeSignedByte(instruction);
                ++written;
            }

        }

        // Padding to an even length keeps short-format loca offsets exact.
        if (written % 2 != 0) {
            dest.writeSignedByte((byte) 0);
            ++written;
        }

        return written;
    }

    /**
     * Writes the 10-byte glyph header: contour count, then xMin, yMin, xMax and yMax as signed
     * 16-bit values; bbox must be set, which holds for composite glyphs and non-empty simple
     * glyphs after decoding.
     */
    protected int writeGlyphHeader(FontDataWriter dest, Woff2Transformer.GlyphData header) {
        return dest.writeInt16(header.numberOfContours)
                + dest.writeInt16(header.bbox.getXMin())
                + dest.writeInt16(header.bbox.getYMin())
                + dest.writeInt16(header.bbox.getXMax())
                + dest.writeInt16(header.bbox.getYMax());
    }

    /**
     * Sets only bit 0, the on-curve bit; with every other bit clear, each coordinate is read back
     * as a 16-bit delta with no flag repeats, which is what writeSimpleGlyph emits.
     */
    protected byte encodeFlag(Woff2Transformer.GlyphPoint point) {
        return TypeHelper
                .toByte(Integer.valueOf(point.onCurve ? 1 : 0), 9);
    }

    // Short loca format stores offsets divided by two.
    protected void writeLocaEntry(FontDataWriter dest, int indexFormat, long offset) {
        // Example: offset 32 is written as the 16-bit value 16; an odd offset would lose its low
        // bit, which is why the glyph writers pad to even lengths.
        if (TypeHelper.toUnsigned(Integer.valueOf(indexFormat), 8) == 0) {
            long value
                    = TypeHelper
                    .toLong(
                            Long.valueOf(
                                    TypeHelper.toLong(Long.valueOf(offset), 10) / 2L),
                            10);
            dest.writeUInt16(
                    TypeHelper.toUnsigned(Long.valueOf(value), 10));
        } else {
            // Any index format other than 0 writes the full 32-bit offset.
            dest.writeOffset32(offset);
        }
    }

    /**
     * Counts the bytes between the reader's current position and its end.
     */
    protected long readRemainingLength(FontDataReader reader) {
        return reader.getLength() - reader.getPosition();
    }

    // Reads a 255UInt16 value: 253 starts a two-byte word, 255 and 254 add 253 or 506 to the next byte.
    protected int read255UShort(FontDataReader reader) {
        int maxCode = 255;
        int lowestCode = 254;
        int oneMoreByteCode2 = 253;
        int oneMoreByteCode1 = 253;
        byte code = reader.readUByte();
        int result;
        // Code 253 is followed by a big-endian 16-bit value: bytes 0x01 0x2C give (1 << 8) | 44 =
        // 300.
        if (TypeHelper.toInt(Byte.valueOf(code), 6)
                == TypeHelper.toUnsigned(Integer.valueOf(253), 8)) {
            int value1 = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toUnsigned(Byte.valueOf(reader.readUByte()),
                    6)), 8) << 8), 9)), 8) & 0xff00), 9);
            int value2 = TypeHelper.toUnsigned(Byte.valueOf(reader.readUByte()), 6);
            result = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(value1), 8)
                    | TypeHelper.toInt(Integer.valueOf(TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(value2),
                    8) & 0xff), 9)), 8)), 9);
        } else if (TypeHelper.toInt(Byte.valueOf(code), 6)
                == TypeHelper.toUnsigned(Integer.valueOf(255), 8)) {
            // Code 255 adds 253 to the next byte, so 255 followed by 10 yields 263.
            result = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(TypeHelper.toUnsigned(Byte.valueOf(reader.readUByte()),
                    6)), 8) + TypeHelper.toInt(Integer.valueOf(253), 8)), 9);
        } else if (TypeHelper.toInt(Byte.valueOf(code), 6)
                == TypeHelper.toUnsigned(Integer.valueOf(254), 8)) {
            // Code 254 adds 506, twice 253, to the next byte, so 254 followed by 10 yields 516.
            result = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(TypeHelper.toUnsigned(Byte.valueOf(reader.readUByte()),
                    6)), 8) + TypeHelper.toInt(Integer.valueOf(253), 8) * 2), 9);
        } else {
            // Any other code is the value itself, so a single byte 100 yields 100; one-byte values
            // stop at 252 because 253 to 255 are escape codes.
            result = TypeHelper.toUnsigned(Byte.valueOf(code), 6);
        }

        return result;
    }

    // Reads a UIntBase128 value of at most 5 bytes; false on leading zeros or overflow.
    protected boolean readBase128(FontDataReader reader, long[] value) {
        // res accumulates 7-bit groups; value[0] is cleared first so it stays 0 on every false
        // return.
        long res = 0L;
        value[0] = 0L;
        for (int i = 0; i < 5; ++i) {
            byte code = reader.readUByte();
            // A first byte of exactly 0x80 would add a leading zero group, so the value is
            // rejected before anything accumulates.
            if (i == 0 && TypeHelper.toInt(Byte.valueOf(code), 6) == 128) {
                return false;
            }

            // If any of the top seven bits of a 32-bit value are already set, the next 7-bit shift
            // would push them past 32 bits; res = 0x02000000 fails here while 0x01FFFFFF can still
            // take one more group.
            if (TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(res),
                    10) & 0xfe000000L), 10) != 0L) {
                return false;
            }

            // Each byte contributes its low 7 bits, most significant group first: bytes 0x81 0x00
            // give (1 << 7) | 0 = 128, and 0x3F alone gives 63.
            res = TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(res,
                    10) << 7, 10), 10), 10)
                    | TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toInt(code,
                    6) & 0x7f, 9), 10), 10);
            // A clear high bit marks the last byte; only then is the result published through
            // value[0].
            if ((TypeHelper.toInt(Byte.valueOf(code), 6) & 0x80) == 0) {
                value[0] = res;
                return true;
            }
        }

        // Five bytes that all carry the continuation bit are rejected, since the loop reads at
        // most five.
        return false;
    }

    /**
     * Same 255UInt16 decoding as read255UShort, but bytes come from a ByteSource, which lets
     * readSimpleGlyph and readGlyphInstructions read from different cursors of the glyph streams;
     * a 253 code consumes two more bytes from that same source.
     */
    protected int read255UShortFromSource(Woff2Transformer.ByteSource source) {
        int maxCode = 255;
        int lowestCode = 254;
        int oneMoreByteCode2 = 253;
        int oneMoreByteCode1 = 253;
        byte code = source.nextByte();
        int result;
        // Worked values: 253, 0x00, 0xFF yields 255; 255, 0 yields 253; 254, 0 yields 506.
        if (TypeHelper.toInt(Byte.valueOf(code), 6)
                == TypeHelper.toUnsigned(Integer.valueOf(253), 8)) {
            int value1 = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toUnsigned(Byte.valueOf(source.nextByte()),
                    6)), 8) << 8), 9)), 8) & 0xff00), 9);
            int value2 = TypeHelper.toUnsigned(Byte.valueOf(source.nextByte()), 6);
            result = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(value1), 8)
                    | TypeHelper.toInt(Integer.valueOf(TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(value2),
                    8) & 0xff), 9)), 8)), 9);
        } else if (TypeHelper.toInt(Byte.valueOf(code), 6)
                == TypeHelper.toUnsigned(Integer.valueOf(255), 8)) {
            result = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(TypeHelper.toUnsigned(Byte.valueOf(source.nextByte()),
                    6)), 8) + TypeHelper.toInt(Integer.valueOf(253), 8)), 9);
        } else if (TypeHelper.toInt(Byte.valueOf(code), 6)
                == TypeHelper.toUnsigned(Integer.valueOf(254), 8)) {
            result = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(TypeHelper.toUnsigned(Byte.valueOf(source.nextByte()),
                    6)), 8) + TypeHelper.toInt(Integer.valueOf(253), 8) * 2), 9);
        } else {
            result = TypeHelper.toUnsigned(Byte.valueOf(code), 6);
        }

        return result;
    }

    /**
     * Same UIntBase128 rules as readBase128, at most five bytes, no 0x80 lead byte and no growth
     * past 32 bits, reading through a ByteSource; value[0] is set only on success.
     */
    protected boolean readBase128FromSource(Woff2Transformer.ByteSource source, long[] value) {
        long res = 0L;
        value[0] = 0L;
        for (int i = 0; i < 5; ++i) {
            byte code = source.nextByte();
            if (i == 0 && TypeHelper.toInt(Byte.valueOf(code), 6) == 128) {
                return false;
            }
            if (TypeHelper.toLong(Long.valueOf(TypeHelper.toLong(Long.valueOf(res),
                    10) & 0xfe000000L), 10) != 0L) {
                return false;
            }
            res = TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toLong(res,
                    10) << 7, 10), 10), 10)
                    | TypeHelper.toLong(TypeHelper.toLong(TypeHelper.toInt(code,
                    6) & 0x7f, 9), 10), 10);
            if ((TypeHelper.toInt(Byte.valueOf(code), 6) & 0x80) == 0) {
                value[0] = res;
                return true;
            }
        }

        return false;
    }

    /**
     * Adapter that lets the 255UInt16 and Base128 decoders pull bytes from any cursor; subclasses
     * supply nextByte, and the AbstractResultTask base adds an asynchronous path in which
     * asyncRead runs nextByte on TaskRunner and awaitByte collects the result.
     */
    protected abstract static class ByteSource extends AbstractResultTask {
        /**
         * Each call consumes and returns one byte from whatever cursor the subclass wraps.
         */
        public abstract byte nextByte();

        /**
         * Schedules one nextByte call; the byte is stored with pushResult and read back by
         * awaitByte through the AsyncResult returned here.
         */
        public final AsyncResult asyncRead(ScheduledAction action,
                                           Object asyncState) {
            return TaskRunner.run(
                    new TaskAction(this, action, asyncState) {
                        @Override
                        public void execute() {
                            ByteSource.this.pushResult(ByteSource.this.nextByte());
                        }

                    });
        }

        /**
         * Blocks through TaskRunner.waitAndThrow until the read has finished, then converts the
         * stored result back to a byte, so asyncRead must have been called first.
         */
        public final byte awaitByte(AsyncResult result) {
            TaskRunner.waitAndThrow(this, result);
            return TypeHelper.convertTo(peekResult(), byte.class).byteValue();
        }
    }

    /**
     * Static big-endian readers over a byte array at an absolute offset; they add no bounds
     * checks, so an offset too close to the end fails with the array's own index exception.
     */
    static class ByteReader {
        /**
         * Two bytes, high byte first: 0x01 0x02 give 258.
         */
        public static int readUInt16(byte[] data, int offset) {
            return TypeHelper.toUnsigned(Integer.valueOf((TypeHelper.toInt(Byte.valueOf(data[offset]),
                    6) << 8) + TypeHelper.toInt(Byte.valueOf(data[offset + 1]), 6)), 9);
        }

        /**
         * Four bytes, high byte first: 0x00 0x00 0x01 0x00 give 256.
         */
        public static long readUInt32(byte[] data, int offset) {
            return TypeHelper.toLong((TypeHelper.toInt(data[offset], 6) << 24)
                    + (TypeHelper.toInt(data[offset + 1], 6) << 16)
                    + (TypeHelper.toInt(data[offset + 2], 6) << 8)
                    + (TypeHelper.toInt(data[offset + 3], 6) << 0), 9);
        }

        /**
         * Eight bytes, high byte first, shifted into place and summed into a long.
         */
        public static long readInt64(byte[] data, int offset) {
            return (TypeHelper.toSignedLong(data[offset], 6) << 56)
                    + (TypeHelper.toSignedLong(data[offset + 1], 6) << 48)
                    + (TypeHelper.toSignedLong(data[offset + 2], 6) << 40)
                    + (TypeHelper.toSignedLong(data[offset + 3], 6) << 32)
                    + (TypeHelper.toSignedLong(data[offset + 4], 6) << 24)
                    + (TypeHelper.toSignedLong(data[offset + 5], 6) << 16)
                    + (TypeHelper.toSignedLong(data[offset + 6], 6) << 8)
                    + (TypeHelper.toSignedLong(data[offset + 7], 6) << 0);
        }

        /**
         * Reads the same four bytes as readUInt32 and narrows the result to int.
         */
        public static int readInt32(byte[] data, int offset) {
            return TypeHelper.toInt(readUInt32(data, offset), 10);
        }

        /**
         * Reads the same two bytes as readUInt16 and narrows the result to short.
         */
        public static short readInt16(byte[] data, int offset) {
            return TypeHelper
                    .toShort(Integer.valueOf(readUInt16(data, offset)), 8);
        }

        /**
         * Same eight-byte, high-byte-first layout as readInt64, built through unsigned byte
         * conversion.
         */
        public static long readUInt64(byte[] data, int offset) {
            return (TypeHelper.toUnsignedLong(data[offset], 6) << 56)
                    + (TypeHelper.toUnsignedLong(data[offset + 1], 6) << 48)
                    + (TypeHelper.toUnsignedLong(data[offset + 2], 6) << 40)
                    + (TypeHelper.toUnsignedLong(data[offset + 3], 6) << 32)
                    + (TypeHelper.toUnsignedLong(data[offset + 4], 6) << 24)
                    + (TypeHelper.toUnsignedLong(data[offset + 5], 6) << 16)
                    + (TypeHelper.toUnsignedLong(data[offset + 6], 6) << 8)
                    + (TypeHelper.toUnsignedLong(data[offset + 7], 6) << 0);
        }

        // 16.16 fixed-point number.
        public static float readFixed(byte[] data, int offset) {
            // The signed high half is the integer part and the low half the fraction: 0x00 0x01
            // 0x80 0x00 gives 1 + 32768 / 65536 = 1.5.
            float initial = 0.0F;
            return (float) readInt16(data, offset)
                    + TypeHelper.toInt(readUInt16(data, offset + 2), 8) / 65536.0F;
        }

        public static byte readByte(byte[] data, int offset) {
            return data[offset];
        }
    }

    /**
     * Array-based parse of the same 36-byte transformed glyf header that GlyphStreamReader reads
     * through a FontDataReader, with stream offsets computed relative to dataOffset.
     */
    protected static class TransformedGlyfHeader {
        private byte[] data;
        private int offset;
        private int length;
        private float version;
        private int numGlyphs;
        private int indexFormat;
        private long contourStreamSize;
        private long pointsStreamSize;
        private long flagStreamSize;
        private long glyphStreamSize;
        private long compositeStreamSize;
        private long bboxStreamSize;
        private long instructionStreamSize;
        private long bboxBitmapSize;
        private int headerSize;
        private int contoursOffset;
        private int pointsOffset;
        private int flagsOffset;
        private int glyphsOffset;
        private int compositeOffset;
        private int bboxOffset;
        private int instructionsOffset;

        public TransformedGlyfHeader(byte[] data, int dataOffset, int dataLength) {
            this.data = data;
            this.offset = dataOffset;
            this.length = dataLength;
            // Header layout: a 4-byte Fixed version, numGlyphs at +4, indexFormat at +6, then
            // seven 32-bit stream sizes at +8 through +32.
            this.version = ByteReader.readFixed(data, dataOffset);
            this.numGlyphs = ByteReader.readUInt16(data, dataOffset + 4);
            this.indexFormat = ByteReader.readUInt16(data, dataOffset + 6);
            this.contourStreamSize = ByteReader.readUInt32(data, dataOffset + 8);
            this.pointsStreamSize = ByteReader.readUInt32(data, dataOffset + 12);
            this.flagStreamSize = ByteReader.readUInt32(data, dataOffset + 16);
            this.glyphStreamSize = ByteReader.readUInt32(data, dataOffset + 20);
            this.compositeStreamSize = ByteReader.readUInt32(data, dataOffset + 24);
            this.bboxStreamSize = ByteReader.readUInt32(data, dataOffset + 28);
            this.instructionStreamSize = ByteReader.readUInt32(data, dataOffset + 32);
            // 4 + 2 + 2 + 7 * 4 = 36 bytes precede the first stream.
            this.headerSize = 36;
            // Each offset here adds one stream size to the previous one, so a contour stream of
            // 200 bytes puts contoursOffset at 236, just past that stream.
            this.contoursOffset = this.headerSize
                    + TypeHelper.toInt(this.contourStreamSize, 10);
            this.pointsOffset = this.contoursOffset
                    + TypeHelper.toInt(this.pointsStreamSize, 10);
            this.flagsOffset =
                    this.pointsOffset + TypeHelper.toInt(this.flagStreamSize, 10);
            this.glyphsOffset =
                    this.flagsOffset + TypeHelper.toInt(this.glyphStreamSize, 10);
            this.compositeOffset =
                    this.glyphsOffset + TypeHelper.toInt(this.compositeStreamSize, 10);
            // The bbox bitmap has one bit per glyph rounded up to whole 32-bit words: 100 glyphs
            // give 4 * floor(131 / 32) = 16 bytes and 32 glyphs give 4 bytes.
            this.bboxBitmapSize = TypeHelper.toLong(4.0
                    * Math.floor(TypeHelper.toDouble(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(this.numGlyphs),
                    8) + 31), 9) / 32.0), 14);
            this.bboxOffset
                    = this.compositeOffset + TypeHelper.toInt(this.bboxBitmapSize, 10);
            // The declared bbox stream size includes the bitmap, so the bitmap length is
            // subtracted to leave the size of the box values alone.
            this.bboxStreamSize = TypeHelper.toLong(TypeHelper.toLong(this.bboxStreamSize,
                    10) - TypeHelper.toLong(this.bboxBitmapSize, 10), 10);
            this.instructionsOffset
                    = this.bboxOffset + TypeHelper.toInt(this.bboxStreamSize, 10);
        }

        /**
         * Contour counts are signed 16-bit values stored right after the header, two bytes per
         * glyph, so glyph 5 sits at header + 10.
         */
        public short readContourCount(int glyphIndex) {
            return ByteReader.readInt16(this.data,
                    this.offset + this.headerSize + 2 * glyphIndex);
        }

        /**
         * Array form of the 255UInt16 decoder; it tracks its position locally and returns only the
         * value, so the caller cannot tell whether one or three bytes were consumed.
         */
        private int readPackedUShort(byte[] data, int offset) {
            int maxCode = 255;
            int lowestCode = 254;
            int oneMoreByteCode2 = 253;
            int oneMoreByteCode1 = 253;
            int position = offset;
            byte code = data[position];
            position++;
            int result;
            if (TypeHelper.toInt(Byte.valueOf(code), 6)
                    == TypeHelper.toUnsigned(Integer.valueOf(253), 8)) {
                int value1 = TypeHelper.toUnsigned(Byte.valueOf(data[position]), 6);
                position++;
                int value2 = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toUnsigned(Integer.valueOf(value1),
                        8) << 8), 9)), 8) & 0xff00), 9);
                int value3 = TypeHelper.toUnsigned(Byte.valueOf(data[position]), 6);
                position++;
                result = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(value2),
                        8)
                        | TypeHelper.toInt(Integer.valueOf(TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(value3),
                        8) & 0xff), 9)), 8)), 9);
            } else if (TypeHelper.toInt(Byte.valueOf(code), 6)
                    == TypeHelper.toUnsigned(Integer.valueOf(255), 8)) {
                int value1 = TypeHelper.toUnsigned(Byte.valueOf(data[position]), 6);
                position++;
                result = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(value1),
                        8) + TypeHelper.toInt(Integer.valueOf(253), 8)), 9);
            } else if (TypeHelper.toInt(Byte.valueOf(code), 6)
                    == TypeHelper.toUnsigned(Integer.valueOf(254), 8)) {
                int value1 = TypeHelper.toUnsigned(Byte.valueOf(data[position]), 6);
                position++;
                result = TypeHelper.toUnsigned(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(value1),
                        8) + TypeHelper.toInt(Integer.valueOf(253), 8) * 2), 9);
            } else {
                result = TypeHelper.toUnsigned(Byte.valueOf(code), 6);
            }

            return result;
        }
    }

    /**
     * Names for the 63 known tags, listed in the same order as indices 0 to 62 in setTableTag.
     */
    public static class TableTags {
        public static final String CMAP = "cmap";
        public static final String HEAD = "head";
        public static final String HHEA = "hhea";
        public static final String HMTX = "hmtx";
        public static final String MAXP = "maxp";
        public static final String NAME = "name";
        public static final String OS2 = "OS/2";
        public static final String POST = "post";
        /**
         * Four-character tags keep their trailing spaces.
         */
        public static final String CVT = "cvt ";
        public static final String FPGM = "fpgm";
        public static final String GLYF = "glyf";
        public static final String LOCA = "loca";
        public static final String PREP = "prep";
        public static final String CFF = "CFF ";
        public static final String VORG = "VORG";
        public static final String EBDT = "EBDT";
        public static final String EBLC = "EBLC";
        public static final String GASP = "gasp";
        public static final String HDMX = "hdmx";
        public static final String KERN = "kern";
        public static final String LTSH = "LTSH";
        public static final String PCLT = "PCLT";
        public static final String VDMX = "VDMX";
        public static final String VHEA = "vhea";
        public static final String VMTX = "vmtx";
        public static final String BASE = "BASE";
        public static final String GDEF = "GDEF";
        public static final String GPOS = "GPOS";
        public static final String GSUB = "GSUB";
        public static final String EBSC = "EBSC";
        public static final String JSTF = "JSTF";
        public static final String MATH = "MATH";
        public static final String CBDT = "CBDT";
        public static final String CBLC = "CBLC";
        public static final String COLR = "COLR";
        public static final String CPAL = "CPAL";
        public static final String SVG = "SVG ";
        public static final String SBIX = "sbix";
        public static final String ACNT = "acnt";
        public static final String AVAR = "avar";
        public static final String BDAT = "bdat";
        public static final String BLOC = "bloc";
        public static final String BSLN = "bsln";
        public static final String CVAR = "cvar";
        public static final String FDSC = "fdsc";
        public static final String FEAT = "feat";
        public static final String FMTX = "fmtx";
        public static final String FVAR = "fvar";
        public static final String GVAR = "gvar";
        public static final String HSTY = "hsty";
        public static final String JUST = "just";
        public static final String LCAR = "lcar";
        public static final String MORT = "mort";
        public static final String MORX = "morx";
        public static final String OPBD = "opbd";
        public static final String PROP = "prop";
        public static final String TRAK = "trak";
        public static final String ZAPF = "Zapf";
        public static final String SILF = "Silf";
        public static final String GLAT = "Glat";
        public static final String GLOC = "Gloc";
        /**
         * Differs from FEAT only by letter case; tag comparison here is case-sensitive, so the two
         * name different tables.
         */
        public static final String FEAT_MIXED = "Feat";
        public static final String SILL = "Sill";
    }

    /**
     * State carried from readTableData and readGlyphStreams to rebuildGlyfLoca: the decoded glyphs
     * and where the transformed loca and hmtx entries were seen.
     */
    protected static class GlyphTable {
        /**
         * Set by readTableData when it decodes a transformed glyf entry; rebuildGlyfLoca treats
         * null as no transformed glyf.
         */
        public GenericList<Woff2Transformer.GlyphData> glyphs;
        /**
         * -1 means no transformed hmtx entry; any other value makes rebuildGlyfLoca throw.
         */
        public int hmtxIndex = -1;
        /**
         * Start of the transformed hmtx data in the decompressed buffer, taken from the shared
         * offset cursor.
         */
        public int hmtxOffset = -1;
        /**
         * Index into the entry array passed to readTableData; -1 means no transformed loca entry
         * was seen.
         */
        public int locaIndex = -1;
        /**
         * Copied from the glyf stream header by readGlyphStreams; 0 selects 2-byte loca entries
         * and 1 selects 4-byte entries.
         */
        public int indexFormat = 0;
    }

    /**
     * Per-region read cursors shared by every glyph of one glyf table; each is relative to its
     * region's start and advanced by the GlyphStreamReader method that reads that region, so
     * glyphs must be decoded in index order.
     */
    protected static class GlyphStreamOffsets {
        /**
         * Used by readFlagByte in the region at pointOffset; readSimpleGlyph takes the per-contour
         * point counts from it.
         */
        public int flagIndex = 0;
        /**
         * Used by readNextByte in the region at flagOffset, one byte per point: the triplet flag.
         */
        public int byteIndex = 0;
        /**
         * Used by readTripletBytes; advanced by each triplet's operand bytes and by
         * instruction-length bytes read through ReaderContext.nextByte.
         */
        public int tripletIndex = 0;
        /**
         * Used by readUShort and readInstructionBytes for composite component flags and their
         * argument bytes.
         */
        public int instructionIndex = 0;
        /**
         * Advanced by 8 for each box read by readBBox.
         */
        public int bboxIndex = 0;
        /**
         * Used by readCoordinateBytes and readNextCoordinate; readGlyphInstructions takes
         * instruction bytes through it.
         */
        public int coordIndex = 0;
    }

    /**
     * Box in font units held as shorts, set once in the constructor and exposed through getters
     * only.
     */
    protected static class BoundingBox {
        private short xMin;
        private short xMax;
        private short yMin;
        private short yMax;

        /**
         * Takes xMin, yMin, xMax, yMax in that order; readBBox and computeBoundingBox both pass
         * the two minimums first.
         */
        public BoundingBox(short xMin, short yMin, short xMax, short yMax) {
            this.xMin = xMin;
            this.xMax = xMax;
            this.yMin = yMin;
            this.yMax = yMax;
        }

        public short getXMin() {
            return this.xMin;
        }

        public short getYMin() {
            return this.yMin;
        }

        public short getXMax() {
            return this.xMax;
        }

        public short getYMax() {
            return this.yMax;
        }
    }

    /**
     * One point of a simple glyph as a delta from the previous point, the first from the origin,
     * plus its on-curve bit, the form in which it is both decoded and written.
     */
    protected static class GlyphPoint {
        public short dx;
        public short dy;
        public boolean onCurve;

        public GlyphPoint(short dx, short dy, boolean onCurve) {
            this.dx = dx;
            this.dy = dy;
            this.onCurve = onCurve;
        }
    }

    /**
     * One component of a composite glyph: its flags word and the bytes after it, copied verbatim
     * to the output.
     */
    protected static class CompositeComponent {
        public int flags;
        /**
         * Glyph index, arguments and any transform values, sized by readCompositeGlyph from the
         * flags.
         */
        public byte[] arguments;
    }

    /**
     * Glyph with a negative contour count; its components are appended in stream order by
     * readCompositeGlyph.
     */
    protected static class CompositeGlyph extends Woff2Transformer.GlyphData {
        public GenericList<CompositeComponent> components
                = new GenericList<CompositeComponent>();

        public CompositeGlyph(short numberOfContours) {
            super(numberOfContours);
        }
    }

    /**
     * Glyph with a non-negative contour count; a count of 0 leaves endPtsOfContours, points and
     * bbox null and is written as zero bytes.
     */
    protected static class SimpleGlyph extends Woff2Transformer.GlyphData {
        /**
         * Cumulative index of each contour's last point; contours of 3 and 4 points give 2 and 6.
         */
        public int[] endPtsOfContours;
        public GlyphPoint[] points;

        public SimpleGlyph(short numberOfContours) {
            super(numberOfContours);
        }
    }

    /**
     * Fields common to both glyph kinds; bbox and instructions are set during decoding and read by
     * the writers.
     */
    protected static class GlyphData {
        public short numberOfContours;
        public Woff2Transformer.BoundingBox bbox;
        /**
         * Number of instruction bytes; 0 means the glyph has none and instructions may stay null.
         */
        public int instructionLength = 0;
        public byte[] instructions;

        public GlyphData(short numberOfContours) {
            this.numberOfContours = numberOfContours;
        }
    }

    /**
     * Random-access view over the transformed glyf data inside the decompressed buffer: the
     * constructor reads the header and computes where each sub-stream starts, and each reading
     * method seeks to a region start plus a cursor before reading, so the shared FontDataReader
     * position carries nothing between calls.
     */
    protected static class GlyphStreamReader implements IDisposable {
        private byte[] data;
        private int offset;
        private int length;
        private boolean disposed = false;
        private FontDataReader reader;
        private FontStream stream;
        private float version;
        private int numGlyphs;
        private int indexFormat;
        private long contourStreamSize;
        private long pointsStreamSize;
        private long flagStreamSize;
        private long glyphStreamSize;
        private long compositeStreamSize;
        private long bboxStreamSize;
        private long instructionStreamSize;
        private long bboxBitmapLength;
        private int contourOffset;
        private int pointOffset;
        private int flagOffset;
        private int tripletOffset;
        private int instructionOffset;
        private int bboxBitmapOffset;
        private int bboxOffset;
        private int coordinateOffset;

        /**
         * dataOffset is where the transformed glyf table begins in buffer; the region offsets are
         * stored relative to it.
         */
        public GlyphStreamReader(byte[] buffer, int dataOffset, int dataLength) {
            this.data = buffer;
            this.offset = dataOffset;
            this.length = dataLength;
            this.stream = new ByteArrayFontStream(buffer);
            this.reader = new FontDataReader(this.stream);
            // The reader wraps the whole buffer, so the header is reached by seeking to the
            // table's own offset.
            this.reader.seek((long) this.offset);
            this.version = this.reader.readFixed();
            this.numGlyphs = this.reader.readUInt16();
            this.indexFormat = this.reader.readUInt16();
            this.contourStreamSize = this.reader.readUInt32();
            this.pointsStreamSize = this.reader.readUInt32();
            this.flagStreamSize = this.reader.readUInt32();
            this.glyphStreamSize = this.reader.readUInt32();
            this.compositeStreamSize = this.reader.readUInt32();
            this.bboxStreamSize = this.reader.readUInt32();
            this.instructionStreamSize = this.reader.readUInt32();
            // The position after the seven sizes minus the table start, which is 36 for this
            // header.
            this.contourOffset
                    = TypeHelper.toInt(this.reader.getPosition(), 11) - this.offset;
            // Example: sizes 200, 300, 400, 500 and 60 for the first five streams put pointOffset
            // at 236, flagOffset at 536, tripletOffset at 936, instructionOffset at 1436 and
            // bboxBitmapOffset at 1496.
            this.pointOffset = this.contourOffset
                    + TypeHelper.toInt(this.contourStreamSize, 10);
            this.flagOffset
                    = this.pointOffset + TypeHelper.toInt(this.pointsStreamSize, 10);
            this.tripletOffset
                    = this.flagOffset + TypeHelper.toInt(this.flagStreamSize, 10);
            // instructionOffset starts right after the glyphStreamSize bytes of the triplet region
            // and spans compositeStreamSize bytes before the bitmap.
            this.instructionOffset
                    = this.tripletOffset + TypeHelper.toInt(this.glyphStreamSize, 10);
            this.bboxBitmapOffset
                    = this.instructionOffset
                    + TypeHelper.toInt(this.compositeStreamSize, 10);
            // One bit per glyph rounded up to 32-bit words: 100 glyphs give 16 bytes, so the
            // example's boxes start at 1512.
            this.bboxBitmapLength = TypeHelper.toLong(4.0
                    * Math.floor(TypeHelper.toDouble(Integer.valueOf(TypeHelper.toInt(Integer.valueOf(this.numGlyphs),
                    8) + 31), 9) / 32.0), 14);
            this.bboxOffset
                    = this.bboxBitmapOffset
                    + TypeHelper.toInt(this.bboxBitmapLength, 10);
            // The bbox stream size covers bitmap and boxes, so only the box part is skipped: a
            // bbox size of 40 with a 16-byte bitmap puts coordinateOffset at 1512 + 24 = 1536.
            this.coordinateOffset = this.bboxOffset
                    + TypeHelper.toInt(TypeHelper.toLong(this.bboxStreamSize,
                    10) - TypeHelper.toLong(this.bboxBitmapLength, 10), 10);
        }

        public int getNumGlyphs() {
            return this.numGlyphs;
        }

        public int getIndexFormat() {
            return this.indexFormat;
        }

        /**
         * True when the header declared a zero-length instruction stream; readGlyphInstructions
         * checks it before reading a non-zero length.
         */
        public boolean isInstructionsEmpty() {
            return TypeHelper.toLong(Long.valueOf(this.instructionStreamSize), 10)
                    == 0L;
        }

        /**
         * Indexed access that ignores the cursors: glyph i's signed count sits at contourOffset +
         * 2 * i.
         */
        public short readContourCount(int glyphIndex) {
            this.reader.seek((long) (this.offset + this.contourOffset + 2 * glyphIndex));
            return this.reader.readInt16();
        }

        /**
         * Reads the next byte of the region at pointOffset and advances state.flagIndex.
         */
        public byte readFlagByte(Woff2Transformer.GlyphStreamOffsets state) {
            this.reader.seek((long) (this.offset + this.pointOffset + state.flagIndex));
            byte result = this.reader.readUByte();
            state.flagIndex++;
            return result;
        }

        /**
         * Absolute access into the region at flagOffset, leaving every cursor untouched.
         */
        public byte readByteAt(int position) {
            this.reader.seek((long) (this.offset + this.flagOffset + position));
            return this.reader.readUByte();
        }

        /**
         * Cursor form of readByteAt: returns the byte at state.byteIndex and moves past it.
         */
        public byte readNextByte(Woff2Transformer.GlyphStreamOffsets state) {
            byte result = readByteAt(state.byteIndex);
            state.byteIndex++;
            return result;
        }

        // The bbox bitmap holds one bit per glyph, most significant bit first.
        public boolean hasBBox(int glyphIndex) {
            // Glyph 10 reads bitmap byte 10 / 8 = 1 and tests bit 7 - 2 = 5.
            int byteIndex = TypeHelper.toInt(Math.floor(TypeHelper.toDouble(Integer.valueOf(glyphIndex),
                    9) / 8.0), 14);
            int position = this.offset + this.bboxBitmapOffset + byteIndex;
            this.reader.seek((long) position);
            return BitUtil.isBitSet(this.reader.readUByte(), 7 - glyphIndex % 8);
        }

        /**
         * Reads four signed 16-bit values in xMin, yMin, xMax, yMax order at state.bboxIndex.
         */
        public Woff2Transformer.BoundingBox readBBox(Woff2Transformer.GlyphStreamOffsets state) {
            this.reader.seek((long) (this.offset + this.bboxOffset + state.bboxIndex));
            short minX = this.reader.readInt16();
            short minY = this.reader.readInt16();
            short maxX = this.reader.readInt16();
            short maxY = this.reader.readInt16();
            // Boxes are stored only for flagged glyphs, so the cursor moves 8 bytes per box
            // actually read, not per glyph.
            state.bboxIndex += 8;
            return new Woff2Transformer.BoundingBox(minX, minY, maxX, maxY);
        }

        /**
         * Absolute access into the region at coordinateOffset, leaving state.coordIndex unchanged.
         */
        public byte readCoordinateAt(int index) {
            this.reader.seek((long) (this.offset + this.coordinateOffset + index));
            return this.reader.readUByte();
        }

        /**
         * Single-byte cursor read from the region at coordinateOffset.
         */
        public byte readNextCoordinate(Woff2Transformer.GlyphStreamOffsets state) {
            this.reader.seek((long) (this.offset + this.coordinateOffset + state.coordIndex));
            byte result = this.reader.readUByte();
            state.coordIndex++;
            return result;
        }

        /**
         * The cursor advances by the number of bytes returned, so consecutive calls read
         * consecutive slices.
         */
        public byte[] readCoordinateBytes(Woff2Transformer.GlyphStreamOffsets state, int count) {
            this.reader.seek((long) (this.offset + this.coordinateOffset + state.coordIndex));
            byte[] result = this.reader.readBytes(count);
            state.coordIndex += result.length;
            return result;
        }

        /**
         * Reads count bytes at state.tripletIndex from the region at tripletOffset; decodeTriplet
         * asks for 1 to 4 bytes depending on the opcode.
         */
        public byte[] readTripletBytes(Woff2Transformer.GlyphStreamOffsets state, int count) {
            this.reader.seek((long) (this.offset + this.tripletOffset + state.tripletIndex));
            byte[] result = this.reader.readBytes(count);
            state.tripletIndex += result.length;
            return result;
        }

        /**
         * Reads from the region at instructionOffset; readCompositeGlyph takes component arguments
         * from it right after each flags word.
         */
        public byte[] readInstructionBytes(Woff2Transformer.GlyphStreamOffsets state, int count) {
            this.reader.seek((long) (this.offset + this.instructionOffset + state.instructionIndex));
            byte[] result = this.reader.readBytes(count);
            state.instructionIndex += result.length;
            return result;
        }

        /**
         * Shares state.instructionIndex with readInstructionBytes, so flags words and argument
         * bytes interleave on one cursor.
         */
        public int readUShort(Woff2Transformer.GlyphStreamOffsets state) {
            this.reader.seek((long) (this.offset + this.instructionOffset + state.instructionIndex));
            int result = this.reader.readUInt16();
            state.instructionIndex += 2;
            return result;
        }

        @Override
        public void dispose() {
            // The flag turns a second call into a no-op; clearing reader means any read after
            // dispose fails on the null reader.
            if (!this.disposed) {
                this.reader = null;
                // The underlying stream is closed only when the FontStream reports that it owns
                // it.
                if (this.stream.ownsStream()) {
                    InputStream inner = this.stream.getStream();
                    try {
                        inner.close();
                    } catch (IOException e) {
                        // The IOException is rethrown unchecked because this dispose declares no
                        // checked exceptions.
                        throw new RuntimeException(e);
                    }

                }

                this.disposed = true;
            }

        }

        /**
         * Pairs a reader with its cursor set so anonymous ByteSource instances can pull bytes from
         * a chosen region while keeping those cursors advanced.
         */
        public static class ReaderContext {
            private GlyphStreamReader reader;
            private Woff2Transformer.GlyphStreamOffsets state;

            public ReaderContext(GlyphStreamReader reader,
                                 Woff2Transformer.GlyphStreamOffsets state) {
                this.reader = reader;
                this.state = state;
            }

            public GlyphStreamReader getReader() {
                return this.reader;
            }

            public Woff2Transformer.GlyphStreamOffsets getState() {
                return this.state;
            }

            /**
             * One byte from the triplet region, advancing state.tripletIndex.
             */
            public byte nextByte() {
                return this.reader.readTripletBytes(this.state, 1)[0];
            }

            /**
             * One byte through readFlagByte, advancing state.flagIndex.
             */
            public byte nextFlagByte() {
                return this.reader.readFlagByte(this.state);
            }
        }
    }

    /**
     * One parsed table directory entry: flags byte, tag, untransformed length and, when
     * hasTransform is true, the transformed length.
     */
    protected static class Woff2TableEntry {
        private byte flags;
        private String tag;
        private long originalLength;
        private long transformLength;
        /**
         * The low six flag bits hold the known-tag index; the top two hold the transform version.
         */
        public static final long TAG_INDEX_MASK = 63L;
        private static final long TRANSFORM_VERSION_MASK = 192L;

        public String getTag() {
            return this.tag;
        }

        public void setTag(String value) {
            this.tag = value;
        }

        public byte getFlags() {
            return this.flags;
        }

        public void setFlags(byte value) {
            this.flags = value;
        }

        public long getOriginalLength() {
            return this.originalLength;
        }

        public void setOriginalLength(long value) {
            this.originalLength = value;
        }

        public long getTransformLength() {
            return this.transformLength;
        }

        public void setTransformLength(long value) {
            this.transformLength = value;
        }

        /**
         * Flags 0x0A give 10, the glyf index, and 0xCA gives 10 as well because the version bits
         * are masked off.
         */
        public long getTagIndex() {
            return TypeHelper.toLong(this.flags, 6)
                    & TypeHelper.toLong(63L, 10);
        }

        /**
         * Returns the bits in place, so the result is 0, 64, 128 or 192 rather than 0 to 3.
         */
        public long getTransformVersion() {
            return TypeHelper.toLong(this.flags, 6)
                    & TypeHelper.toLong(192L, 10);
        }

        // glyf and loca are transformed unless the version is 3; other tables only when it is non-zero.
        public boolean hasTransform() {
            // Examples: glyf with flags 0x0A (version bits 0) is transformed, glyf with 0xCA (192)
            // is not, hmtx with 0x43 (64) is, and name with 0x05 (0) is not.
            long transformVersion = getTransformVersion();
            if (!StringHelper.isEqual(this.tag, "glyf")
                    && !StringHelper.isEqual(this.tag, "loca")) {
                if (TypeHelper.toLong(Long.valueOf(transformVersion), 10) == 0L) {
                    return false;
                }
                return true;
            }
            if (TypeHelper.toLong(Long.valueOf(transformVersion), 10)
                    == TypeHelper.toLong(Long.valueOf(192L), 10)) {
                return false;
            }
            return true;
        }
    }
}
