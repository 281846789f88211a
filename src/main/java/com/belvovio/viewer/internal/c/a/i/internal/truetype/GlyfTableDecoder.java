/*
 * Rebuilds plain glyf and loca tables, and copies every other table, from a WOFF table directory
 * and its decompressed data. readTableEntry parses each directory record, and transformTable walks
 * the data with a shared cursor. It copies plain tables and hands a transformed glyf block to
 * decodeGlyphs, which reads per-glyph values from parallel sub-streams through GlyphStreamReader
 * and one shared ReadPositions. transformTable records what it finds in the protected
 * TransformState, which must be assigned before any transformed entry is passed in.
 * writeTransformedTables then checks that state and re-encodes the glyphs into the glyf and loca
 * records, so it has to run after every entry has been through transformTable.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.lib.common.internal.tasks.TaskAction;
import com.belvovio.viewer.internal.core.lib.common.internal.tasks.TaskRunner;
import com.belvovio.viewer.internal.sync.AsyncCallback;
import com.belvovio.viewer.internal.sync.Delegate;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.sync.TaskHandle;
import com.belvovio.viewer.internal.core.lib.common.system.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.io.IOException;
import java.io.InputStream;

/// <summary>
/// Base class for decoding glyf and loca tables into sequence of bytes for transformed WOFF fonts
/// </summary>
abstract class GlyfTableDecoder {
    /// <summary>
    /// Current state of glyf table conversion, containing information about all transformed parts
    /// </summary>
    protected TransformState transformState;

    /**
     * Raised by decodeGlyphs when a glyph with zero contours still has its bit set in the bbox
     * bitmap; {0} receives the glyph index.
     */
    private static final String ERR_GLYPH_BBOX_FLAG = "Incorrect bbox flag for glyph #{0}";
    /**
     * Raised by transformTable when a transformed loca entry carries a non-zero transformed
     * length, because its bytes are rebuilt from the decoded glyphs instead of read from the data;
     * {0} receives that length.
     */
    private static final String ERR_LOCA_TRANSFORM_LENGTH = "Transformed length for loca table must be zero, but actually this length is {0}";
    /**
     * Two-argument message built from two joined fragments: {0} takes a calculated loca size in
     * bytes and {1} the size found in the font.
     */
    private static final String ERR_LOCA_ORIGINAL_LENGTH = StringHelper.join
            (
                    new String[]
                            {
                                    "Incorrect original length for loca table. Calculated value is {0} bytes,",
                                    " when actual length is {1} bytes"
                            }
            );
    /**
     * Used by writeTransformedTables in both directions: with (glyf, loca) when glyphs were
     * decoded but no transformed loca entry was seen, and with (loca, glyf) for the reverse case.
     */
    private static final String ERR_TRANSFORM_MISMATCH = StringHelper.join(new String[]
            {
                    "Transformed version for '{0}' table was found, but at the same time ",
                    "transformed version for  '{1}' table was not found"
            }
    );

    /// <summary>
    /// Set of transformed tables
    /// </summary>
    private static final StringIndex TRANSFORMED_TABLE_TAGS = new StringIndex(TableTags.GLYF, TableTags.LOCA, TableTags.HMTX);

    /**
     * Reads the fixed-size header fields in file order straight into the header object. The
     * sequence of reads is the layout, so adding or dropping one read shifts every later field.
     * Nothing here touches transformState, so it can run before any decoder state exists.
     */
    public static void readHeader(BinaryReader reader, WoffFontHeader header) {
        // Read WOFF header fields; the caller has already read the signature
        header.setFlavor(reader.readUInt32());
        // Read only to move the reader past these four bytes; the value is not kept or checked
        // against the real data size.
        reader.readUInt32(); // length
        {
            header.setNumTables(TypeHelper.wrap(reader.readUInt16(), 8));
        }
        header.setReserved(reader.readUInt16());
        header.setTotalSfntSize(reader.readUInt32());
        header.setTotalCompressedSize(reader.readUInt32());
        header.setMajorVersion(TypeHelper.wrap(reader.readUInt16(), 8));
        header.setMinorVersion(TypeHelper.wrap(reader.readUInt16(), 8));
        header.setMetaOffset(reader.readUInt32());
        header.setMetaLength(reader.readUInt32());
        header.setMetaOrigLength(reader.readUInt32());
        header.setPrivOffset(reader.readUInt32());
        header.setPrivLength(reader.readUInt32());
    }

    /// <summary>
    /// Read information about table from directory
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <returns>Entry in the table directory</returns>
    protected TableEntry readTableEntry(BinaryReader reader) {
        // Parses one directory record in a fixed order: flags byte, tag, then one or two lengths.
        // The tag has to be set before isTransformed is asked, because that check treats glyf and
        // loca differently from every other tag. A length that cannot be decoded throws
        // WoffException, so a caller never receives a half-filled entry.
        TableEntry entry;
        long originalLength;
        long transformLength;
        boolean failure;

        entry = new TableEntry();

        // The low six bits of this byte select the tag and the top two bits hold the transform
        // version; TableEntry extracts both with its masks.
        entry.setFlags(reader.readByte());
        setTableTag(reader, entry);

        originalLength = 0;
        // readUIntBase128 returns its value through a one-element array, so the local is copied in
        // before the call and read back out after it.
        long[] originalLengthRef = {originalLength};
        failure = !readUIntBase128(reader, originalLengthRef);
        originalLength = originalLengthRef[0];
        // failure covers three cases: a leading 0x80 byte, a value that would need more than 32
        // bits, and five bytes that are all marked as continued.
        if (failure) {
            throw new WoffException(StringHelper.format("Original length field is absent for table '{0}'", new Object[]{entry.getTag()}));
        }

        entry.setOriginalLength(originalLength);

        // Only transformed entries carry a second length. For a plain entry transformLength keeps
        // its default of zero and the table occupies originalLength bytes of the data.
        if (entry.isTransformed()) {
            // The seed value does not survive: readUIntBase128 sets its output slot to 0 before
            // reading anything.
            transformLength = originalLength;
            long[] transformLengthRef = {transformLength};
            failure = !readUIntBase128(reader, transformLengthRef);
            transformLength = transformLengthRef[0];

            if (failure) {
                throw new WoffException(StringHelper.format("Transform length field is absent for table '{0}'", new Object[]{entry.getTag()}));
            }

            entry.setTransformLength(transformLength);
        }

        return entry;
    }

    /// <summary>
    /// Transforms the table.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="entry">The entry.</param>
    /// <param name="remaining">Index of the entry in the table directory.</param>
    /// <param name="curDataIndex">Current data index. On exit from method value will be
    /// incremented depending of length of current table processed.</param>
    /// <returns>Output record with data transformed in SFNT table</returns>
    protected SfntWriter.TableRecord transformTable(byte[] data, TableEntry entry, int remaining, int[] curDataIndex) {
        // Produces the output record for one directory entry and moves the shared cursor in
        // curDataIndex past the bytes that entry occupies, so calls must follow directory order.
        // Plain tables are copied and checksummed here. Transformed glyf, loca and hmtx entries
        // only update transformState and leave record.data unset for writeTransformedTables to
        // fill later.
        SfntWriter.TableRecord record;
        record = new SfntWriter.TableRecord();

        record.tag = entry.getTag();

        // available is the number of bytes after the cursor, or -1 when the cursor is negative.
        // The single check below therefore rejects a bad cursor, a negative length and a table
        // that runs past the end. Example: 1000 bytes of data, cursor 900 and a table length of
        // 120 give 120 > 100, and the method throws.
        long available = curDataIndex[0] < 0 ? -1L : (long) data.length - (long) curDataIndex[0];
        // A transformed entry occupies its transformed length in data and a plain one its original
        // length; the cursor advance below makes the same choice.
        long tableLength = !entry.isTransformed() ? entry.getOriginalLength() : entry.getTransformLength();
        if (available < 0L || tableLength < 0L || tableLength > available) {
            throw new WoffException(StringHelper.format("Length of table '{0}' exceeds the size of font data", new Object[]{entry.getTag()}));
        }

        if (!entry.isTransformed()) {
            // The check above bounds originalLength by data.length, which fits in an int, so the
            // cast cannot drop high bits here.
            record.data = new byte[(int) entry.getOriginalLength()];
            Array2.copy
                    (
                            Array2.wrap(data), curDataIndex[0],
                            Array2.wrap(record.data), 0L, (TypeHelper.toUnsignedValue(entry.getOriginalLength(), 10))
                    );
            record.length = TypeHelper.wrap(record.data.length, 9);
            record.checksum = FontTableEntry.computeChecksum(record.data);
            // The cursor moves by the full original length, so the next entry starts directly
            // after this table's bytes with no alignment gap.
            curDataIndex[0] += TypeHelper.toUnsignedInt(entry.getOriginalLength(), 10);
        } else {
            // indexOf in TRANSFORMED_TABLE_TAGS maps glyf, loca and hmtx to 0, 1 and 2. Any other
            // transformed tag falls to default, where only the cursor moves.
            switch (TRANSFORMED_TABLE_TAGS.indexOf(entry.getTag())) {
                case 0: //glyf
                    // The decoded glyph list is kept in transformState.arrayCount. A non-null list
                    // is what later tells writeTransformedTables that glyf must be rebuilt; until
                    // then record.data stays null.
                    transformState.arrayCount = decodeGlyphs(entry, data, curDataIndex[0], record);
                    break;
                case 1: //loca
                    // loca table contains no data; the actual data in the loca table originates from the glyf table.
                    if (TypeHelper.wrap(entry.getTransformLength(), 10) != 0L) {
                        throw new WoffException(StringHelper.format(ERR_LOCA_TRANSFORM_LENGTH, new Object[]{TypeHelper.toText(entry.getTransformLength())}));
                    }
                    // The directory index of the loca entry is stored in glyfLength.
                    // writeTransformedTables uses it both as a presence marker, where -1 means
                    // absent, and to look up that entry's originalLength.
                    transformState.glyfLength = remaining;
                    break;
                case 2: //hmtx
                    // A transformed hmtx only records its directory index and data offset here.
                    // The locaIndex set here makes writeTransformedTables throw at its end.
                    transformState.locaIndex = remaining;
                    transformState.glyfIndex = curDataIndex[0];
                    break;
                default:
                    break;
            }
            // Transformed entries advance by their transformed length. For loca that length is
            // zero, so the following entry starts at the same cursor.
            curDataIndex[0] += TypeHelper.toUnsignedInt(entry.getTransformLength(), 10);
        }
        return record;
    }

    /// <summary>
    /// Verifies correctness of tables in decompressed sequence in bytes
    /// </summary>
    /// <param name="entries">The entries.</param>
    /// <param name="decompressedSize">Size of the decompressed.</param>
    protected void verifyTableSizes(TableEntry[] entries, long decompressedSize) {
        // Sums the bytes each entry occupies, choosing lengths the same way as transformTable, and
        // throws unless the total equals the decompressed size exactly, so both a shortfall and
        // surplus bytes are rejected. Example: a plain head of 54 bytes, a transformed glyf of 900
        // and a transformed loca of 0 add up to 954, and only a 954-byte buffer passes.
        long totalSize;
        totalSize = 0;

        for (TableEntry entry : entries) {
            totalSize = TypeHelper.wrap(TypeHelper.wrap(totalSize, 10) +
                    TypeHelper.wrap(!entry.isTransformed() ? entry.getOriginalLength() : entry.getTransformLength(),
                            10), 10);
        }

        if (TypeHelper.wrap(totalSize, 10) != TypeHelper.wrap(decompressedSize, 10)) {
            throw new
                    WoffException(StringHelper.format("Incorrect decompressed buffer. Size of buffer is {0}, " +
                    "when size required by font tables is {1}", new Object[]{TypeHelper.toText(decompressedSize),
                    TypeHelper.toText(totalSize)}));
        }
    }

    /// <summary>
    /// Decodes glyphs
    /// </summary>
    /// <param name="entry">The entry representing glyf table.</param>
    /// <param name="data">The bytes.</param>
    /// <param name="offset">Offset of the glyf table data.</param>
    /// <param name="record">Output record that will receive transformed data.</param>
    /// <returns>Indexed array of glyph objects</returns>
    protected ObjectList<Glyph> decodeGlyphs(TableEntry entry, byte[] data, int offset, SfntWriter.TableRecord record) {
        // Builds one Glyph per glyph index, in index order. Positive contour counts give a
        // SimpleGlyph, negative ones a CompositeGlyph, and zero an empty SimpleGlyph with no
        // points, bounds or instructions. Every reader call shares one ReadPositions through the
        // cursor, so each glyph's reads pick up where the previous glyph stopped in every stream.
        // Decoding glyphs out of order would misalign all the streams.
        GlyphStreamReader reader;
        ReadPositions state;
        GlyphStreamReader.Cursor cursor;
        short nContours;

        int numGlyphs;
        ObjectList<Glyph> result;
        // Constructing the reader parses the transformed header at offset and works out where each
        // sub-stream begins, so reads can start at once.
        reader = new GlyphStreamReader(data, offset, TypeHelper.toUnsignedInt(entry.getTransformLength(), 10));

        state = new ReadPositions();
        cursor = new GlyphStreamReader.Cursor(reader, state);

        result = new ObjectList<Glyph>();

        // numGlyphs comes from the transformed header. It fixes the size of the result list and
        // therefore the number of entries in the rebuilt loca table.
        numGlyphs = TypeHelper.toUnsignedInt(reader.getNumGlyphs(), 8);
        for (int i = 0; i < numGlyphs; i++) {
            Glyph glyph;
            // readLocaShort(i) seeks straight to the i-th signed 16-bit contour count, so this
            // stream needs no position in ReadPositions.
            nContours = reader.readLocaShort(i);

            if (nContours > 0) {
                glyph = new SimpleGlyph(nContours);
                readSimpleGlyph(reader, state, cursor, i, TypeHelper.cast(glyph, SimpleGlyph.class));
            } else if (nContours < 0) {
                glyph = new CompositeGlyph(nContours);
                readCompositeGlyph(reader, state, cursor, i, TypeHelper.cast(glyph, CompositeGlyph.class));
            } else {
                // An empty glyph may not have an explicit bounding box; a set bbox bit here is
                // treated as bad input and stops the whole decode.
                if (reader.hasBboxFlag(i)) {
                    throw new WoffException(StringHelper.format(ERR_GLYPH_BBOX_FLAG, new Object[]{TypeHelper.toText(i)}));
                }
                // Empty glyphs get no points array and no bounds. writeGlyfAndLoca gives them zero
                // length by checking contourCount before it would touch either.
                glyph = new SimpleGlyph(nContours);
            }
            result.addItem(glyph);
        }

        // Copied only after the loop; writeTransformedTables later accepts only 0 or 1 and uses
        // the value to size every loca entry.
        transformState.indexFormat = reader.getIndexFormat();
        return result;
    }

    /// <summary>
    /// Reads simple glyph
    /// </summary>
    /// <param name="reader">The reader for glyph data.</param>
    /// <param name="state">Indexes of read positions in different streams.</param>
    /// <param name="cursor">The cursor used to read glyph data.</param>
    /// <param name="glyphIndex">Index of the glyph in array.</param>
    /// <param name="glyph">The glyph to fill.</param>
    protected void readSimpleGlyph(GlyphStreamReader reader, ReadPositions state,
                                   final GlyphStreamReader.Cursor cursor, int glyphIndex, SimpleGlyph glyph) {
        // Reads one simple glyph from four streams in a fixed order. First a point count per
        // contour, then one flag byte and its coordinate bytes per point, then the instruction
        // length and bytes, and last an explicit box or a box computed from the points. The
        // instruction length shares a stream with the coordinate bytes, so it can only be read
        // after all of this glyph's points; calling readGlyphInstructions earlier would read
        // coordinate bytes as a length.
        int pointCount;

        glyph.endPoints = new int[glyph.contourCount];
        pointCount = 0;

        for (int i = 0; i < glyph.contourCount; i++) {
            // Each contour's point count is a 255UShort taken byte by byte from the nPointsSize
            // stream through the cursor's readNextByte. The anonymous ByteSource adapts the cursor
            // to read255UShortFrom.
            int contourPoints = read255UShortFrom(new ByteSource() {
                @Override
                public byte readByte() {
                    return cursor.readNextByte();
                }
            });

            // The loop adds contourPoints to pointCount one step at a time; a count of zero leaves
            // the total unchanged.
            for (int j = 0; j < TypeHelper.toInt(contourPoints, 8); j++) {
                pointCount++;
            }

            // endPoints holds the index of each contour's last point, counted across the whole
            // glyph. Example: contours with 3 and 4 points give endPoints {2, 6} and 7 points in
            // total. A first contour with 0 points would store -1.
            glyph.endPoints[i] = TypeHelper.toInt(pointCount - 1, 9);
        }

        // Points are read in a second pass because the array size is known only once all contour
        // counts are summed. Each point takes its flag byte from the flagsSize stream and passes
        // it to readGlyphPoints, which reads the coordinate bytes.
        glyph.points = new GlyphPoint[pointCount];
        for (int i = 0; i < pointCount; i++) {
            readGlyphPoints(reader, state, glyph, i, reader.readNextGlyphByte(state));
        }

        readGlyphInstructions(glyph, cursor);

        // A set bbox bit means eight bytes of explicit bounds are taken from the bbox records;
        // otherwise bounds are derived from the decoded deltas.
        if (reader.hasBboxFlag(glyphIndex)) {
            glyph.bounds = reader.readComponentBytes(state);
        } else {
            glyph.bounds = computeBounds(glyph);
        }
    }

    /// <summary>
    /// Reads composite glyph
    /// </summary>
    /// <param name="reader">The reader for glyph data.</param>
    /// <param name="state">Indexes of read positions in different streams.</param>
    /// <param name="cursor">The cursor used to read glyph instructions.</param>
    /// <param name="glyphIndex">Index of the glyph in array.</param>
    /// <param name="glyph">The glyph to fill.</param>
    protected void readCompositeGlyph(GlyphStreamReader reader, ReadPositions state,
                                      GlyphStreamReader.Cursor cursor, int glyphIndex, CompositeGlyph glyph) {
        // Reads component records until one lacks the 0x0020 bit, keeping each record's flags and
        // its remaining bytes raw so they can be written back unchanged. A composite must have its
        // bbox bit set; without it the glyph is rejected, since no bounds are computed from
        // components. Instructions are read only if some component carries the 0x0100 bit.
        boolean haveInstructions;
        int flags;
        int componentSize;

        haveInstructions = false;

        do {
            // Each component starts with a 16-bit flags word from the composite stream; the bytes
            // counted below follow it in the same stream.
            flags = reader.readNextUShort(state);
            // componentSize starts at 2 for the word right after the flags and then grows with the
            // flag bits. Example: flags 0x0021 give 2 + 4 = 6 bytes, and another component
            // follows. Flags 0x0080 give 2 + 2 + 8 = 12 bytes and end the list.
            componentSize = 2;

            if ((TypeHelper.toUnsignedInt(flags, 8) & TypeHelper.toUnsignedInt(0x0001, 8)) != 0) {
                componentSize += 4;
            } else {
                componentSize += 2;
            }

            // Only one of these three size bits is counted: 0x0008 takes precedence over 0x0040,
            // which takes precedence over 0x0080.
            if ((TypeHelper.toUnsignedInt(flags, 8) & TypeHelper.toUnsignedInt(0x0008, 8)) != 0) {
                componentSize += 2;
            } else if ((TypeHelper.toUnsignedInt(flags, 8) & TypeHelper.toUnsignedInt(0x0040, 8)) != 0) {
                componentSize += 4;
            } else if ((TypeHelper.toUnsignedInt(flags, 8) & TypeHelper.toUnsignedInt(0x0080, 8)) != 0) {
                componentSize += 8;
            }

            GlyphComponent component;
            component = new GlyphComponent();
            component.flags = flags;
            // The component bytes are stored as read; measureCompositeGlyph writes them back after
            // the flags word without interpreting them.
            component.data = reader.readCompositeBytes(state, componentSize);
            glyph.components.addItem(component);

            // haveInstructions latches as soon as any component sets 0x0100; later components
            // cannot clear it.
            if (!haveInstructions &&
                    (TypeHelper.toUnsignedInt(flags, 8) & TypeHelper.toUnsignedInt(0x0100, 8)) != 0) {
                haveInstructions = true;
            }
        } while ((TypeHelper.toUnsignedInt(flags, 8) & TypeHelper.toUnsignedInt(0x0020, 8)) != 0);

        // The instruction length comes from the same stream as simple-glyph coordinates. Skipping
        // this read when no component asks for instructions keeps that stream aligned for the next
        // glyph.
        if (haveInstructions) {
            readGlyphInstructions(glyph, cursor);
        }

        if (reader.hasBboxFlag(glyphIndex)) {
            glyph.bounds = reader.readComponentBytes(state);
        } else {
            throw new WoffException(StringHelper.format("Incorrect bbox flag for glyph #{0}", new Object[]{TypeHelper.toText(glyphIndex)}));
        }
    }

    /// <summary>
    /// Reads glyph point
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <param name="state">The state containing indexes of glyph stream data.</param>
    /// <param name="glyph">The glyph to fill.</param>
    /// <param name="pointIndex">Index of the point, starting from zero.</param>
    /// <param name="flags">The flags describing point.</param>
    protected void readGlyphPoints(GlyphStreamReader reader, ReadPositions state, SimpleGlyph glyph, int pointIndex, byte flags) {
        // Decodes one point from its flag byte. The top bit chooses on- or off-curve, with a clear
        // bit meaning on-curve, and the low seven bits, 0 to 127, choose how many coordinate bytes
        // to read and how to turn them into an x and y delta. Every case reads from the glyphsSize
        // stream through readGlyphBytes, which advances glyphOffset, so each case must consume
        // exactly its byte count for the next point to line up. The result is a delta from the
        // previous point, not an absolute position.
        boolean onCurve;
        int pointTypeMask;
        short xDelta;
        short yDelta;
        byte[] bytes;
        int xValue;
        int yValue;

        onCurve = (TypeHelper.toUnsignedInt(flags, 6) & 0x80) == 0;
        pointTypeMask = 127;
        xDelta = 0;
        yDelta = 0;

        // Cases 0 to 9 move only y and cases 10 to 19 only x, each using one byte. Even cases are
        // negative, and each following pair adds 256 to the magnitude. Example: case 4 with byte
        // 10 gives yDelta = -(512 + 10) = -522. Cases 1 and 11 pass the byte straight to
        // TypeHelper.toShort instead of adding a base.
        switch (TypeHelper.toUnsignedInt(flags, 6) & TypeHelper.toUnsignedInt((byte) 127, 6)) {
            case 0:
                bytes = reader.readGlyphBytes(state, 1);
                yDelta = TypeHelper.toShort((-TypeHelper.toUnsignedInt(bytes[0], 6)), 9);
                break;
            case 1:
                bytes = reader.readGlyphBytes(state, 1);
                yDelta = TypeHelper.toShort(bytes[0], 6);
                break;
            case 2:
                bytes = reader.readGlyphBytes(state, 1);
                yDelta = TypeHelper.toShort((-(256 + TypeHelper.toUnsignedInt(bytes[0], 6))), 9);
                break;
            case 3:
                bytes = reader.readGlyphBytes(state, 1);
                yDelta = TypeHelper.toShort((256 + TypeHelper.toUnsignedInt(bytes[0], 6)), 9);
                break;
            case 4:
                bytes = reader.readGlyphBytes(state, 1);
                yDelta = TypeHelper.toShort((-(512 + TypeHelper.toUnsignedInt(bytes[0], 6))), 9);
                break;
            case 5:
                bytes = reader.readGlyphBytes(state, 1);
                yDelta = TypeHelper.toShort((512 + TypeHelper.toUnsignedInt(bytes[0], 6)), 9);
                break;
            case 6:
                bytes = reader.readGlyphBytes(state, 1);
                yDelta = TypeHelper.toShort((-(768 + TypeHelper.toUnsignedInt(bytes[0], 6))), 9);
                break;
            case 7:
                bytes = reader.readGlyphBytes(state, 1);
                yDelta = TypeHelper.toShort((768 + TypeHelper.toUnsignedInt(bytes[0], 6)), 9);
                break;
            case 8:
                bytes = reader.readGlyphBytes(state, 1);
                yDelta = TypeHelper.toShort((-(1024 + TypeHelper.toUnsignedInt(bytes[0], 6))), 9);
                break;
            case 9:
                bytes = reader.readGlyphBytes(state, 1);
                yDelta = TypeHelper.toShort((1024 + TypeHelper.toUnsignedInt(bytes[0], 6)), 9);
                break;
            case 10:
                bytes = reader.readGlyphBytes(state, 1);
                xDelta = TypeHelper.toShort((-TypeHelper.toUnsignedInt(bytes[0], 6)), 9);
                break;
            case 11:
                bytes = reader.readGlyphBytes(state, 1);
                xDelta = TypeHelper.toShort(bytes[0], 6);
                break;
            case 12:
                bytes = reader.readGlyphBytes(state, 1);
                xDelta = TypeHelper.toShort((-(256 + TypeHelper.toUnsignedInt(bytes[0], 6))), 9);
                break;
            case 13:
                bytes = reader.readGlyphBytes(state, 1);
                xDelta = TypeHelper.toShort((256 + TypeHelper.toUnsignedInt(bytes[0], 6)), 9);
                break;
            case 14:
                bytes = reader.readGlyphBytes(state, 1);
                xDelta = TypeHelper.toShort((-(512 + TypeHelper.toUnsignedInt(bytes[0], 6))), 9);
                break;
            case 15:
                bytes = reader.readGlyphBytes(state, 1);
                xDelta = TypeHelper.toShort((512 + TypeHelper.toUnsignedInt(bytes[0], 6)), 9);
                break;
            case 16:
                bytes = reader.readGlyphBytes(state, 1);
                xDelta = TypeHelper.toShort((-(768 + TypeHelper.toUnsignedInt(bytes[0], 6))), 9);
                break;
            case 17:
                bytes = reader.readGlyphBytes(state, 1);
                xDelta = TypeHelper.toShort((768 + TypeHelper.toUnsignedInt(bytes[0], 6)), 9);
                break;
            case 18:
                bytes = reader.readGlyphBytes(state, 1);
                xDelta = TypeHelper.toShort((-(1024 + TypeHelper.toUnsignedInt(bytes[0], 6))), 9);
                break;
            case 19:
                bytes = reader.readGlyphBytes(state, 1);
                xDelta = TypeHelper.toShort((1024 + TypeHelper.toUnsignedInt(bytes[0], 6)), 9);
                break;
            // Cases 20 to 83 read one byte whose high nibble feeds x and whose low nibble feeds y.
            // With k = case - 20, the x base is 1 + 16 * (k / 16), the y base is 1 + 16 * ((k %
            // 16) / 4), and k % 4 picks the signs in the order (-,-), (+,-), (-,+), (+,+).
            // Example: case 45 gives k = 25, x base 17, y base 33 and signs (+,-), so byte 0x52
            // yields xDelta 22 and yDelta -35.
            case 20: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(1 + xValue), 9);
                yDelta = TypeHelper.toShort(-(1 + yValue), 9);
                break;
            case 21: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(1 + xValue, 9);
                yDelta = TypeHelper.toShort(-(1 + yValue), 9);
                break;
            case 22: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(1 + xValue), 9);
                yDelta = TypeHelper.toShort(1 + yValue, 9);
                break;
            case 23: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(1 + xValue, 9);
                yDelta = TypeHelper.toShort(1 + yValue, 9);
                break;
            case 24: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(1 + xValue), 9);
                yDelta = TypeHelper.toShort(-(17 + yValue), 9);
                break;
            case 25: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(1 + xValue, 9);
                yDelta = TypeHelper.toShort(-(17 + yValue), 9);
                break;
            case 26: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(1 + xValue), 9);
                yDelta = TypeHelper.toShort(17 + yValue, 9);
                break;
            case 27: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(1 + xValue, 9);
                yDelta = TypeHelper.toShort(17 + yValue, 9);
                break;
            case 28: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(1 + xValue), 9);
                yDelta = TypeHelper.toShort(-(33 + yValue), 9);
                break;
            case 29: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(1 + xValue, 9);
                yDelta = TypeHelper.toShort(-(33 + yValue), 9);
                break;
            case 30: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(1 + xValue), 9);
                yDelta = TypeHelper.toShort(33 + yValue, 9);
                break;
            case 31: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(1 + xValue, 9);
                yDelta = TypeHelper.toShort(33 + yValue, 9);
                break;
            case 32: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(1 + xValue), 9);
                yDelta = TypeHelper.toShort(-(49 + yValue), 9);
                break;
            case 33: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(1 + xValue, 9);
                yDelta = TypeHelper.toShort(-(49 + yValue), 9);
                break;
            case 34: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(1 + xValue), 9);
                yDelta = TypeHelper.toShort(49 + yValue, 9);
                break;
            case 35: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(1 + xValue, 9);
                yDelta = TypeHelper.toShort(49 + yValue, 9);
                break;
            case 36: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(17 + xValue), 9);
                yDelta = TypeHelper.toShort(-(1 + yValue), 9);
                break;
            case 37: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(17 + xValue, 9);
                yDelta = TypeHelper.toShort(-(1 + yValue), 9);
                break;
            case 38: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(17 + xValue), 9);
                yDelta = TypeHelper.toShort(1 + yValue, 9);
                break;
            case 39: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(17 + xValue, 9);
                yDelta = TypeHelper.toShort(1 + yValue, 9);
                break;
            case 40: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(17 + xValue), 9);
                yDelta = TypeHelper.toShort(-(17 + yValue), 9);
                break;
            case 41: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(17 + xValue, 9);
                yDelta = TypeHelper.toShort(-(17 + yValue), 9);
                break;
            case 42: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(17 + xValue), 9);
                yDelta = TypeHelper.toShort(17 + yValue, 9);
                break;
            case 43: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(17 + xValue, 9);
                yDelta = TypeHelper.toShort(17 + yValue, 9);
                break;
            case 44: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(17 + xValue), 9);
                yDelta = TypeHelper.toShort(-(33 + yValue), 9);
                break;
            case 45: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(17 + xValue, 9);
                yDelta = TypeHelper.toShort(-(33 + yValue), 9);
                break;
            case 46: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(17 + xValue), 9);
                yDelta = TypeHelper.toShort(33 + yValue, 9);
                break;
            case 47: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(17 + xValue, 9);
                yDelta = TypeHelper.toShort(33 + yValue, 9);
                break;
            case 48: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(17 + xValue), 9);
                yDelta = TypeHelper.toShort(-(49 + yValue), 9);
                break;
            case 49: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(17 + xValue, 9);
                yDelta = TypeHelper.toShort(-(49 + yValue), 9);
                break;
            case 50: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(17 + xValue), 9);
                yDelta = TypeHelper.toShort(49 + yValue, 9);
                break;
            case 51: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(17 + xValue, 9);
                yDelta = TypeHelper.toShort(49 + yValue, 9);
                break;
            case 52: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(33 + xValue), 9);
                yDelta = TypeHelper.toShort(-(1 + yValue), 9);
                break;
            case 53: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(33 + xValue, 9);
                yDelta = TypeHelper.toShort(-(1 + yValue), 9);
                break;
            case 54: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(33 + xValue), 9);
                yDelta = TypeHelper.toShort(1 + yValue, 9);
                break;
            case 55: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(33 + xValue, 9);
                yDelta = TypeHelper.toShort(1 + yValue, 9);
                break;
            case 56: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(33 + xValue), 9);
                yDelta = TypeHelper.toShort(-(17 + yValue), 9);
                break;
            case 57: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(33 + xValue, 9);
                yDelta = TypeHelper.toShort(-(17 + yValue), 9);
                break;
            case 58: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(33 + xValue), 9);
                yDelta = TypeHelper.toShort(17 + yValue, 9);
                break;
            case 59: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(33 + xValue, 9);
                yDelta = TypeHelper.toShort(17 + yValue, 9);
                break;
            case 60: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(33 + xValue), 9);
                yDelta = TypeHelper.toShort(-(33 + yValue), 9);
                break;
            case 61: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(33 + xValue, 9);
                yDelta = TypeHelper.toShort(-(33 + yValue), 9);
                break;
            case 62: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(33 + xValue), 9);
                yDelta = TypeHelper.toShort(33 + yValue, 9);
                break;
            case 63: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(33 + xValue, 9);
                yDelta = TypeHelper.toShort(33 + yValue, 9);
                break;
            case 64: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(33 + xValue), 9);
                yDelta = TypeHelper.toShort(-(49 + yValue), 9);
                break;
            case 65: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(33 + xValue, 9);
                yDelta = TypeHelper.toShort(-(49 + yValue), 9);
                break;
            case 66: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(33 + xValue), 9);
                yDelta = TypeHelper.toShort(49 + yValue, 9);
                break;
            case 67: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(33 + xValue, 9);
                yDelta = TypeHelper.toShort(49 + yValue, 9);
                break;
            case 68: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(49 + xValue), 9);
                yDelta = TypeHelper.toShort(-(1 + yValue), 9);
                break;
            case 69: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(49 + xValue, 9);
                yDelta = TypeHelper.toShort(-(1 + yValue), 9);
                break;
            case 70: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(49 + xValue), 9);
                yDelta = TypeHelper.toShort(1 + yValue, 9);
                break;
            case 71: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(49 + xValue, 9);
                yDelta = TypeHelper.toShort(1 + yValue, 9);
                break;
            case 72: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(49 + xValue), 9);
                yDelta = TypeHelper.toShort(-(17 + yValue), 9);
                break;
            case 73: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(49 + xValue, 9);
                yDelta = TypeHelper.toShort(-(17 + yValue), 9);
                break;
            case 74: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(49 + xValue), 9);
                yDelta = TypeHelper.toShort(17 + yValue, 9);
                break;
            case 75: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(49 + xValue, 9);
                yDelta = TypeHelper.toShort(17 + yValue, 9);
                break;
            case 76: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(49 + xValue), 9);
                yDelta = TypeHelper.toShort(-(33 + yValue), 9);
                break;
            case 77: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(49 + xValue, 9);
                yDelta = TypeHelper.toShort(-(33 + yValue), 9);
                break;
            case 78: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(49 + xValue), 9);
                yDelta = TypeHelper.toShort(33 + yValue, 9);
                break;
            case 79: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(49 + xValue, 9);
                yDelta = TypeHelper.toShort(33 + yValue, 9);
                break;
            case 80: // x: -, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(49 + xValue), 9);
                yDelta = TypeHelper.toShort(-(49 + yValue), 9);
                break;
            case 81: // x: +, y: -, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(49 + xValue, 9);
                yDelta = TypeHelper.toShort(-(49 + yValue), 9);
                break;
            case 82: // x: -, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(-(49 + xValue), 9);
                yDelta = TypeHelper.toShort(49 + yValue, 9);
                break;
            case 83: // x: +, y: +, one byte
                bytes = reader.readGlyphBytes(state, 1);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf0) >> 4;
                yValue = TypeHelper.toUnsignedInt(bytes[0], 6) & 0xf;
                xDelta = TypeHelper.toShort(49 + xValue, 9);
                yDelta = TypeHelper.toShort(49 + yValue, 9);
                break;
            // Cases 84 to 119 read two whole bytes, x first and then y. With k = case - 84, the x
            // base is 1 + 256 * (k / 12), the y base is 1 + 256 * ((k % 12) / 4), and k % 4 picks
            // the signs as in the one-byte group. Example: case 104 gives k = 20, x base 257, y
            // base 513, both negative, so bytes 3 and 7 yield xDelta -260 and yDelta -520.
            case 84: // x: -, y: -, two bytes
                xDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 85: // x: +, y: -, two bytes
                xDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 86: // x: -, y: +, two bytes
                xDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 87: // x: +, y: +, two bytes
                xDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 88: // x: -, y: -, two bytes
                xDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 89: // x: +, y: -, two bytes
                xDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 90: // x: -, y: +, two bytes
                xDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 91: // x: +, y: +, two bytes
                xDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 92: // x: -, y: -, two bytes
                xDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 93: // x: +, y: -, two bytes
                xDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 94: // x: -, y: +, two bytes
                xDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 95: // x: +, y: +, two bytes
                xDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 96: // x: -, y: -, two bytes
                xDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 97: // x: +, y: -, two bytes
                xDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 98: // x: -, y: +, two bytes
                xDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 99: // x: +, y: +, two bytes
                xDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 100: // x: -, y: -, two bytes
                xDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 101: // x: +, y: -, two bytes
                xDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 102: // x: -, y: +, two bytes
                xDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 103: // x: +, y: +, two bytes
                xDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 104: // x: -, y: -, two bytes
                xDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 105: // x: +, y: -, two bytes
                xDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 106: // x: -, y: +, two bytes
                xDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 107: // x: +, y: +, two bytes
                xDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 108: // x: -, y: -, two bytes
                xDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 109: // x: +, y: -, two bytes
                xDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(-(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 110: // x: -, y: +, two bytes
                xDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 111: // x: +, y: +, two bytes
                xDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(1 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 112: // x: -, y: -, two bytes
                xDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 113: // x: +, y: -, two bytes
                xDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(-(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 114: // x: -, y: +, two bytes
                xDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 115: // x: +, y: +, two bytes
                xDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(257 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 116: // x: -, y: -, two bytes
                xDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 117: // x: +, y: -, two bytes
                xDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                break;
            case 118: // x: -, y: +, two bytes
                xDelta = TypeHelper.toShort(-(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6)), 9);
                yDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            case 119: // x: +, y: +, two bytes
                xDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                yDelta = TypeHelper.toShort(513 + TypeHelper.toUnsignedInt(reader.readGlyphBytes(state, 1)[0], 6), 9);
                break;
            // Cases 120 to 123 read three bytes holding two 12-bit magnitudes. x is the first byte
            // plus the high nibble of the second; y is the low nibble of the second plus the third
            // byte. Example: bytes 0x12 0x34 0x56 give x = 0x123 = 291 and y = 0x456 = 1110, and
            // the case then applies the signs.
            case 120: // x: -, y: -, three bytes
                bytes = reader.readGlyphBytes(state, 3);
                xValue = ((TypeHelper.toUnsignedInt(bytes[0], 6) << 8) | (TypeHelper.toUnsignedInt(bytes[1], 6) & 0xf0)) >> 4;
                yValue = ((TypeHelper.toUnsignedInt(bytes[1], 6) & 0xf) << 8) + TypeHelper.toUnsignedInt(bytes[2], 6);
                xDelta = TypeHelper.toShort(-xValue, 9);
                yDelta = TypeHelper.toShort(-yValue, 9);
                break;
            case 121: // x: +, y: -, three bytes
                bytes = reader.readGlyphBytes(state, 3);
                xValue = ((TypeHelper.toUnsignedInt(bytes[0], 6) << 8) | (TypeHelper.toUnsignedInt(bytes[1], 6) & 0xf0)) >> 4;
                yValue = ((TypeHelper.toUnsignedInt(bytes[1], 6) & 0xf) << 8) + TypeHelper.toUnsignedInt(bytes[2], 6);
                xDelta = TypeHelper.toShort(xValue, 9);
                yDelta = TypeHelper.toShort(-yValue, 9);
                break;
            case 122: // x: -, y: +, three bytes
                bytes = reader.readGlyphBytes(state, 3);
                xValue = ((TypeHelper.toUnsignedInt(bytes[0], 6) << 8) | (TypeHelper.toUnsignedInt(bytes[1], 6) & 0xf0)) >> 4;
                yValue = ((TypeHelper.toUnsignedInt(bytes[1], 6) & 0xf) << 8) + TypeHelper.toUnsignedInt(bytes[2], 6);
                xDelta = TypeHelper.toShort(-xValue, 9);
                yDelta = TypeHelper.toShort(yValue, 9);
                break;
            case 123: // x: +, y: +, three bytes
                bytes = reader.readGlyphBytes(state, 3);
                xValue = ((TypeHelper.toUnsignedInt(bytes[0], 6) << 8) | (TypeHelper.toUnsignedInt(bytes[1], 6) & 0xf0)) >> 4;
                yValue = ((TypeHelper.toUnsignedInt(bytes[1], 6) & 0xf) << 8) + TypeHelper.toUnsignedInt(bytes[2], 6);
                xDelta = TypeHelper.toShort(xValue, 9);
                yDelta = TypeHelper.toShort(yValue, 9);
                break;
            // Cases 124 to 127 read four bytes: a 16-bit big-endian magnitude for x, then one for
            // y. Signs follow the same four-case order as the groups above, and each signed result
            // passes through TypeHelper.toShort.
            case 124: // x: -, y: -, four bytes
                bytes = reader.readGlyphBytes(state, 4);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) << 8) | TypeHelper.toUnsignedInt(bytes[1], 6);
                yValue = (TypeHelper.toUnsignedInt(bytes[2], 6) << 8) | TypeHelper.toUnsignedInt(bytes[3], 6);
                xDelta = TypeHelper.toShort(-xValue, 9);
                yDelta = TypeHelper.toShort(-yValue, 9);
                break;
            case 125: // x: +, y: -, four bytes
                bytes = reader.readGlyphBytes(state, 4);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) << 8) | TypeHelper.toUnsignedInt(bytes[1], 6);
                yValue = (TypeHelper.toUnsignedInt(bytes[2], 6) << 8) | TypeHelper.toUnsignedInt(bytes[3], 6);
                xDelta = TypeHelper.toShort(xValue, 9);
                yDelta = TypeHelper.toShort(-yValue, 9);
                break;
            case 126: // x: -, y: +, four bytes
                bytes = reader.readGlyphBytes(state, 4);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) << 8) | TypeHelper.toUnsignedInt(bytes[1], 6);
                yValue = (TypeHelper.toUnsignedInt(bytes[2], 6) << 8) | TypeHelper.toUnsignedInt(bytes[3], 6);
                xDelta = TypeHelper.toShort(-xValue, 9);
                yDelta = TypeHelper.toShort(yValue, 9);
                break;
            case 127: // x: +, y: +, four bytes
                bytes = reader.readGlyphBytes(state, 4);
                xValue = (TypeHelper.toUnsignedInt(bytes[0], 6) << 8) | TypeHelper.toUnsignedInt(bytes[1], 6);
                yValue = (TypeHelper.toUnsignedInt(bytes[2], 6) << 8) | TypeHelper.toUnsignedInt(bytes[3], 6);
                xDelta = TypeHelper.toShort(xValue, 9);
                yDelta = TypeHelper.toShort(yValue, 9);
                break;
            default:
                break;
        }

        // xDelta and yDelta start at zero, so cases that move only one axis leave the other delta
        // at zero.
        glyph.points[pointIndex] = new GlyphPoint(xDelta, yDelta, onCurve);
    }

    /**
     * Turns the per-point deltas into absolute positions with running sums from (0, 0) and tracks
     * the extremes on each axis. Example: deltas (10, 20), (5, -30) and (-20, 0) visit (10, 20),
     * (15, -10) and (-5, -10), which gives bounds from (-5, -10) to (15, 20). The sums are Java
     * shorts, so each += narrows to 16 bits. With no points the result keeps the starting values:
     * minimum 32767 and maximum -32768.
     */
    protected GlyphBounds computeBounds(SimpleGlyph glyph) {
        short minX;
        short minY;
        short maxX;
        short maxY;
        short x;
        short y;

        // The extremes start at the opposite ends of the short range so that the first point
        // always replaces them.
        minX = 32767;
        minY = 32767;
        maxX = -32768;
        maxY = -32768;

        x = 0;
        y = 0;

        for (GlyphPoint point : glyph.points) {
            x += point.xDelta;
            if (x < minX) {
                minX = x;
            }
            if (x > maxX) {
                maxX = x;
            }

            y += point.yDelta;
            if (y < minY) {
                minY = y;
            }
            if (y > maxY) {
                maxY = y;
            }
        }

        return new GlyphBounds(minX, minY, maxX, maxY);
    }

    /**
     * Runs after every entry has passed through transformTable and relies on the state that method
     * left behind. When glyphs were decoded, it checks that a transformed loca entry exists, that
     * the index format is 0 or 1, and that the loca entry's original length matches the glyph
     * count. It then replaces the data, length and checksum of the glyf and loca records, which
     * must already be in records under their tags. A transformed hmtx is rejected at the end, even
     * after the glyph work has succeeded.
     */
    protected void writeTransformedTables(byte[] data, TableEntry[] entries,
                                          Dictionary<String, SfntWriter.TableRecord> records) {
        int expectedLocaLength;
        MemoryStream2 glyf;
        MemoryStream2 loca;
        SfntWriter.TableRecord locaRecord;
        SfntWriter.TableRecord glyfRecord;

        if (transformState.arrayCount != null) {
            // A transformed glyf table requires a transformed loca table as well.
            if (transformState.glyfLength == -1) {
                throw new WoffException(StringHelper.format(ERR_TRANSFORM_MISMATCH, new Object[]{TableTags.GLYF, TableTags.LOCA}));
            }

            // indexFormat comes straight from the transformed header, so any value other than 0 or
            // 1 is refused here, before it sizes the loca entries.
            if (TypeHelper.toInt(transformState.indexFormat, 8) != 0 &&
                    TypeHelper.toInt(transformState.indexFormat, 8) != 1) {
                throw new WoffException(StringHelper.format(StringHelper.join
                        (
                                new String[]
                                        {
                                                "Incorrect index format for font, {0} when acceptable",
                                                " values are [0,1]"
                                        }
                        ), new Object[]{TypeHelper.toText(transformState.indexFormat)}));
            }

            // loca has one entry per glyph plus one closing offset, each 2 bytes in format 0 and 4
            // bytes in format 1. Example: 10 glyphs in format 0 need (10 + 1) * 2 = 22 bytes, and
            // the loca entry's original length must be exactly 22.
            expectedLocaLength = (transformState.arrayCount.size() + 1) *
                    (TypeHelper.toInt(transformState.indexFormat, 8) == 0 ? 2 : 4);

            // glyfLength holds the directory index of the loca entry, as stored by transformTable,
            // so this reads the size the loca entry declares.
            if (expectedLocaLength != TypeHelper.wrap(entries[transformState.glyfLength].getOriginalLength(), 10)) {
                throw new WoffException(StringHelper.format(StringHelper.join
                                (new String[]{"Original length for transformed 'loca' table must be {0}",
                                        ", but acual value is {1}"}),
                        new Object[]{TypeHelper.toText(expectedLocaLength),
                                TypeHelper.toText(entries[transformState.glyfLength].getOriginalLength())}));
            }

            // Both streams are disposed in finally blocks, inner first, whether or not writing or
            // the record lookup throws.
            glyf = new MemoryStream2();
            try {
                loca = new MemoryStream2();
                try {
                    // The glyph count comes from the decoded list, the same count used in the
                    // length check above, so the loca written here has the size just verified.
                    writeGlyfAndLoca(glyf, loca, transformState, transformState.arrayCount.size());

                    loca.close();
                    glyf.close();

                    locaRecord = records.get_Item(TableTags.LOCA);
                    glyfRecord = records.get_Item(TableTags.GLYF);

                    // Each record gets a fresh array from toArray, and its length and checksum are
                    // recomputed from that array, so all three fields stay consistent.
                    locaRecord.data = loca.toArray();
                    locaRecord.length = TypeHelper.wrap(locaRecord.data.length, 9);
                    locaRecord.checksum = FontTableEntry.computeChecksum(locaRecord.data);

                    glyfRecord.data = glyf.toArray();
                    glyfRecord.length = TypeHelper.wrap(glyfRecord.data.length, 9);
                    glyfRecord.checksum = FontTableEntry.computeChecksum(glyfRecord.data);
                } finally {
                    if (loca != null) {
                        loca.dispose();
                    }
                }
            } finally {
                if (glyf != null) {
                    glyf.dispose();
                }
            }
        } else if (transformState.glyfLength != -1) {
            // Reached when a transformed loca was seen but no transformed glyf was decoded, so
            // there is nothing to rebuild loca from.
            throw new WoffException(StringHelper.format(ERR_TRANSFORM_MISMATCH, new Object[]{TableTags.LOCA, TableTags.GLYF}));
        }

        // locaIndex is set only by a transformed hmtx entry in transformTable; -1 means no such
        // entry was seen.
        if (transformState.locaIndex != -1) {
            throw new WoffException(StringHelper.join
                    (
                            new String[]
                                    {
                                            "'hmtx' table presented in font in transformed version, which is not supported",
                                            " by current version of Aspose.Font"
                                    }
                    ));
        }
    }

    /// <summary>
    /// Reads glyph instructions from cursor into glyph object
    /// </summary>
    /// <param name="glyph">The glyph.</param>
    /// <param name="cursor">The cursor.</param>
    protected void readGlyphInstructions(Glyph glyph, final GlyphStreamReader.Cursor cursor) {
        // Reads the instruction length as a 255UShort from the glyphsSize stream through the
        // cursor's readFlagOfGlyph, so it continues right after the glyph's coordinate bytes. It
        // then takes that many bytes from the instructions stream. instructionLength is always
        // stored, but instructions is set only for a non-zero length. measureSimpleGlyph indexes
        // the array only up to the length, and measureCompositeGlyph reads it only when the length
        // is non-zero. A non-zero length with an empty instructions stream throws.
        int length;

        length = read255UShortFrom(new ByteSource() {
            @Override
            public byte readByte() {
                return cursor.readFlagOfGlyph();
            }
        });

        glyph.instructionLength = length;

        if (TypeHelper.toInt(length, 8) != 0) {
            if (cursor.getReader().isEmpty()) {
                throw new WoffException("Attempt to read instructions when instruction stream is empty");
            }

            glyph.instructions = cursor.getReader().readFlagBytes(cursor.getState(), TypeHelper.toUnsignedInt(length, 8));
        }
    }

    /// <summary>
    /// Reads the tag of the table entry. Known tags are selected by the tag index from the flags,
    /// index 63 means that the tag follows in the reader.
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <param name="entry">The entry to receive the tag.</param>
    protected void setTableTag(BinaryReader reader, TableEntry entry) {
        // Maps the six-bit tag index from the flags byte to a four-character tag. Indices 0 to 62
        // follow the same order as the constants in TableTags, and index 63 reads the tag itself
        // from the reader. That is why readTableEntry calls this before reading any length.
        switch ((int) entry.getTagIndex()) {
            case 0:
                entry.setTag("cmap");
                break;
            case 1:
                entry.setTag("head");
                break;
            case 2:
                entry.setTag("hhea");
                break;
            case 3:
                entry.setTag("hmtx");
                break;
            case 4:
                entry.setTag("maxp");
                break;
            case 5:
                entry.setTag("name");
                break;
            case 6:
                entry.setTag("OS/2");
                break;
            case 7:
                entry.setTag("post");
                break;
            case 8:
                // Tags always have four characters, so shorter names keep their trailing space;
                // comparisons with TableTags depend on it.
                entry.setTag("cvt ");
                break;
            case 9:
                entry.setTag("fpgm");
                break;
            case 10:
                entry.setTag("glyf");
                break;
            case 11:
                entry.setTag("loca");
                break;
            case 12:
                entry.setTag("prep");
                break;
            case 13:
                entry.setTag("CFF ");
                break;
            case 14:
                entry.setTag("VORG");
                break;
            case 15:
                entry.setTag("EBDT");
                break;
            case 16:
                entry.setTag("EBLC");
                break;
            case 17:
                entry.setTag("gasp");
                break;
            case 18:
                entry.setTag("hdmx");
                break;
            case 19:
                entry.setTag("kern");
                break;
            case 20:
                entry.setTag("LTSH");
                break;
            case 21:
                entry.setTag("PCLT");
                break;
            case 22:
                entry.setTag("VDMX");
                break;
            case 23:
                entry.setTag("vhea");
                break;
            case 24:
                entry.setTag("vmtx");
                break;
            case 25:
                entry.setTag("BASE");
                break;
            case 26:
                entry.setTag("GDEF");
                break;
            case 27:
                entry.setTag("GPOS");
                break;
            case 28:
                entry.setTag("GSUB");
                break;
            case 29:
                entry.setTag("EBSC");
                break;
            case 30:
                entry.setTag("JSTF");
                break;
            case 31:
                entry.setTag("MATH");
                break;
            case 32:
                entry.setTag("CBDT");
                break;
            case 33:
                entry.setTag("CBLC");
                break;
            case 34:
                entry.setTag("COLR");
                break;
            case 35:
                entry.setTag("CPAL");
                break;
            case 36:
                entry.setTag("SVG ");
                break;
            case 37:
                entry.setTag("sbix");
                break;
            case 38:
                entry.setTag("acnt");
                break;
            case 39:
                entry.setTag("avar");
                break;
            case 40:
                entry.setTag("bdat");
                break;
            case 41:
                entry.setTag("bloc");
                break;
            case 42:
                entry.setTag("bsln");
                break;
            case 43:
                entry.setTag("cvar");
                break;
            case 44:
                entry.setTag("fdsc");
                break;
            case 45:
                entry.setTag("feat");
                break;
            case 46:
                entry.setTag("fmtx");
                break;
            case 47:
                entry.setTag("fvar");
                break;
            case 48:
                entry.setTag("gvar");
                break;
            case 49:
                entry.setTag("hsty");
                break;
            case 50:
                entry.setTag("just");
                break;
            case 51:
                entry.setTag("lcar");
                break;
            case 52:
                entry.setTag("mort");
                break;
            case 53:
                entry.setTag("morx");
                break;
            case 54:
                entry.setTag("opbd");
                break;
            case 55:
                entry.setTag("prop");
                break;
            case 56:
                entry.setTag("trak");
                break;
            case 57:
                entry.setTag("Zapf");
                break;
            case 58:
                entry.setTag("Silf");
                break;
            case 59:
                entry.setTag("Glat");
                break;
            case 60:
                entry.setTag("Gloc");
                break;
            case 61:
                entry.setTag("Feat");
                break;
            case 62:
                entry.setTag("Sill");
                break;
            case 63:
                // Only this index consumes four bytes after the flags byte; every other index
                // reads nothing, so the next read starts at the length field.
                entry.setTag(reader.readString(4));
                break;
            default:
                break;
        }
    }

    /// <summary>
    /// Writes glyf and loca tables to provided streams from transformed data
    /// </summary>
    /// <param name="glyf">The memory stream to receive data of converted glyf table.</param>
    /// <param name="loca">The memory stream to receive data of converted loca table.</param>
    /// <param name="state">Prepared state and transformed glyph data</param>
    /// <param name="glyphCount">Number of glyphs in table.</param>
    protected void writeGlyfAndLoca(Stream2 glyf, Stream2 loca, TransformState state, int glyphCount) {
        // Writes each glyph record to glyf and its start offset to loca in glyph order, then one
        // closing loca entry with the end offset. offset is the running total of earlier glyph
        // lengths and is updated before the current glyph is written, so entry i is where glyph i
        // begins. Example: glyph lengths 30, 0 and 42 give loca offsets 0, 30 and 30, and a
        // closing 72. Simple glyphs with zero contours write nothing and take zero length.
        int glyphLength;
        int offset;
        BigEndianWriter glyfWriter;
        BigEndianWriter locaWriter;

        glyphLength = 0;
        offset = 0;

        glyfWriter = new BigEndianWriter(glyf, false);
        try {
            locaWriter = new BigEndianWriter(loca, false);
            try {
                for (int i = 0; i < glyphCount; i++) {
                    Glyph glyph = state.arrayCount.get_Item(i);
                    offset += glyphLength;

                    // Any glyph that is not a SimpleGlyph is written as a CompositeGlyph, which
                    // covers the two types decodeGlyphs creates.
                    if (TypeHelper.isInstance(glyph, SimpleGlyph.class)) {
                        // Checking contourCount first means empty glyphs, which have no points and
                        // no bounds, never reach the measure methods.
                        if (glyph.contourCount == 0) {
                            glyphLength = 0;
                        } else {
                            glyphLength = measureSimpleGlyph(glyfWriter, TypeHelper.cast(glyph, SimpleGlyph.class));
                        }
                    } else {
                        glyphLength = measureCompositeGlyph(glyfWriter, TypeHelper.cast(glyph, CompositeGlyph.class));
                    }

                    writeLocaEntry(locaWriter, state.indexFormat, TypeHelper.wrap(offset, 9));
                }

                // offset + glyphLength is the end of the last glyph, which is the total glyf size.
                // With zero glyphs both values are 0, and loca holds only this entry.
                writeLocaEntry(locaWriter, state.indexFormat, TypeHelper.wrap(offset + glyphLength, 9));
            } finally {
                if (locaWriter != null) {
                    locaWriter.dispose();
                }
            }
        } finally {
            if (glyfWriter != null) {
                glyfWriter.dispose();
            }
        }
    }

    /// <summary>
    /// Measures/writes simple glyph to specified writer
    /// </summary>
    /// <param name="writer">The writer.</param>
    /// <param name="glyph">The glyph to measure.</param>
    /// <returns>Size of the glyph record</returns>
    protected int measureSimpleGlyph(BigEndianWriter writer, SimpleGlyph glyph) {
        // Writes a simple glyph record and returns its size by adding the counts the writer's
        // methods return. The record holds the header, the contour end points, the instruction
        // length and bytes, one flag per point, and then all x deltas followed by all y deltas as
        // 16-bit values. Example, if each short write reports 2 bytes: one contour, three points
        // and no instructions give 10 + 2 + 2 + 3 + 6 + 6 = 29 bytes, padded to 30. Records are
        // kept even because format-0 loca stores offsets divided by two.
        int length;
        int instrLength;
        length = measureGlyphHeader(writer, glyph);

        for (int i = 0, count = glyph.contourCount; i < count; i++) {
            length += writer.writeUShort(glyph.endPoints[i]);
        }

        // Both the length written and the number of instruction bytes copied come from
        // instructionLength, so a glyph with length zero needs no instructions array.
        instrLength = TypeHelper.toUnsignedInt(glyph.instructionLength, 8);

        length += writer.writeUShort(TypeHelper.toInt(instrLength, 9));
        for (int i = 0; i < instrLength; i++) {
            writer.writeInt8(glyph.instructions[i]);
            length++;
        }

        // write flags
        for (GlyphPoint point : glyph.points) {
            // encodeFlag sets only the on-curve bit, so no flag marks a short or repeated
            // coordinate, and every coordinate below has to be a full 16-bit delta. Changing
            // encodeFlag means changing these loops along with it.
            writer.writeInt8(encodeFlag(point));
            length++;
        }

        for (GlyphPoint point : glyph.points) {
            length += writer.writeShort(point.xDelta);
        }

        for (GlyphPoint point : glyph.points) {
            length += writer.writeShort(point.yDelta);
        }

        // A single zero byte evens out an odd length. writeGlyfAndLoca counts the pad as part of
        // the glyph, so the next glyph starts at an even offset.
        if ((length % 2) != 0) {
            writer.writeInt8((byte) 0);
            length++;
        }

        return length;
    }

    /// <summary>
    /// Measures/writes composite glyph to specified writer
    /// </summary>
    /// <param name="glyf">The glyf replacement stream.</param>
    /// <param name="glyph">The glyph to measure.</param>
    /// <returns>Size of the glyph record</returns>
    protected int measureCompositeGlyph(BigEndianWriter glyf, CompositeGlyph glyph) {
        // Writes the header, then each component's flags word followed by its raw bytes as read,
        // then the instruction length and bytes when the stored length is non-zero, and pads the
        // record to an even length. Component bytes are never resized, so the flags and data must
        // still agree as they did when read. Example, if each short write reports 2: one component
        // with flags 0x0000 and 4 data bytes, without instructions, gives 10 + 2 + 4 = 16 bytes
        // and needs no padding.
        int result;
        result = measureGlyphHeader(glyf, glyph);

        for (GlyphComponent component : glyph.components) {
            result += glyf.writeUShort(component.flags);
            glyf.writeBytes(component.data);
            result += component.data.length;
        }

        // Instructions are written only when a length was read, and readCompositeGlyph reads one
        // only if some component had the 0x0100 bit, so the flags and the written data stay in
        // step.
        if (TypeHelper.toInt(glyph.instructionLength, 8) != 0) {
            result += glyf.writeUShort(TypeHelper.toInt(glyph.instructionLength, 8));
            for (byte instruction : glyph.instructions) {
                glyf.writeInt8(instruction);
                result++;
            }
        }

        if ((result % 2) != 0) {
            glyf.writeInt8((byte) 0);
            result++;
        }

        return result;
    }

    /// <summary>
    /// Measures/writes glyph header to specified writer
    /// </summary>
    /// <param name="glyf">The writer.</param>
    /// <param name="glyph">The glyph to measure.</param>
    /// <returns>Size of the header</returns>
    protected int measureGlyphHeader(BigEndianWriter glyf, Glyph glyph) {
        // Writes the contour count and then the bounds in the order xMin, yMin, xMax, yMax, and
        // returns the summed byte counts: 10 if each short write reports 2. bounds must not be
        // null, which is why empty glyphs never reach this method.
        return
                glyf.writeShort(glyph.contourCount) +
                        glyf.writeShort(glyph.bounds.getXMin()) +
                        glyf.writeShort(glyph.bounds.getYMin()) +
                        glyf.writeShort(glyph.bounds.getXMax()) +
                        glyf.writeShort(glyph.bounds.getYMax());
    }

    /// <summary>
    /// Encodes the flag for glyph point
    /// </summary>
    /// <param name="point">The point.</param>
    /// <returns>Encoded byte with all flags</returns>
    protected byte encodeFlag(GlyphPoint point) {
        // Yields 1 for an on-curve point and 0 otherwise; no other flag bit is ever produced.
        int result;
        result = point.onCurve ? 1 : 0;

        return TypeHelper.toByte(result, 9);
    }

    /// <summary>
    /// Writes the loca table entry depending on index format value
    /// </summary>
    /// <param name="loca">The binary writer used for loca table.</param>
    /// <param name="indexFormat">The index format.</param>
    /// <param name="value">The offset to write to table.</param>
    protected void writeLocaEntry(BigEndianWriter loca, int indexFormat, long value) {
        // Format 0 stores half the byte offset in 16 bits, and format 1 stores the full offset in
        // 32 bits. Example: offset 72 is written as 36 in format 0 and as 72 in format 1. Format 0
        // depends on every offset being even, which the padding in the measure methods keeps true.
        if (TypeHelper.toInt(indexFormat, 8) == 0) {
            loca.writeUShort(TypeHelper.toInt(TypeHelper.wrap((TypeHelper.wrap(value, 10) / 2L), 10), 10));
        } else {
            loca.writeUInt32Alias(value);
        }
    }

    /**
     * Bytes left between the reader's current position and the end of its data.
     */
    protected long bytesRemaining(BinaryReader reader) {
        return reader.getLength() - reader.getPosition();
    }

    /// <summary>
    /// Reads a 255UShort value from data stream using BinaryReader.
    /// </summary>
    /// <param name="reader">The BinaryReader used to read value.</param>
    /// <returns>Decoded value.</returns>
    protected int read255UShort(BinaryReader reader) {
    /**
     value				Auxiliary name
     253				wordCode
     254				oneMoreByteCode2
     255				oneMoreByteCode1
     **/
        final int code255, code254, code253;
        // Decodes a variable-length unsigned value of one to three bytes. Lead 253 means a
        // big-endian 16-bit word follows, 255 adds the next byte to 253, and 254 adds the next
        // byte to 506. Any other lead is converted through TypeHelper.toInt and returned as the
        // value. Examples: 255 then 10 gives 263; 254 then 10 gives 516; 253 then 0x01 0x02 gives
        // 258; 100 alone gives 100.
        int value;
        code255 = 255;
        code254 = 254;
        code253 = 253;

        byte lead = reader.readByteChecked();

        if (TypeHelper.toUnsignedInt(lead, 6) == TypeHelper.toInt(code253, 8)) {
            // highByte is the following byte shifted into bits 8 to 15 and masked to them; lowByte
            // is masked to its low eight bits before the two are combined with OR.
            int highByte = TypeHelper.toInt(TypeHelper.toUnsignedInt(TypeHelper.toInt(TypeHelper.toInt(TypeHelper.toInt(reader.readByteChecked(), 6), 8) << 8, 9), 8) & 0xff00, 9);
            int lowByte = TypeHelper.toInt(reader.readByteChecked(), 6);
            value = TypeHelper.toInt(TypeHelper.toUnsignedInt(highByte, 8) | TypeHelper.toUnsignedInt(TypeHelper.toInt(TypeHelper.toUnsignedInt(lowByte, 8) & 0xff, 9), 8), 9);
        } else if (TypeHelper.toUnsignedInt(lead, 6) == TypeHelper.toInt(code255, 8)) {
            value = TypeHelper.toInt(TypeHelper.toUnsignedInt(TypeHelper.toInt(reader.readByteChecked(), 6), 8) + TypeHelper.toUnsignedInt(code253, 8), 9);
        } else if (TypeHelper.toUnsignedInt(lead, 6) == TypeHelper.toInt(code254, 8)) {
            value = TypeHelper.toInt(TypeHelper.toUnsignedInt(TypeHelper.toInt(reader.readByteChecked(), 6), 8) + TypeHelper.toUnsignedInt(code253, 8) * 2, 9);
        } else {
            value = TypeHelper.toInt(lead, 6);
        }

        return value;
    }

    /// <summary>
    /// Reads a UIntBase128 value.
    /// </summary>
    /// <param name="reader">The reader.</param>
    /// <param name="readValue">The read value.</param>
    /// <returns><c>true</c> if read operation successful, <c>false</c> otherwise.</returns>
    protected boolean readUIntBase128(BinaryReader reader, long[] readValue) {
        // Decodes an unsigned value stored seven bits per byte, most significant group first,
        // where the top bit of each byte means more bytes follow. It returns false instead of
        // throwing when the value cannot be decoded, and readValue[0] then stays 0. Bytes already
        // read stay consumed in either case. Example: 0x3F gives 63, and 0x81 0x00 gives 1 << 7 |
        // 0 = 128.
        long accum = 0;
        readValue[0] = 0;

        for (int i = 0; i < 5; i++) {
            byte next = reader.readByteChecked();

            // Rejecting a leading 0x80 forbids a leading zero group, so each value has only one
            // accepted encoding.
            if (i == 0 && TypeHelper.toUnsignedInt(next, 6) == 0x80) {
                return false;
            }

            // If any of the top seven bits of a 32-bit value are already set, the next seven-bit
            // shift would carry past 32 bits, so the read fails before shifting.
            if (TypeHelper.wrap(TypeHelper.wrap(accum, 10) & 0xFE000000L, 10) != 0L) {
                return false;
            }

            accum = TypeHelper.wrap(TypeHelper.wrap(TypeHelper.wrap(TypeHelper.wrap(TypeHelper.wrap(accum, 10) << 7, 10), 10), 10)
                    | TypeHelper.wrap(TypeHelper.wrap(TypeHelper.toUnsignedInt(next, 6) & 0x7f, 9), 10), 10);

            if ((TypeHelper.toUnsignedInt(next, 6) & 0x80) == 0) {
                readValue[0] = accum;
                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Read <i>UShort255</i> from specified stream
    /// </summary>
    /// <param name="source">The stream read byte by byte.</param>
    /// <returns>Decoded value.</returns>
    protected int read255UShortFrom(ByteSource source) {
    /**
     value				Auxiliary name
     253				wordCode
     254				oneMoreByteCode2
     255				oneMoreByteCode1
     **/
        final int code255, code254, code253;
        // Same decoding as read255UShort, but each byte comes from source.readByte(), so the
        // source decides which stream and position supply the bytes. readSimpleGlyph and
        // readGlyphInstructions pass sources backed by different streams of the same cursor.
        int value, highByte, lowByte;
        byte lead;

        code255 = 255;
        code254 = 254;
        code253 = 253;

        lead = source.readByte();

        if (TypeHelper.toUnsignedInt(lead, 6) == TypeHelper.toInt(code253, 8)) {
            highByte = TypeHelper.toInt(TypeHelper.toUnsignedInt(TypeHelper.toInt(TypeHelper.toInt(TypeHelper.toInt(source.readByte(), 6), 8) << 8, 9), 8) & 0xff00, 9);
            lowByte = TypeHelper.toInt(source.readByte(), 6);
            value = TypeHelper.toInt(TypeHelper.toUnsignedInt(highByte, 8) | TypeHelper.toUnsignedInt(TypeHelper.toInt(TypeHelper.toUnsignedInt(lowByte, 8) & 0xff, 9), 8), 9);
        } else if (TypeHelper.toUnsignedInt(lead, 6) == TypeHelper.toInt(code255, 8)) {
            value = TypeHelper.toInt(TypeHelper.toUnsignedInt(TypeHelper.toInt(source.readByte(), 6), 8) + TypeHelper.toUnsignedInt(253, 8), 9);
        } else if (TypeHelper.toUnsignedInt(lead, 6) == TypeHelper.toInt(code254, 8)) {
            value = TypeHelper.toInt(TypeHelper.toUnsignedInt(TypeHelper.toInt(source.readByte(), 6), 8) + TypeHelper.toUnsignedInt(253, 8) * 2, 9);
        } else {
            value = TypeHelper.toInt(lead, 6);
        }

        return value;
    }

    /// <summary>
    /// Read <i>UIntBase128</i> from specified stream
    /// </summary>
    /// <param name="source">Stream with data.</param>
    /// <param name="readValue"> The read value.</param>
    /// <returns><c>true</c> if successful; otherwise, <c>false</c>.</returns>
    protected boolean readUIntBase128From(ByteSource source, long[] readValue) {
        // Same rules and failure cases as readUIntBase128, but bytes come from a ByteSource
        // instead of a BinaryReader; on failure the bytes taken so far remain consumed from the
        // source.
        long accum;
        byte next;

        accum = 0;
        readValue[0] = 0;

        for (int i = 0; i < 5; i++) {
            next = source.readByte();

            if (i == 0 && TypeHelper.toUnsignedInt(next, 6) == 0x80) {
                return false;
            }

            if (TypeHelper.wrap(TypeHelper.wrap(accum, 10) & 0xFE000000L, 10) != 0L) {
                return false;
            }

            accum = TypeHelper.wrap(TypeHelper.wrap(TypeHelper.wrap(TypeHelper.wrap(TypeHelper.wrap(accum, 10) << 7, 10), 10), 10)
                    | TypeHelper.wrap(TypeHelper.wrap(TypeHelper.toUnsignedInt(next, 6) & 0x7f, 9), 10), 10);

            if ((TypeHelper.toUnsignedInt(next, 6) & 0x80) == 0) {
                readValue[0] = accum;
                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Represents byte source
    /// </summary>
    protected abstract static class ByteSource extends Delegate {
        /**
         * Supplies the next byte. Each call has to advance whatever position backs the source,
         * since the decoders call it repeatedly and never rewind.
         */
        public abstract byte readByte();

        /**
         * Starts a task through TaskRunner whose action calls readByte and hands the byte to
         * pushResult; asyncCallback and asyncState pass to the TaskAction unchanged.
         */
        public final TaskHandle createReadTask(AsyncCallback asyncCallback, Object asyncState) {
            return TaskRunner.start(new TaskAction(this, asyncCallback, asyncState) {
                @Override
                public void execute() {
                    ByteSource.this.pushResult(ByteSource.this.readByte());
                }
            });
        }

        /**
         * Runs the given task through TaskRunner.run and converts the value from peekResult to a
         * byte, so it expects a handle that createReadTask produced on this same source.
         */
        public final byte resolveByte(TaskHandle task) {
            TaskRunner.run(this, task);
            return TypeHelper.convertTo(peekResult(), byte.class).byteValue();
        }
    }

    /**
     * Helper class to read big endian data types from byte arrays
     */
    static class BigEndianReader {
        /**
         * Combines two unsigned bytes big-endian, so offset + 1 must lie inside the array.
         * Example: 0x01 0x02 gives 258.
         */
        public static int readUShort(byte[] data, int offset) {
            return TypeHelper.toInt((TypeHelper.toUnsignedInt(data[offset], 6) << 8) + TypeHelper.toUnsignedInt(data[offset + 1], 6), 9);
        }

        /**
         * Four bytes big-endian, most significant first. Example: 0x00 0x01 0x00 0x00 gives 65536.
         */
        public static long readUInt32(byte[] data, int offset) {
            return TypeHelper.wrap((TypeHelper.toUnsignedInt(data[offset], 6) << 24)
                    + (TypeHelper.toUnsignedInt(data[offset + 1], 6) << 16)
                    + (TypeHelper.toUnsignedInt(data[offset + 2], 6) << 8)
                    + (TypeHelper.toUnsignedInt(data[offset + 3], 6) << 0), 9);
        }

        /**
         * Eight bytes big-endian into a long, first byte most significant; offset + 7 must lie
         * inside the array.
         */
        public static long readLong64(byte[] data, int offset) {
            return (TypeHelper.toUnsignedLong(data[offset], 6) << 56)
                    + (TypeHelper.toUnsignedLong(data[offset + 1], 6) << 48)
                    + (TypeHelper.toUnsignedLong(data[offset + 2], 6) << 40)
                    + (TypeHelper.toUnsignedLong(data[offset + 3], 6) << 32)
                    + (TypeHelper.toUnsignedLong(data[offset + 4], 6) << 24)
                    + (TypeHelper.toUnsignedLong(data[offset + 5], 6) << 16)
                    + (TypeHelper.toUnsignedLong(data[offset + 6], 6) << 8)
                    + (TypeHelper.toUnsignedLong(data[offset + 7], 6) << 0);
        }

        /**
         * Reads the same four bytes as readUInt32 and converts the result to an int through
         * TypeHelper.toUnsignedInt.
         */
        public static int readInt32(byte[] data, int offset) {
            return TypeHelper.toUnsignedInt(readUInt32(data, offset), 10);
        }

        /**
         * The same two bytes as readUShort, converted to a signed short through
         * TypeHelper.toShort.
         */
        public static short readShort(byte[] data, int offset) {
            return TypeHelper.toShort(readUShort(data, offset), 8);
        }

        /**
         * Same byte order as readLong64, but each byte is converted with
         * TypeHelper.toUnsignedValue.
         */
        public static long readULong64(byte[] data, int offset) {
            return (TypeHelper.toUnsignedValue(data[offset], 6) << 56) +
                    (TypeHelper.toUnsignedValue(data[offset + 1], 6) << 48) +
                    (TypeHelper.toUnsignedValue(data[offset + 2], 6) << 40) +
                    (TypeHelper.toUnsignedValue(data[offset + 3], 6) << 32) +
                    (TypeHelper.toUnsignedValue(data[offset + 4], 6) << 24) +
                    (TypeHelper.toUnsignedValue(data[offset + 5], 6) << 16) +
                    (TypeHelper.toUnsignedValue(data[offset + 6], 6) << 8) +
                    (TypeHelper.toUnsignedValue(data[offset + 7], 6) << 0);
        }

        /**
         * Reads a 16.16 fixed-point number: the signed whole part from the first two bytes, plus
         * the next two bytes divided by 65536. Example: 0x00 0x01 0x80 0x00 gives 1 + 32768 /
         * 65536 = 1.5.
         */
        public static float readFixed(byte[] data, int offset) {
            float value = 0.0F;
            return (float) readShort(data, offset) + TypeHelper.toUnsignedInt(readUShort(data, offset + 2), 8) / 65536.0F;
        }

        /**
         * Helper method to read one byte at specified offset
         *
         * @param data   The data.
         * @param offset The offset.
         * @return Byte value at specified offset
         */
        public static byte readByteAt(byte[] data, int offset) {
            return data[offset];
        }
    }

    /// <summary>
    /// This class helps to decode all streams in current glyf table. It uses stream and seek capabilities
    /// provided by BinaryReader but "remembers" current position in each kind of stream internally
    /// </summary>
    protected static class GlyphStreamReader implements Disposable {
        /**
         * data, offset and length are kept as passed. Reads go through reader over a stream that
         * wraps the whole array, so every seek adds offset to reach the glyf block.
         */
        private byte[] data;
        private int offset;
        private int length;
        private boolean disposed = false;

        private BinaryReader reader;
        private DataStream stream;
        private float version;
        private int numGlyphs;
        private int indexFormat;
        /**
         * Sizes of the sub-streams as declared in the transformed header, in the order the streams
         * follow it.
         */
        private long nContoursSize;
        private long nPointsSize;
        private long flagsSize;
        private long glyphsSize;
        private long compositeSize;
        private long bboxSize;
        private long instructionsSize;
        private long bboxBitmapSize;

        // Offsets of the data streams, relative to the start of the table
        private int headerSize;
        /**
         * Each of these offsets is the header size plus the sizes of every stream up to and
         * including the one in its name, so it marks where the next stream begins. nContoursOffset
         * is the start of the nPointsSize stream, compositeOffset is the start of the bbox stream,
         * and bboxOffset is the first bbox record after the bitmap.
         */
        private int nContoursOffset;
        private int nPointsOffset;
        private int flagsOffset;
        private int glyphsOffset;
        private int compositeOffset;
        private int bboxOffset;
        private int instructionsOffset;

        /**
         * Initializes a new instance of the <see cref="GlyphStreamReader"/> class.
         */
        public GlyphStreamReader(byte[] data, int offset, int length) {
            // Parses the transformed header at offset and lays the sub-streams out end to end
            // after it. Example: with a 36-byte header and stream sizes 20, 30, 40, 50 and 10, the
            // next offsets are 56, 86, 126, 176 and 186, relative to offset.
            this.data = data;
            this.offset = offset;
            this.length = length;

            stream = new ByteArrayDataStream(data);

            reader = new BinaryReader(stream);
            reader.seek(offset);

            version = reader.readFixed();
            numGlyphs = reader.readUInt16();
            indexFormat = reader.readUInt16();

            nContoursSize = reader.readUInt32();
            nPointsSize = reader.readUInt32();
            flagsSize = reader.readUInt32();
            glyphsSize = reader.readUInt32();
            compositeSize = reader.readUInt32();
            bboxSize = reader.readUInt32();
            instructionsSize = reader.readUInt32();

            // headerSize is measured from the reader's position, and every stream offset below is
            // relative to offset, not to the start of the array.
            headerSize = TypeHelper.toUnsignedInt(reader.getPosition(), 11) - offset;

            nContoursOffset = headerSize + TypeHelper.toUnsignedInt(nContoursSize, 10);
            nPointsOffset = nContoursOffset + TypeHelper.toUnsignedInt(nPointsSize, 10);
            flagsOffset = nPointsOffset + TypeHelper.toUnsignedInt(flagsSize, 10);
            glyphsOffset = flagsOffset + TypeHelper.toUnsignedInt(glyphsSize, 10);
            compositeOffset = glyphsOffset + TypeHelper.toUnsignedInt(compositeSize, 10);
            // The bbox stream begins with one bit per glyph, rounded up to whole 32-bit words.
            // Example: 100 glyphs give floor(131 / 32) = 4 words, so 16 bytes of bitmap come
            // before the bbox records.
            bboxBitmapSize = TypeHelper.wrap(4.0 * MathHelper.Floor(TypeHelper.toDouble(TypeHelper.toUnsignedInt(numGlyphs, 8) + 31, 9) / 32.0), 14);
            bboxOffset = compositeOffset + TypeHelper.toUnsignedInt(bboxBitmapSize, 10);
            // The instructions stream starts after the bbox records, whose size is bboxSize minus
            // the bitmap size.
            instructionsOffset = bboxOffset + TypeHelper.toUnsignedInt(TypeHelper.wrap(bboxSize, 10) - TypeHelper.wrap(bboxBitmapSize, 10), 10);
        }

        /**
         * Gets the number of glyphs in current glyf table.
         */
        public int getNumGlyphs() {
            return numGlyphs;
        }

        /**
         * Gets the format of loca table offsets.
         */
        public int getIndexFormat() {
            return indexFormat;
        }

        /**
         * Gets a value indicating whether current table contains no data in instruction stream.
         */
        public boolean isEmpty() {
            // Checks only the declared size of the instructions stream, not how much of it has
            // been read.
            return TypeHelper.wrap(instructionsSize, 10) == 0L;
        }

        /**
         * Reads the signed word with specified index, starting from zero, that follows the header.
         */
        public short readLocaShort(int index) {
            // Seeks straight into the contour count stream after the header, two bytes per glyph,
            // so the result does not depend on ReadPositions.
            reader.seek(offset + headerSize + 2 * index);
            return reader.readInt16();
        }

        /**
         * Reads next flag byte
         */
        public byte readFlagByte(ReadPositions state) {
            // Reads the next byte of the stream starting at nContoursOffset, which is the
            // nPointsSize stream, and advances state.locaOffset; readSimpleGlyph reads per-contour
            // point counts this way.
            reader.seek(offset + nContoursOffset + state.locaOffset);
            byte result = reader.readByteChecked();
            state.locaOffset++;
            return result;
        }

        /**
         * Reads one byte at the specified index.
         */
        public byte readGlyphByte(int index) {
            // Reads by index from the stream starting at nPointsOffset, which is the flagsSize
            // stream; readNextGlyphByte passes state.flagOffset as the index.
            reader.seek(offset + nPointsOffset + index);
            return reader.readByteChecked();
        }

        /**
         * Reads just one byte and moves corresponding cursor.
         */
        public byte readNextGlyphByte(ReadPositions state) {
            byte result = readGlyphByte(state.flagOffset);
            state.flagOffset++;
            return result;
        }

        /**
         * Determines whether glyph with specified index has bbox record in bbox stream.
         */
        public boolean hasBboxFlag(int glyphIndex) {
            // Finds the glyph's bit in the bitmap at the start of the bbox stream: byte glyphIndex
            // / 8, and bit 7 - glyphIndex % 8 as passed to BitHelper.testBit. Example: glyph 10
            // uses byte 1 and bit 5. It seeks directly and moves no ReadPositions field, so it can
            // be asked any number of times.
            int byteIndex = TypeHelper.toUnsignedInt(MathHelper.Floor(TypeHelper.toDouble(glyphIndex, 9) / 8.0), 14);
            int position = this.offset + compositeOffset + byteIndex;
            reader.seek(position);
            return BitHelper.testBit(reader.readByteChecked(), 7 - glyphIndex % 8);
        }

        /**
         * Reads the bbox record.
         */
        public GlyphBounds readComponentBytes(ReadPositions state) {
            // Reads four signed 16-bit values, in the order xMin, yMin, xMax, yMax, from the bbox
            // records after the bitmap, and advances state.compositeOffset by 8. Records are
            // consumed in glyph order, but only for glyphs whose bit is set.
            reader.seek(offset + bboxOffset + state.compositeOffset);
            short xMin = reader.readInt16();
            short yMin = reader.readInt16();
            short xMax = reader.readInt16();
            short yMax = reader.readInt16();
            state.compositeOffset += 8;
            return new GlyphBounds(xMin, yMin, xMax, yMax);
        }

        /**
         * Reads byte from 'instructions' stream.
         */
        public byte readCoordByte(int index) {
            // Reads by index from the instructions stream without moving any position.
            reader.seek(offset + instructionsOffset + index);
            return reader.readByteChecked();
        }

        /**
         * Reads next byte from 'instructions' stream.
         */
        public byte readNextCoordByte(ReadPositions state) {
            // Same stream as readFlagBytes; advances state.instructionOffset by one.
            reader.seek(offset + instructionsOffset + state.instructionOffset);
            byte result = reader.readByteChecked();
            state.instructionOffset++;
            return result;
        }

        /**
         * Reads the specified number of bytes from 'instructions' stream.
         */
        public byte[] readFlagBytes(ReadPositions state, int count) {
            // Advances state.instructionOffset by the number of bytes actually returned, so the
            // next glyph's instructions start right after these.
            reader.seek(offset + instructionsOffset + state.instructionOffset);
            byte[] result = reader.readBytes(count);
            state.instructionOffset += result.length;
            return result;
        }

        /**
         * Reads specified number of bytes and moves corresponding cursor.
         */
        public byte[] readGlyphBytes(ReadPositions state, int count) {
            // Reads from the glyphsSize stream, which starts at flagsOffset, and advances
            // state.glyphOffset. Point coordinates and instruction lengths both come from here, so
            // their reads must stay in decoding order.
            reader.seek(offset + flagsOffset + state.glyphOffset);
            byte[] result = reader.readBytes(count);
            state.glyphOffset += result.length;
            return result;
        }

        /**
         * Reads component bytes
         */
        public byte[] readCompositeBytes(ReadPositions state, int count) {
            // Reads from the compositeSize stream at state.coordOffset and advances it.
            // readNextUShort reads from the same position, so a component's flags word and its
            // bytes follow one another.
            reader.seek(offset + glyphsOffset + state.coordOffset);
            byte[] result = reader.readBytes(count);
            state.coordOffset += result.length;
            return result;
        }

        /**
         * Reads the next unsigned word, which is used as component flags in composites.
         */
        public int readNextUShort(ReadPositions state) {
            // Big-endian 16-bit read from the composite stream; advances coordOffset by 2.
            reader.seek(offset + glyphsOffset + state.coordOffset);
            int result = reader.readUInt16();
            state.coordOffset += 2;
            return result;
        }

        /**
         * Disposes reader and all inner objects
         */
        @Override
        public void dispose() {
            // The disposed flag makes repeated calls do nothing. Once reader is dropped, no later
            // read can work. The underlying stream is closed only when it reports canRelease, and
            // an IOException from closing is rethrown as an unchecked exception.
            if (!disposed) {
                reader = null;
                if (stream.canRelease()) {
                    InputStream inputStream = stream.toInputStream();
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        throw new RuntimeException(ex);
                    }
                }
                disposed = true;
            }
        }

        /**
         * Class which holds current data stream and current position in all glyph streams.
         */
        public static class Cursor {
            /**
             * Bundles one reader with the ReadPositions shared across a whole decode, so callbacks
             * that read one byte at a time advance the same positions as the reader's other calls.
             */
            private GlyphStreamReader reader;
            private ReadPositions state;

            /**
             * Initializes a new instance of the <see cref="Cursor"/> class.
             */
            public Cursor(GlyphStreamReader reader, ReadPositions state) {
                this.reader = reader;
                this.state = state;
            }

            /**
             * Gets the reader used in cursor.
             */
            public GlyphStreamReader getReader() {
                return reader;
            }

            /**
             * Gets the current positions.
             */
            public ReadPositions getState() {
                return state;
            }

            /**
             * Reads the flag of the glyph.
             */
            public byte readFlagOfGlyph() {
                // Takes one byte from the glyphsSize stream through readGlyphBytes, so it advances
                // state.glyphOffset; readGlyphInstructions reads instruction lengths this way.
                byte[] flag = reader.readGlyphBytes(state, 1);
                return flag[0];
            }

            /**
             * Reads the next byte with changing reader state
             */
            public byte readNextByte() {
                // Takes one byte from the nPointsSize stream through readFlagByte, advancing
                // state.locaOffset; readSimpleGlyph reads point counts this way.
                return reader.readFlagByte(state);
            }
        }
    }

    /**
     * Class that holds all immutable information from glyph table header
     */
    protected static class GlyfHeader {
        /**
         * Parses the same transformed header as GlyphStreamReader, but directly from the array at
         * fixed field positions, and keeps no read positions.
         */
        private byte[] data;
        private int offset;
        private int length;
        private float version;
        private int numGlyphs;
        private int indexFormat;
        private long nContoursSize;
        private long nPointsSize;
        private long flagsSize;
        private long glyphsSize;
        private long compositeSize;
        private long bboxSize;
        private long instructionsSize;
        private long bboxBitmapSize;
        private int headerSize;
        private int nContoursOffset;
        private int nPointsOffset;
        private int flagsOffset;
        private int glyphsOffset;
        private int compositeOffset;
        private int bboxOffset;
        private int instructionsOffset;

        public GlyfHeader(byte[] data, int offset, int length) {
            this.data = data;
            this.offset = offset;
            this.length = length;
            this.version = BigEndianReader.readFixed(data, offset);
            this.numGlyphs = BigEndianReader.readUShort(data, offset + 4);
            this.indexFormat = BigEndianReader.readUShort(data, offset + 6);
            this.nContoursSize = BigEndianReader.readUInt32(data, offset + 8);
            this.nPointsSize = BigEndianReader.readUInt32(data, offset + 12);
            this.flagsSize = BigEndianReader.readUInt32(data, offset + 16);
            this.glyphsSize = BigEndianReader.readUInt32(data, offset + 20);
            this.compositeSize = BigEndianReader.readUInt32(data, offset + 24);
            this.bboxSize = BigEndianReader.readUInt32(data, offset + 28);
            this.instructionsSize = BigEndianReader.readUInt32(data, offset + 32);
            // The header size is fixed here and matches the 4 + 2 + 2 + 7 * 4 bytes read by the
            // field reads above.
            headerSize = 36;
            nContoursOffset = headerSize + TypeHelper.toUnsignedInt(nContoursSize, 10);
            nPointsOffset = nContoursOffset + TypeHelper.toUnsignedInt(nPointsSize, 10);
            flagsOffset = nPointsOffset + TypeHelper.toUnsignedInt(flagsSize, 10);
            glyphsOffset = flagsOffset + TypeHelper.toUnsignedInt(glyphsSize, 10);
            compositeOffset = glyphsOffset + TypeHelper.toUnsignedInt(compositeSize, 10);
            bboxBitmapSize = TypeHelper.wrap(4.0 * MathHelper.Floor(TypeHelper.toDouble(TypeHelper.toUnsignedInt(numGlyphs, 8) + 31, 9) / 32.0), 14);
            bboxOffset = compositeOffset + TypeHelper.toUnsignedInt(bboxBitmapSize, 10);
            // Unlike in GlyphStreamReader, bboxSize is overwritten here to hold only the size of
            // the bbox records after the bitmap, and instructionsOffset uses that adjusted value.
            // Both ways give the same start for the instructions stream.
            bboxSize = TypeHelper.wrap(TypeHelper.wrap(bboxSize, 10) - TypeHelper.wrap(bboxBitmapSize, 10), 10);
            instructionsOffset = bboxOffset + TypeHelper.toUnsignedInt(bboxSize, 10);
        }

        /**
         * Reads the signed word at the specified glyph index, following the header.
         */
        public short readLocaOffset(int glyphIndex) {
            // Reads the glyph's signed 16-bit contour count from the stream after the header, like
            // GlyphStreamReader.readLocaShort but without seeking.
            return BigEndianReader.readShort(data, offset + headerSize + 2 * glyphIndex);
        }

        /**
         * Decodes the 255UInt16 value directly from array of bytes
         */
        private int read255UShortAt(byte[] data, int cursor) {
      /**
       value				Auxiliary name
       253				wordCode
       254				oneMoreByteCode2
       255				oneMoreByteCode1
       **/
            final int code255, code254, code253;
            // Decodes the same 255UShort encoding straight from data, starting at cursor. The
            // index is a local copy, so its increments are not seen by the caller. The caller must
            // step past one byte, two bytes for leads 254 and 255, or three bytes for lead 253 by
            // itself. The data parameter hides the field of the same name.
            int value;

            code255 = 255;
            code254 = 254;
            code253 = 253;

            byte lead = data[cursor++];

            if (TypeHelper.toUnsignedInt(lead, 6) == TypeHelper.toInt(code253, 8)) {
                int highByte = TypeHelper.toInt(data[cursor++], 6);
                int high = TypeHelper.toInt(TypeHelper.toUnsignedInt(TypeHelper.toInt(TypeHelper.toInt(highByte, 8) << 8, 9), 8) & 0xff00, 9);
                int lowByte = TypeHelper.toInt(data[cursor++], 6);
                value = TypeHelper.toInt(TypeHelper.toUnsignedInt(high, 8) | TypeHelper.toUnsignedInt(TypeHelper.toInt(TypeHelper.toUnsignedInt(lowByte, 8) & 0xff, 9), 8), 9);
            } else if (TypeHelper.toUnsignedInt(lead, 6) == TypeHelper.toInt(code255, 8)) {
                int next = TypeHelper.toInt(data[cursor++], 6);
                value = TypeHelper.toInt(TypeHelper.toUnsignedInt(next, 8) + TypeHelper.toUnsignedInt(code253, 8), 9);
            } else if (TypeHelper.toUnsignedInt(lead, 6) == TypeHelper.toInt(code254, 8)) {
                int next = TypeHelper.toInt(data[cursor++], 6);
                value = TypeHelper.toInt(TypeHelper.toUnsignedInt(next, 8) + TypeHelper.toUnsignedInt(code253, 8) * 2, 9);
            } else {
                value = TypeHelper.toInt(lead, 6);
            }

            return value;
        }
    }

    /// <summary>
    /// Well known tags of font tables
    /// </summary>
    public static class TableTags {
        /**
         * Four-character tags in the same order as the tag indices in setTableTag, from index 0
         * for cmap to 62 for Sill. GLYF, LOCA and HMTX also serve as keys in
         * TRANSFORMED_TABLE_TAGS and in the records map.
         */
        public static final String CMAP = "cmap";
        public static final String HEAD = "head";
        public static final String HHEA = "hhea";
        public static final String HMTX = "hmtx";
        public static final String MAXP = "maxp";
        public static final String NAME = "name";
        public static final String OS2 = "OS/2";
        public static final String POST = "post";
        public static final String CVT = "cvt ";
        public static final String FPGM = "fpgm";
        public static final String GLYF = "glyf";
        public static final String LOCA = "loca";
        public static final String PREP = "prep";
        // CFF Outlines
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
        //Apple tables ---------------------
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
         * Tags are case-sensitive, so this tag is distinct from FEAT.
         */
        public static final String FEAT_UPPER = "Feat";
        public static final String SILL = "Sill";
    }

    /// <summary>
    /// State of glyph converter
    /// </summary>
    protected static class TransformState {
        /// <summary>
        /// Glyphs decoded from the transformed 'glyf' table
        /// </summary>
        public ObjectList<Glyph> arrayCount;
        /// <summary>
        /// Index of the transformed 'hmtx' entry in the table directory
        /// </summary>
        public int locaIndex;
        /// <summary>
        /// Data offset of the transformed 'hmtx' table
        /// </summary>
        public int glyfIndex;
        /// <summary>
        /// Index of the 'loca' entry in the table directory
        /// </summary>
        public int glyfLength;
        /// <summary>
        /// Format of resulting loca table
        /// </summary>
        public int indexFormat;

        /**
         * Initializes a new instance of the <see cref="TransformState"/> class.
         */
        public TransformState() {
            // -1 marks each index as not yet seen, and writeTransformedTables tests glyfLength and
            // locaIndex against it. arrayCount stays null until decodeGlyphs runs, and indexFormat
            // starts at 0.
            locaIndex = glyfIndex = glyfLength = -1;
        }
    }

    /// <summary>
    /// Positions in each of streams of glyf table data
    /// </summary>
    protected static class ReadPositions {

        /**
         * Position in the nPointsSize stream, advanced by readFlagByte.
         */
        public int locaOffset;
        /**
         * Position in the flagsSize stream, advanced by readNextGlyphByte.
         */
        public int flagOffset;
        /**
         * Position in the glyphsSize stream, advanced by readGlyphBytes for both coordinates and
         * instruction lengths.
         */
        public int glyphOffset;
        /**
         * Position in the compositeSize stream, advanced by readNextUShort and readCompositeBytes.
         */
        public int coordOffset;
        /**
         * Position among the bbox records after the bitmap, advanced 8 bytes at a time by
         * readComponentBytes.
         */
        public int compositeOffset;
        /**
         * Position in the instructions stream, advanced by readFlagBytes and readNextCoordByte.
         */
        public int instructionOffset;

        /**
         * Initializes a new instance of the <see cref="ReadPositions"/> class.
         */
        public ReadPositions() {
            // Every stream starts at its first byte. One instance has to serve a whole decode,
            // since a fresh instance midway would reread each stream from its start.
            locaOffset = flagOffset = glyphOffset = coordOffset = compositeOffset = instructionOffset = 0;
        }
    }

    /// <summary>
    /// Class that holds data for bounding box of glyph
    /// </summary>
    protected static class GlyphBounds {
        /**
         * The fields are declared in a different order from the constructor parameters; the
         * constructor takes xMin, yMin, xMax, yMax and assigns each by name.
         */
        private short minX;
        private short maxX;
        private short minY;
        private short maxY;

        /**
         * Initializes a new instance of the <see cref="GlyphBounds"/> class.
         */
        public GlyphBounds(short xMin, short yMin, short xMax, short yMax) {
            minX = xMin;
            maxX = xMax;
            minY = yMin;
            maxY = yMax;
        }

        public short getXMin() {
            return minX;
        }

        public short getYMin() {
            return minY;
        }

        public short getXMax() {
            return maxX;
        }

        public short getYMax() {
            return maxY;
        }
    }

    /// <summary>
    /// Single point, described by difference in coordinates to previous point and current state (on/off curve).
    /// </summary>
    protected static class GlyphPoint {
        /**
         * Deltas are relative to the previous point of the glyph, starting from (0, 0) for the
         * first point; computeBounds sums them, and measureSimpleGlyph writes them back unchanged.
         */
        public GlyphPoint(short xDelta, short yDelta, boolean onCurve) {
            this.xDelta = xDelta;
            this.yDelta = yDelta;
            this.onCurve = onCurve;
        }

        public short xDelta;
        public short yDelta;
        public boolean onCurve;
    }

    /// <summary>
    /// Single component for composite glyph
    /// </summary>
    protected static class GlyphComponent {
        /// <summary>
        /// Flags for current component
        /// </summary>
        public int flags;
        /// <summary>
        /// Raw data of component
        /// </summary>
        public byte[] data;
    }

    /// <summary>
    /// Glyph consisting from components
    /// </summary>
    protected static class CompositeGlyph extends Glyph {
        /// <summary>
        /// Components of the glyph
        /// </summary>
        public ObjectList<GlyphComponent> components;

        /**
         * Initializes a new instance of the <see cref="CompositeGlyph"/> class.
         */
        public CompositeGlyph(short contourCount) {
            // contourCount keeps the negative count read from the stream and is written back as is
            // in the header; components starts empty and readCompositeGlyph fills it.
            super(contourCount);
            components = new ObjectList<GlyphComponent>();
        }
    }

    /// <summary>
    /// Glyph, consisting directly from points
    /// </summary>
    protected static class SimpleGlyph extends Glyph {
        /// <summary>
        /// End points of contours
        /// </summary>
        public int[] endPoints;
        /// <summary>
        /// Array of points
        /// </summary>
        public GlyphPoint[] points;

        /**
         * Initializes a new instance of the <see cref="SimpleGlyph"/> class.
         */
        public SimpleGlyph(short contourCount) {
            // endPoints and points stay null until readSimpleGlyph fills them, so a zero-contour
            // glyph keeps both null.
            super(contourCount);
        }
    }

    /// <summary>
    /// One glyph record from glyph table
    /// </summary>
    protected static class Glyph {
        /// <summary>
        /// Number of contours
        /// </summary>
        public short contourCount;
        /// <summary>
        /// Bounds
        /// </summary>
        public GlyphBounds bounds;
        /// <summary>
        /// Size of the instructions
        /// </summary>
        public int instructionLength = 0;
        /// <summary>
        /// TrueType instructions
        /// </summary>
        public byte[] instructions;

        /**
         * Initializes a new instance of the <see cref="Glyph"/> class.
         */
        public Glyph(short contourCount) {
            // bounds stays null until a reader sets it, so only glyphs that went through
            // readSimpleGlyph or readCompositeGlyph can reach measureGlyphHeader.
            this.contourCount = contourCount;
        }
    }

    /// <summary>
    /// Entry in the table directory
    /// </summary>
    protected static class TableEntry {
        /**
         * tag stays null until setTableTag runs, and isTransformed reads it, so the tag must be
         * set first.
         */
        private String tag;
        /// <summary>
        /// Mask to extract the tag index from flags field.
        /// </summary>
        public static final long TAG_INDEX_MASK = 0x3f;
        /// <summary>
        /// Mask to extract transformation version
        /// </summary>
        private static final long TRANSFORM_VERSION_MASK = 0xc0;
        private long transformLength;
        private long originalLength;
        private byte flags;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public byte getFlags() {
            return flags;
        }

        public void setFlags(byte flags) {
            this.flags = flags;
        }

        public long getOriginalLength() {
            return originalLength;
        }

        public void setOriginalLength(long originalLength) {
            this.originalLength = originalLength;
        }

        public long getTransformLength() {
            return transformLength;
        }

        public void setTransformLength(long transformLength) {
            this.transformLength = transformLength;
        }

        public long getTagIndex() {
            // The low six bits of flags. Example: flags 0x0A give index 10, which setTableTag maps
            // to glyf; flags 0xCA give the same index.
            return TypeHelper.wrap(flags, 6) & TypeHelper.wrap(TAG_INDEX_MASK, 10);
        }

        /// <summary>
        /// Gets the transform version.
        /// </summary>
        /// <value> The transform version.</value>
        public long getTransformVersion() {
            // The top two bits are returned in place, not shifted down, so the result is 0, 0x40,
            // 0x80 or 0xC0.
            return TypeHelper.wrap(flags, 6) & TypeHelper.wrap(TRANSFORM_VERSION_MASK, 10);
        }

        /// <summary>
        /// Gets a value indicating whether this instance is transformed.
        /// </summary>
        /// <value><c>true</c> if this instance is transformed; otherwise, <c>false</c>.</value>
        public boolean isTransformed() {
            // For glyf and loca, matched ignoring case, every version value except 0xC0 counts as
            // transformed, so version bits of 0 mean transformed. For every other tag, any
            // non-zero version bits mean transformed. Example: glyf with flags 0x0A is
            // transformed, and with flags 0xCA it is not; head with flags 0x01 is not transformed.
            long version = getTransformVersion();

            if (!StringHelper.equalsIgnoreCase(tag, TableTags.GLYF) && !StringHelper.equalsIgnoreCase(tag, TableTags.LOCA)) {
                return TypeHelper.wrap(version, 10) != 0L;
            } else {
                return TypeHelper.wrap(version, 10) != TypeHelper.wrap(TRANSFORM_VERSION_MASK, 10);
            }
        }
    }
}
