/*
 * Reads TrueType glyph records from a glyph table stream and rebuilds a new glyph table from a
 * chosen set of parsed glyphs. On the read path getGlyph calls loadGlyph, which calls parseGlyph:
 * it takes horizontal metrics, finds the glyph's byte range from the loca offsets, and hands the
 * record to the simple or composite parser; the composite parser calls parseGlyph again for each
 * component and shares one counter across those calls. On the write path mergeGlyphMaps or
 * copyGlyphs first call reset, then for each glyph getGlyphData compiles or reuses bytes into
 * glyphCache, with keyIndex mapping glyph keys to cache slots, and appendGlyphData grows the loca,
 * hhea, hmtx and maxp tables. After reset the table is in raw mode: reads come from
 * buildFontSource, an in-memory concatenation of the cache that is rebuilt after every cache
 * change, and the table offset becomes 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ClassMarker;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.StreamException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Glyf table - stores glyph information (contours)
 */
public class GlyfTable extends FontTable {
    /**
     * Glyph cache
     */
    private GenericList<byte[]> glyphCache = new GenericList<byte[]>();
    /**
     * Glyph key index (StreamHash - Offset)
     */
    private Dictionary3<String, Integer> keyIndex = new Dictionary3<String, Integer>();
    /**
     * Font source stream
     */
    private FontStream newFontSource = null;
    /**
     * Four-character table tag, returned by getTag; TABLE_NAME holds the same text.
     */
    static final String TAG = "glyf";
    static final String TABLE_NAME = "glyf";

    public static String getTag() {
        return TAG;
    }

    GlyfTable(TrueTypeFont3 font, TrueTypeFont fontFile) {
        super(font, fontFile);
    }

    /**
     * .Ctor Glyf table
     *
     * @param directory Table directory
     * @param offset    Table offset
     * @param size      Table size
     * @param checksum  Table checksum
     */
    GlyfTable(PathNode directory, long offset, long size, long checksum) {
        super(directory, offset, size, checksum);
    }

    /**
     * Accepts indices from 0 up to one below the maxp glyph count. Only the low 16 bits of that
     * count are used, so it is read as an unsigned 16-bit value.
     */
    public boolean hasGlyph(int index) {
        return index >= 0 && index < (getFont().getMaxp().getNumGlyphs() & 0xffff);
    }

    /**
     * Read glyph information
     *
     * @param index Glyph index
     * @return Glyph information
     */
    public DrawingObject getGlyph(long index) {
        // Only directories in Ttf format check the index against the maxp glyph count, and any
        // index above that count gives null. Other formats go straight to loadGlyph.
        if (getDirectory().getFormat() == FontFormat2.Ttf && !(index <= getFont().getMaxp().getNumGlyphs())) {
            return null;
        }

        // The long index is narrowed to int here; loadGlyph and the loca lookups work on int
        // positions.
        return loadGlyph((int) index);
    }

    /// find components - indices of subglyphs, for glyph with index specified in parameter
    void collectComponents(int glyphIndex, ObservableItemList result) {
        // seek the glyph
        FontDataReader reader = new FontDataReader(getDirectory().getStream(glyphIndex));
        // The reader belongs to this method and is disposed in the finally block on every exit,
        // including the early returns.
        try {
            // Loca offsets are masked to unsigned 32 bits, so large offsets do not turn negative
            // before they are compared or added.
            long nGlyphOffset = ((long) getFont().getLoca().getOffsets().get_Item(glyphIndex) & 0xffffffffL);
            // A glyph has a record only when the next loca offset is greater than its own. For
            // example, offsets 120 and 120 give sign(0), which is not positive, so an empty glyph
            // adds nothing to result.
            if (!(MathHelper.sign(((long) getFont().getLoca().getOffsets().get_Item(glyphIndex + 1) & 0xffffffffL & 0xffffffffL) - ((long) nGlyphOffset & 0xffffffffL)) > 0)) {
                return;
            }

            // The absolute position is the table offset plus the glyph offset. getTableOffset
            // returns 0 in raw mode, where the stream holds only glyph data.
            reader.seek(((long) getTableOffset() & 0xffffffffL) + ((long) nGlyphOffset & 0xffffffffL));
            // The first int16 is the contour count. Only a negative count marks a composite glyph,
            // so simple glyphs return here without adding any components.
            short glyphType = reader.readInt16();
            // read composite glyphs
            if (!(glyphType < 0)) {
                return;
            }

            // skip MinX, MinY, MaxX, MaxY
            reader.seek(reader.getPosition() + 8);
            // Each component record holds a flags word, a glyph index word, the arguments and an
            // optional transform. Only the first two are read; the rest is skipped by size.
            int nFlags;
            do {
                // The flags must be read before the glyph index, because the record layout puts
                // them first.
                nFlags = reader.readUInt16();
                LongObject id = new LongObject(reader.readUInt16() & 0xffff);

                // An id is added only if containsItem does not find it already in result, so a
                // glyph reused by several components is listed once.
                if (!result.containsItem(id)) {
                    result.addItem(id);
                }

                // When MORE_COMPONENTS (0x20) is clear this was the last record, so there is no
                // need to skip its tail. Only direct components are gathered; the components of a
                // component are not followed here.
                if (!((nFlags & 0xffff & 0x20) != 0)) {
                    break;
                }

                // skip Offset data
                int skip = 0;
                // ARG_1_AND_2_ARE_WORDS (bit 1) means two int16 arguments (4 bytes); otherwise the
                // arguments are two single bytes (2 bytes).
                if ((nFlags & 0xffff & 1) != 0) {
                    skip = 4; // Words
                } else {
                    skip = 2; // no Words
                }

                // A single scale adds one F2Dot14 value (2 bytes) and an x-and-y scale adds two (4
                // bytes). The two-by-two flag is tested separately and adds four (8 bytes). For
                // example, flags 0xA0 give 2 + 8 = 10 bytes to skip.
                if ((nFlags & 0xffff & 8) != 0) {
                    skip += 2; // WE_HAVE_A_SCALE
                } else if ((nFlags & 0xffff & 0x40) != 0) {
                    skip += 4; // WE_HAVE_AN_X_AND_Y_SCALE
                }

                if ((nFlags & 0xffff & 0x80) != 0) {
                    skip += 8; // WE_HAVE_A_TWO_BY_TWO
                }

                // After the skip the reader stands on the next record's flags word, which the next
                // loop pass reads.
                reader.seek(reader.getPosition() + skip);
            }
            while ((nFlags & 0xffff & 0x20) != 0);
        } finally {
            // The reader is disposed even when a read throws, so the stream wrapper is released on
            // every path.
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Picks the source stream, runs parseGlyph, and always returns a DrawingObject when the
     * failure is a StreamException.
     */
    private DrawingObject loadGlyph(int index) {
        DrawingObject result = null;

        FontStream stream;

        // When the table is not in raw mode the directory gives a stream for this glyph. In raw
        // mode the rebuilt in-memory source built from glyphCache is used, and loca offsets then
        // point into that buffer.
        if (!isRawData()) {
            stream = getDirectory().getStream(index);
        } else {
            stream = buildFontSource();
        }

        FontDataReader reader = new FontDataReader(stream);

        try {
            // Single-element arrays act as out parameters for parseGlyph. count starts at 0 and is
            // shared by every nested composite parse under this glyph.
            int[] count = new int[]{0};
            DrawingObject[] glyph = new DrawingObject[]{result};
            parseGlyph(reader, index, glyph, count);
            result = glyph[0];
            // The advance is set to the head table's units-per-em, masked as unsigned 32-bit. This
            // is separate from the hmtx advance width that parseGlyph stores with setAdvanceWidth.
            result.setAdvance((int) ((long) getFont().getHead().getUnitsPerEm() & 0xffffffffL));
        } catch (StreamException ex) {
            GlyphLog.log(StringHelper.format("parsing of glyph#{0} failed. exception: {1}", index, ex.toString()));
            // The fallback is an empty glyph carrying units-per-em and ParsedWithErrors.
            // getGlyphData later stores it as a zero-length record.
            result = new DrawingObject();
            result.setAdvance((int) ((long) getFont().getHead().getUnitsPerEm() & 0xffffffffL));
            result.setStatus(GlyphStatus.ParsedWithErrors);
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }

        return result;
    }

    /**
     * Fills result[0] with a parsed glyph and its horizontal metrics. count is the shared counter
     * that parseCompositeGlyph increments, and index selects both the loca entry and the hmtx
     * record.
     */
    private void parseGlyph(FontDataReader reader, int index, DrawingObject[] result, int[] count) {
        long glyphOffset, nextGlyphOffset;

        // For a FontDictionaryReader the reader holds just this glyph's bytes, so the range is the
        // whole stream, from 0 to its length, and no loca lookup is made.
        if (getDirectory() instanceof FontDictionaryReader) {
            glyphOffset = 0;
            nextGlyphOffset = reader.getLength();
        } else {
            // get the offset of glyph
            glyphOffset = getFont().getLoca().getOffsets().get_Item(index);
            nextGlyphOffset = getFont().getLoca().getOffsets().get_Item(index + 1);
        }

        //load metrics info
        double advanceWidth = 0, lsb = 0, yMin = 0;
        // This empty box is kept only for glyphs without a record; glyphs with a record replace it
        // with the bounds from their header.
        BoundingBox bounds = new BoundingBox();
        // skew is not changed anywhere in this method, so it is always stored as 0.
        double skew = 0;

        // Metrics lookup has four cases: a single hmtx record, an index covered by the records, an
        // index beyond the records but below the glyph count, and an index at or past the glyph
        // count.
        if (getFont().getHmtx() != null) {
            // With exactly one metric record, every glyph uses that record's advance width and the
            // first entry of the left side bearing array, if that array is not empty.
            if (getFont().getHmtx().getChecksum().size() == 1) {
                {
                    advanceWidth = (int) (getFont().getHmtx().getChecksum().get_Item(0).getAdvanceWidth() & 0xffff);
                }
                if (getFont().getHmtx().getLeftSideBearings().length > 0) {
                    lsb = getFont().getHmtx().getLeftSideBearings()[0];
                }
            }
            // Set AdvanceWidth value if number of HorizontalMetric records more
            // than one
            else if (index <= getFont().getHmtx().getChecksum().size() - 1) {
                {
                    // The index has its own metric record, so both the advance width and the
                    // bearing come from that record. The advance width is masked as an unsigned
                    // 16-bit value.
                    advanceWidth = (int) (getFont().getHmtx().getChecksum().get_Item(index).getAdvanceWidth() & 0xffff);
                }
                {
                    lsb = getFont().getHmtx().getChecksum().get_Item(index).getLeftSideBearing();
                }
            } else if (index < TypeHelper.cast(Integer.valueOf(getFont().getMaxp().getNumGlyphs()), 8)) {
                // Glyphs past the metric records share the last advance width. Their bearing comes
                // from the extra bearing array at index minus the record count; for example, 10
                // records and index 13 give lsbIdx 3.
                advanceWidth = TypeHelper.castValue(getFont().getHmtx().getLastAdvanceWidth(), 8);
                int lsbIdx = index - getFont().getHmtx().getChecksum().size();
                // The range check leaves lsb at 0 when the extra bearing array is shorter than the
                // glyph count implies.
                if (lsbIdx >= 0 && lsbIdx < getFont().getHmtx().getLeftSideBearings().length) {
                    lsb = getFont().getHmtx().getLeftSideBearings()[lsbIdx];
                }
            } else // Number of glyphs more than HorizontalMetric records
            {
                // At or past the glyph count, the hhea maximum advance width is used. Without an
                // hhea table both advance width and bearing stay 0.
                if (getFont().getHhea() != null) {
                    advanceWidth = getFont().getHhea().getAdvanceWidthMax() & 0xffff;
                    int lsbIdx = index - getFont().getHmtx().getChecksum().size();
                    if (lsbIdx >= 0 && lsbIdx < ArrayUtil.of(getFont().getHmtx().getLeftSideBearings()).length()) {
                        lsb = getFont().getHmtx().getLeftSideBearings()[lsbIdx];
                    }
                }
            }
        }

        // check if glyph has outlines (it has if the next offset is greater than
        // the current one, otherwise there are no Xs and Ys)
        if (!(MathHelper.sign(((long) nextGlyphOffset & 0xffffffffL) - ((long) glyphOffset & 0xffffffffL)) > 0)) {
            // A glyph without a record gets an empty path and attributes holding an empty byte
            // array. No bytes are read from the stream, and the metrics found above are still
            // applied.
            result[0] = new DrawingObject();
            result[0].setAttributes(new DrawingObject.ObjectAttributes(getDirectory(), new LongObject(index),
                    new byte[0]));
            PathData pathData = PathData.createEmpty();
            result[0].setElements(pathData);

            result[0].setLeftSideBearing(lsb);
            result[0].setSkew(skew);

            result[0].setAdvanceWidth(advanceWidth);
            result[0].setYMin(yMin);
            result[0].setBounds(bounds);

            return;
        }

        // seek to the index table of the glyph
        reader.seek(((long) getTableOffset() & 0xffffffffL) + ((long) glyphOffset & 0xffffffffL));
        // The glyph header is the int16 contour count followed by four int16 bounds values, 10
        // bytes in total.
        short numberOfContours = reader.readInt16();

        BoundingBox stadartBpunds = new BoundingBox();
        stadartBpunds.setXMin(reader.readShort());
        stadartBpunds.setYMin(reader.readShort());
        stadartBpunds.setXMax(reader.readShort());
        stadartBpunds.setYMax(reader.readShort());
        // The bounds and yMin from the header replace the defaults for both simple and composite
        // glyphs.
        bounds = stadartBpunds;
        yMin = stadartBpunds.getYMin();

        // Zero or more contours means a simple glyph (zero gives an empty path); a negative count
        // means a composite.
        if (numberOfContours > -1) {
            result[0] = new DrawingObject();
            parseSimpleGlyph(reader, index, result[0], glyphOffset, numberOfContours);
        } else {
            CompositeGlyph compositeGlyph = new CompositeGlyph();
            result[0] = compositeGlyph;

            // The composite parser may call parseGlyph again for each component, passing the same
            // count array, so the counter keeps growing across the whole tree.
            parseCompositeGlyph(reader, index, count, compositeGlyph);

            // Once 50 composite parses have been entered under the top-level glyph, the result is
            // marked ParsedWithErrors, because remaining components were dropped.
            if (count[0] >= 50) {
                result[0].setStatus(GlyphStatus.ParsedWithErrors);
            }
        }

        // These metrics come from this glyph's own index. Components keep their own metrics on
        // their own objects.
        result[0].setLeftSideBearing(lsb);
        result[0].setSkew(skew);

        result[0].setAdvanceWidth(advanceWidth);
        result[0].setYMin(yMin);
        result[0].setBounds(bounds);
    }

    /**
     * Decodes a simple glyph record, with the reader placed just after the 10-byte header, into a
     * PathData of absolute point coordinates. It also keeps the record's raw bytes on result for
     * reuse.
     */
    private void parseSimpleGlyph(FontDataReader reader, int index, DrawingObject result, long glyphOffset,
                                  short numberOfContours) {
        int instructionCount;
        // glyph contains no contours!
        if (numberOfContours == 0) {
            // Zero contours returns with an empty path before any further bytes are read.
            result.setElements(PathData.createEmpty());
            return;
        }

        PathData pathData = PathData.create();
        result.setElements(pathData);

        // count holds the number of contours, and contourEnds the index of the last point of each
        // contour.
        pathData.count = numberOfContours;
        pathData.contourEnds = new int[numberOfContours];

        short[] xx;
        short[] yy;

        // contour chains are defined in terms of the points in the chains. Some
        // points are on curve, some are off curve. A set of points starting and
        // ending
        // with on curve points defines an individual chain.
        for (int i = 0; i < numberOfContours; i++) {
            // End indices are unsigned 16-bit values, so they are never negative.
            pathData.contourEnds[i] = reader.readUInt16();
        }

        // instructionCount is also called length of Simple Glyph Instruction
        // Length
        instructionCount = reader.readUInt16() & 0xffff;

        // The instruction bytes are read one by one and stored in tags, which getGlyphData later
        // writes back as the glyph's instructions.
        byte[] bytes = new byte[instructionCount & 0xffff];
        for (int i = 0; i < (instructionCount & 0xffff); i++) {
            bytes[i] = reader.readUByte();
        }

        pathData.tags = bytes;

        // add up total number of points for points and flags arrays
        pathData.size = 0;
        // The point count is the largest end index plus one, so the loop does not depend on the
        // ends being sorted. For example, ends {3, 9} give 10 points.
        for (int contourEnd : pathData.contourEnds) {
            if (pathData.size < (contourEnd & 0xffff)) {
                pathData.size = contourEnd & 0xffff;
            }
        }

        ++pathData.size;

        // The closed and smooth flag arrays are sized to the point count but are not filled by
        // this method, so they stay false.
        pathData.closedFlags = new boolean[pathData.size];
        pathData.smoothFlags = new boolean[pathData.size];

        pathData.flags = new byte[pathData.size];

        // Each flag byte with REPEAT (8) set is followed by a count byte. The same flag then fills
        // that many more slots, and the outer loop skips past them. For example, flag 0x09 with
        // count 3 fills four entries.
        for (int i = 0; i < pathData.size; i++) {
            // size has been increased by 1 in the above line
            byte flag = reader.readUByte();
            pathData.flags[i] = flag;
            if ((flag & 0xff & 8) != 0) {
                // count of repeat
                int big = reader.readUByte() & 0xff;
                // The repeat count is limited to the end of the array, so a count that runs past
                // the last point does not index out of bounds.
                for (int j = 0; j < big && i < pathData.size - 1; j++) {
                    pathData.flags[++i] = flag;
                }
            }
        }

        // X coordinates come as deltas. X_SHORT_VECTOR (2) means one unsigned byte whose sign
        // comes from bit 0x10. Without bit 2, bit 0x10 means a delta of 0; otherwise an int16
        // follows.
        xx = new short[pathData.size];
        pathData.xs = new double[pathData.size];

        // ignore contours when building list Xs
        for (int i = 0; i < pathData.size; i++) {
            if ((pathData.flags[i] & 0xff & 2) != 0) // short vector
            {
                if ((pathData.flags[i] & 0xff & 0x10) != 0) {
                    // positive short vector
                    xx[i] = (short) (reader.readUByte() & 0xff);
                } else {
                    // negative short vector
                    xx[i] = (short) -(reader.readUByte() & 0xff);
                }
            } else if ((pathData.flags[i] & 0xff & 0x10) != 0) {
                // x same coordinate
                xx[i] = 0;
            } else {
                xx[i] = reader.readInt16();
            }

            // The first delta is taken from the origin and each later one is added to the previous
            // absolute value. For example, deltas 10, -3 and 5 give xs of 10, 7 and 12.
            if (i == 0) {
                // let the first point be relative to the origin.
                pathData.xs[i] = xx[i];
            } else {
                pathData.xs[i] = xx[i] + pathData.xs[i - 1];
            }
        }

        // Y deltas follow all x deltas in the record. They use bit 4 for one-byte values and bit
        // 0x20 for the sign or for a repeated coordinate.
        yy = new short[pathData.size];
        pathData.ys = new double[pathData.size];

        // ignore contours when building list Ys
        for (int i = 0; i < pathData.size; i++) {
            if ((pathData.flags[i] & 0xff & 4) != 0) // short vector
            {
                if ((pathData.flags[i] & 0xff & 0x20) != 0) {
                    // positive short vector
                    yy[i] = (short) (reader.readUByte() & 0xff);
                } else {
                    // negative short vector
                    yy[i] = (short) -(reader.readUByte() & 0xff);
                }
            } else if ((pathData.flags[i] & 0xff & 0x20) != 0) {
                // y same coordinate
                yy[i] = 0;
            } else {
                yy[i] = reader.readInt16();
            }

            // Y values add up the same way as x values, starting from the origin for the first
            // point.
            if (i == 0) {
                // let the first point be relative to the origin.
                pathData.ys[i] = yy[i];
            } else {
                pathData.ys[i] = yy[i] + pathData.ys[i - 1];
            }
        }

        {
            // the stream position save
            long streamPosition = reader.getPosition();
            // go to start Glyph table in offsets
            reader.seek(((long) getTableOffset() & 0xffffffffL) + ((long) glyphOffset & 0xffffffffL));
            // read the raw glyph data up to the saved position
            byte[] data = reader.readBytes((int) (((long) streamPosition & 0xffffffffL)
                    - ((((long) getTableOffset() & 0xffffffffL) + ((long) glyphOffset & 0xffffffffL)))));
            // The bytes from the glyph start to the end of the y coordinates are read again.
            // Reading them leaves the reader back at the saved position. The attributes pair these
            // bytes with the directory and index, which keyOf and getGlyphData use later.
            result.setAttributes(new DrawingObject.ObjectAttributes(getDirectory(), new LongObject(index), data));
        }
    }

    /// check if it has cached glyph.
    boolean containsGlyph(DrawingObject glyph) {
        // Glyphs with EMPTY attributes have no key, so they are never reported as cached.
        if (glyph.getAttributes() != DrawingObject.ObjectAttributes.EMPTY) {
            String key = keyOf(glyph);
            return keyIndex.containsKey(key);
        }

        return false;
    }

    /// index of specified glyph
    int indexOf(DrawingObject glyph) {
        // The glyph's key must already be in keyIndex. The stored value is a cache slot when
        // written by getGlyphData, or the glyph's own index when written by putKey.
        String key = keyOf(glyph);
        return keyIndex.get_Item(key).intValue();
    }

    /**
     * Reads the component records of a composite glyph, with the reader placed after its 10-byte
     * header. Each component is parsed into a child entry holding its transform, flags and
     * arguments, and optional hinting instructions are then read.
     */
    private void parseCompositeGlyph(FontDataReader reader, int index, int[] count, CompositeGlyph result) {
        int flags;

        // count goes up once per composite parse and is never reduced, so it counts every
        // composite under the top-level glyph, not only the nesting depth.
        count[0]++;

        do {
            flags = reader.readUInt16();
            int glyphIndex = reader.readUInt16() & 0xffff;

            AffineMatrix2 matrix = new AffineMatrix2();

            // process arguments
            short arg1 = 0;
            short arg2 = 0;
            // ARG_1_AND_2_ARE_WORDS (1) selects two int16 arguments; otherwise two signed bytes
            // are read and widened to short.
            if ((flags & 0xffff & 1) != 0) {
                // Arguments are words
                arg1 = reader.readInt16();
                arg2 = reader.readInt16();
            } else {
                arg1 = (short) reader.readSByte();
                arg2 = (short) reader.readSByte();
            }

            // WE_HAVE_A_SCALE (8) sets one F2Dot14 scale on both a and d. The x-and-y scale (0x40)
            // reads a and d separately, and the two-by-two form (0x80) reads all four values. Only
            // the first flag found is used.
            if ((flags & 0xffff & 8) != 0) {
                matrix.setA(reader.readF2Dot14());
                matrix.setD(matrix.getA());
            } else if ((flags & 0xffff & 0x40) != 0) {
                matrix.setA(reader.readF2Dot14());
                matrix.setD(reader.readF2Dot14());
            } else if ((flags & 0xffff & 0x80) != 0) {
                matrix.setA(reader.readF2Dot14());
                matrix.setB(reader.readF2Dot14());
                matrix.setC(reader.readF2Dot14());
                matrix.setD(reader.readF2Dot14());
            }

            // Composite offsets. We need to calculate offsets for each component
            matrix.setE(MathHelper.max(MathHelper.sign((double) matrix.getA()),
                    MathHelper.sign((double) matrix.getB())));
            // E and F are built from the signs of the matrix entries: E is the larger of sign(a)
            // and sign(b), and F the larger of sign(c) and sign(d).
            matrix.setF(MathHelper.max(MathHelper.sign((double) matrix.getC()),
                    MathHelper.sign((double) matrix.getD())));

            // Each of E and F is doubled when the sign comparison on its line is zero or negative.
            // These values are then scaled by the arguments below.
            if (MathHelper.sign(MathHelper.sign((double) matrix.getA())
                    - MathHelper.sign((double) matrix.getC())) <= 0.0f) {
                matrix.setE(2 * matrix.getE());
            }

            if (MathHelper.sign(MathHelper.sign((double) matrix.getB())
                    - MathHelper.sign((double) matrix.getD())) <= 0.0f) {
                matrix.setF(2 * matrix.getF());
            }

            // Arguments are signed xy values
            if ((flags & 0xffff & 2) != 0) {
                // With ARGS_ARE_XY_VALUES (2), E and F are multiplied by arg1 and arg2. Otherwise
                // they keep the sign-derived values, and the arguments are only stored on the
                // child entry.
                matrix.setE(matrix.getE() * ((double) arg1));
                matrix.setF(matrix.getF() * ((double) arg2));
            }

            // parseGlyph may seek the shared reader to a component's record. The position is saved
            // so that the next component record can be read after the recursive call.
            long savedPosition = reader.getPosition();

            // limit the nesting depth of composite glyphs
            if (count[0] >= 50) {
                // When the shared counter reaches 50, the loop stops and the remaining component
                // records of this glyph are not read.
                break;
            }

            // prevent self reference
            if (index != (glyphIndex & 0xffff)) {
                // Only a component that names this same glyph is skipped. Longer cycles through
                // other glyphs are stopped only by the counter.
                DrawingObject glyph = null;
                // With a dictionary directory, each component comes from its own page stream and
                // is parsed with a separate reader. A null page drops that component.
                if (getDirectory() instanceof FontDictionaryReader) {
                    FontStream stream = ((FontDictionaryReader) getDirectory()).getPage(glyphIndex & 0xffff);
                    if (stream != null) {
                        FontDataReader reader1 = new FontDataReader(stream);
                        DrawingObject[] gg = new DrawingObject[]{glyph};
                        parseGlyph(reader1, glyphIndex & 0xffff, gg, count);
                        glyph = gg[0];
                    }
                } else {
                    // Otherwise the same reader is reused, and parseGlyph seeks it to the
                    // component's loca offset.
                    DrawingObject[] gg = new DrawingObject[]{glyph};
                    parseGlyph(reader, glyphIndex & 0xffff, gg, count);
                    glyph = gg[0];
                }

                // Each parsed component is stored with its matrix, its raw flags and both
                // arguments. getGlyphData reads these back when it writes the composite.
                if (glyph != null) {
                    result.getChildren().add(new GlyphEntry2(glyph, matrix, flags, arg1, arg2));
                }
            }

            reader.seek(savedPosition);
        }
        while ((flags & 0xffff & 0x20) != 0);


        // Only the flags of the last record read are tested for WE_HAVE_INSTRUCTIONS (0x100). The
        // instruction block follows the last component.
        if ((flags & 0xffff & 0x100) != 0) {
            int instructionCount = reader.readUInt16() & 0xffff;
            byte[] bytes = new byte[instructionCount];
            for (int i = 0; i < instructionCount; i++) {
                bytes[i] = reader.readUByte();
            }
            PathData pathData = (PathData) result.getParent();

            pathData.tags = bytes;

            // only if IsEnabled Hinting for GlyphData objects
            try {
                // Hinting runs only when the directory options are enabled. A processor first runs
                // the prep program, its state is applied to the composite, and a second processor
                // then runs on the composite with that state.
                if (getDirectory().getOptions().isEnabled()) {
                    GlyphPostProcessor interpreter = new GlyphPostProcessor(getFont().getPrep().getChecksum(),
                            getFont().getPrep().getDirectory());
                    interpreter.run();
                    interpreter.state.apply(result);

                    new GlyphPostProcessor(result, getDirectory(), interpreter.state).run();
                }
            } catch (RuntimeException ex) {
                // In Tolerant parse mode a hinting failure is logged and parsing goes on; in any
                // other mode the exception is rethrown.
                if (FontSettings.getInstance().getParseMode() == FontSettings.ParseMode.Tolerant) {
                    FontServiceLocator.getInstance().getFontProvider().getLogger().log(ex);
                } else {
                    throw ex;
                }
            }
        }

        // Composite attributes carry null data, unlike simple glyphs. getGlyphData always rebuilds
        // composites from their children rather than copying their raw bytes.
        result.setAttributes(new DrawingObject.ObjectAttributes(getDirectory(), new LongObject(index), null));
    }

    /// add glyph to cache. return Key value off cached glyph.
    String putKey(DrawingObject glyph) {
        // Maps the glyph's key to its own glyph index taken from the attributes, not to a cache
        // slot, and returns the key.
        String key = keyOf(glyph);
        keyIndex.set_Item(key, (int) (((LongObject) glyph.getAttributes().getPaint()).getValue()));
        return key;
    }

    void removeKey(String key) {
        // Removing a key leaves its cached bytes in glyphCache; only the lookup is dropped.
        keyIndex.removeItemByKey(key);
    }

    /**
     * Sets data[0] to the glyph's compiled bytes. added[0] is true when new bytes were appended to
     * glyphCache, and false when a cached entry was reused.
     */
    void getGlyphData(DrawingObject glyph, byte[][] data, boolean[] added) {
        String key = keyOf(glyph);
        // A null key comes from EMPTY attributes. Such glyphs are never looked up or registered,
        // so they are compiled again each time.
        if (key != null && keyIndex.containsKey(key)) {
            int key2 = keyIndex.get_Item(key);
            // A known key returns the bytes stored at its slot without changing the cache. The
            // slot is masked to its low 16 bits before it is used.
            data[0] = glyphCache.get(key2 & 0xffff);
            added[0] = false;
        } else {
            // A glyph parsed with errors is stored as a zero-length record, so it keeps its
            // position in the new table without any outline.
            if (glyph.getStatus() == GlyphStatus.ParsedWithErrors) {
                data[0] = new byte[0];
                glyphCache.add(data[0]);
                newFontSource = null;
                added[0] = true;
                if (key != null) {
                    keyIndex.set_Item(key, glyphCache.size() - 1);
                }

                return;
            }
            // compile glyph
            int i = 0;
            // tags stays null, and i stays 0, unless the parent PathData has non-empty instruction
            // bytes. In that case i is set to 1 and those bytes are written after the outline or
            // components.
            byte[] tags = null;
            PathData pathData = null;
            if (glyph.getParent() instanceof PathData) {
                pathData = (PathData) glyph.getParent();
            }
            if (pathData != null) {
                if (pathData.tags != null && pathData.tags.length > 0) {
                    i = 1;
                    tags = pathData.tags;
                }
            }
            CompositeGlyph compositeGlyph;
            compositeGlyph = TypeHelper.as(glyph, CompositeGlyph.class);
            // A non-composite glyph reuses its original record bytes unchanged when the directory
            // has a mapper, its attributes are not EMPTY, and sameFont finds that its owner
            // matches the mapper.
            if (compositeGlyph == null && getDirectory().getMapper() != null
                    && !(glyph.getAttributes() == DrawingObject.ObjectAttributes.EMPTY)
                    && sameFont(getDirectory().getMapper(), glyph.getAttributes().getOwner())) {
                data[0] = glyph.getAttributes().getData();
            } else {
                // A composite with children is written again with a contour count of -1 and its
                // bounds as int16. Each component record then follows.
                if (compositeGlyph != null && compositeGlyph.getChildren().size() > 0) {
                    MemoryStream2 glyphStream = new MemoryStream2();
                    try {
                        FontDataWriter writer = new FontDataWriter(glyphStream);
                        try {
                            writer.writeInt16((short) -1);

                            writer.writeInt16((short) glyph.getBounds().getXMin());
                            writer.writeInt16((short) glyph.getBounds().getYMin());
                            writer.writeInt16((short) glyph.getBounds().getXMax());
                            writer.writeInt16((short) glyph.getBounds().getYMax());

                            for (int c = 0; c < compositeGlyph.getChildren().size(); c++) {
                                GlyphEntry2 entry = compositeGlyph.getChildren().get(c);

                                // copy ARG_1_AND_2_ARE_WORDS and ARGS_ARE_XY_VALUES from the entry
                                int flags = 0;

                                // Bits 1 and 2 of the entry's getIndex value set
                                // ARG_1_AND_2_ARE_WORDS and ARGS_ARE_XY_VALUES in the written
                                // flags.
                                if (!((entry.getIndex() & 1) == 0)) {
                                    flags |= 1;
                                }

                                flags |= 1 << 7; // a 2x2 transformation is always written

                                if (!((entry.getIndex() & 2) == 0)) {
                                    flags |= 1 << 1;
                                }

                                // Every component but the last gets MORE_COMPONENTS, and the last
                                // gets WE_HAVE_INSTRUCTIONS when tags exist. For example, a middle
                                // entry with word arguments and xy values writes 0x01 | 0x02 |
                                // 0x80 | 0x20 = 0xA3.
                                if (c < compositeGlyph.getChildren().size() - 1) {
                                    flags |= 1 << 5; // more components
                                } else {
                                    if (i != 0) {
                                        flags |= 1 << 8; // has instruction
                                    }
                                }

                                writer.writeUInt16(flags);

                                String entryKey = keyOf(compositeGlyph.getChildren().get(c).getOwner());
                                // The component id written is the value stored in keyIndex for the
                                // child's key, so every child must already be registered before
                                // its parent is compiled.
                                writer.writeUInt16(keyIndex.get_Item(entryKey));

                                short a = entry.getFirstValue();
                                short b = entry.getSecondValue();

                                // The arguments are written in the width that the flags declare.
                                // Without the words bit each short is narrowed to a single byte.
                                if ((flags & 1) != 0) {
                                    writer.writeInt16(a);
                                    writer.writeInt16(b);
                                } else {
                                    writer.writeByte((byte) a);
                                    writer.writeByte((byte) b);
                                }

                                // All four matrix values are always written as F2Dot14, which
                                // matches the two-by-two flag set on every record.
                                writer.writeF2Dot14(entry.getParent().getA());
                                writer.writeF2Dot14(entry.getParent().getB());
                                writer.writeF2Dot14(entry.getParent().getC());
                                writer.writeF2Dot14(entry.getParent().getD());
                            }
                            // When i is set, the instruction length and bytes follow the last
                            // component, as WE_HAVE_INSTRUCTIONS on that component declares.
                            if (i != 0) {
                                writer.writeUInt16(TypeHelper.cast(Integer.valueOf(tags.length), 9));
                                for (int localI = 0; localI < tags.length; localI++) {
                                    writer.writeSignedByte(tags[localI]);
                                }
                            }
                        } finally {
                            if (writer != null) {
                                writer.dispose();
                            }
                        }
                        // The bytes are taken after the writer is disposed and the stream is
                        // closed.
                        glyphStream.close();
                        data[0] = glyphStream.toArray();
                    } finally {
                        if (glyphStream != null) {
                            glyphStream.dispose();
                        }
                    }
                } else {
                    // Simple glyphs, and composites without children, are rebuilt from their path
                    // segments as point lists, one per contour.
                    GenericList<PointList> contours = toContours(glyph.getElements());

                    MemoryStream2 glyphStream = new MemoryStream2();

                    try {
                        FontDataWriter writer = new FontDataWriter(glyphStream);
                        try {
                            // With no contours nothing is written, so data is an empty array and
                            // the glyph gets a zero-length record.
                            if (contours.size() > 0) {
                                writer.writeInt16((short) contours.size());
                                writer.writeInt16((short) glyph.getBounds().getXMin());
                                writer.writeInt16((short) glyph.getBounds().getYMin());
                                writer.writeInt16((short) glyph.getBounds().getXMax());
                                writer.writeInt16((short) glyph.getBounds().getYMax());

                                // End indices add up contour sizes and subtract one. For example,
                                // contours of 4 and 6 points give ends 3 and 9.
                                int endIdx = 0;
                                for (PointList contur : contours) {
                                    endIdx += contur.size();
                                    writer.writeUInt16(endIdx - 1);
                                }

                                // The instruction length is 0 when there are no tags; otherwise it
                                // is the tag count followed by the tag bytes.
                                if (i == 0) {
                                    writer.writeUInt16(0);
                                } else {
                                    writer.writeUInt16(TypeHelper.cast(Integer.valueOf(tags.length), 9));
                                    for (int localI = 0; localI < tags.length; localI++) {
                                        writer.writeSignedByte(tags[localI]);
                                    }
                                }

                                // One flag byte per point holds only the on-curve bit. With no
                                // short-vector or repeat bits set, every coordinate below is a
                                // full int16 delta.
                                for (PointList contour : contours) {
                                    for (int k = 0; k < contour.size(); k++) {
                                        writer.writeSignedByte(contour.get_Item(k).copy().onCurve);
                                    }
                                }

                                // Coordinates are deltas from the previous point, as addPoint
                                // stored them. For example, points at x 10 then 15 are written as
                                // 10 and 5.
                                for (PointList contour : contours) {
                                    for (int k = 0; k < contour.size(); k++) {
                                        writer.writeInt16((short) contour.get_Item(k).copy().x);
                                    }
                                }

                                for (PointList contour : contours) {
                                    for (int k = 0; k < contour.size(); k++) {
                                        writer.writeInt16((short) contour.get_Item(k).copy().y);
                                    }
                                }
                            }
                        } finally {
                            if (writer != null) {
                                writer.dispose();
                            }
                        }

                        glyphStream.close();
                        data[0] = glyphStream.toArray();
                    } finally {
                        if (glyphStream != null) {
                            glyphStream.dispose();
                        }
                    }
                }
            }
            // New bytes go at the end of the cache and clear the built source. The key then points
            // to the new slot, which is size minus one.
            glyphCache.add(data[0]);
            newFontSource = null;
            added[0] = true;
            if (key != null) {
                keyIndex.set_Item(key, glyphCache.size() - 1);
            }
        }
    }

    /**
     * The key combines the owner's hash code with the glyph index. For example, hash 12345 and
     * index 7 give "12345-7". EMPTY attributes give null.
     */
    private static String keyOf(DrawingObject glyph) {
        if (!(glyph.getAttributes() == DrawingObject.ObjectAttributes.EMPTY)) {
            int directoryKey = glyph.getAttributes().getOwner().hashCode();
            long index = ((LongObject) glyph.getAttributes().getPaint()).getValue();
            return StringHelper.format("{0}-{1}", directoryKey, index);
        }
        return null;
    }

    /**
     * Points of one contour, in drawing order, each stored relative to the point before it.
     */
    static class PointList extends GenericList<GlyphPoint> {
    }

    /**
     * Stores the point relative to the previous absolute position in x0 and y0, then updates them
     * to this point. For example, previous (100, 50) and new (120, 40) give a stored point of (20,
     * -10).
     */
    private static void addPoint(PointList points, int x, int y, byte oncurve, int[] x0, int[] y0) {
        GlyphPoint point = new GlyphPoint();
        point.onCurve |= oncurve;
        point.x = x - x0[0];
        point.y = y - y0[0];
        points.add(point.copy());
        x0[0] = x;
        y0[0] = y;
    }

    /**
     * Turns path segments into contours of relative points. A Point3 segment ends the current
     * contour, and the next drawing segment starts a new list. Move and line segments add on-curve
     * points, and each cubic adds two off-curve points and an on-curve end point.
     */
    static GenericList<PointList> toContours(Block block) {
        double ax2;
        double ay2;
        double ax3;
        double ay3;
        Point2 lineTo;
        AffineMatrix3 curveTo;

        int x0 = 0, y0 = 0;
        GenericList<PointList> result = new GenericList<PointList>();
        PointList points = null;
        // x0 and y0 carry the last absolute point across contours, so the first point of a new
        // contour is also stored relative to the previous contour's end.
        for (PathSegment segment : block.getSegments()) {
            if (segment instanceof Point3) {
                points = null;
                continue;
            }

            if (points == null) {
                points = new PointList();
                result.add(points);
            }

            OffsetPoint moveTo = null;
            if ((moveTo = TypeHelper.as(segment, OffsetPoint.class)) != null) {
                int[] PointX0 = new int[]{x0};
                int[] PointY0 = new int[]{y0};
                addPoint(points, (int) moveTo.getX(), (int) moveTo.getY(), (byte) 1, PointX0, PointY0);
                x0 = PointX0[0];
                y0 = PointY0[0];
            } else if ((lineTo = TypeHelper.as(segment, Point2.class)) != null) {
                int[] PointX0 = new int[]{x0};
                int[] PointY0 = new int[]{y0};
                addPoint(points, (int) lineTo.getX(), (int) lineTo.getY(), (byte) 1, PointX0, PointY0);
                x0 = PointX0[0];
                y0 = PointY0[0];
            } else if ((curveTo = TypeHelper.as(segment, AffineMatrix3.class)) != null) {
                // The control points are blended toward their neighbours: x1 = (3*X1 + x0) / 4 and
                // x2 = (3*X2 + X3) / 4, then truncated to int. For example, x0 0, X1 40, X2 80 and
                // X3 120 give 30, 90 and 120, stored as deltas 30, 60 and 30.
                double ax1 = x0;
                double ay1 = y0;

                double ax1_ = curveTo.getX1() * 3 + ax1;
                double ay1_ = curveTo.getY1() * 3 + ay1;
                ax2 = curveTo.getX2();
                ay2 = curveTo.getY2();
                ax3 = curveTo.getX3();
                ay3 = curveTo.getY3();
                double ax2_ = ax2 * 3 + ax3;
                double ay2_ = ay2 * 3 + ay3;

                double x1 = ax1_ / 4.0f;
                double y1 = ay1_ / 4.0f;
                double x2 = ax2_ / 4.0f;
                double y2 = ay2_ / 4.0f;
                double x3 = ax3;
                double y3 = ay3;

                int[] PointX0 = new int[]{x0};
                int[] PointY0 = new int[]{y0};
                addPoint(points, (int) x1, (int) y1, (byte) 0, PointX0, PointY0);
                x0 = PointX0[0];
                y0 = PointY0[0];
                // The arrays are reloaded with the updated start point, so each later addPoint
                // measures from the point just added.
                PointX0[0] = x0;
                PointY0[0] = y0;
                addPoint(points, (int) x2, (int) y2, (byte) 0, PointX0, PointY0);
                x0 = PointX0[0];
                y0 = PointY0[0];
                PointX0[0] = x0;
                PointY0[0] = y0;
                addPoint(points, (int) x3, (int) y3, (byte) 1, PointX0, PointY0);
                x0 = PointX0[0];
                y0 = PointY0[0];
            }
        }
        return result;
    }

    @ClassMarker
    final static class SimpleFlags extends EnumBase {
        /**
         * These bit values match the literal masks in parseSimpleGlyph: 2 and 0x10 for x, 4 and
         * 0x20 for y, and 8 for repeat.
         */
        public static final byte ON_CURVE =
                (byte) 1 << 0x00;        //if set, the point is on the curve //if not set, the point is off the curve
        public static final byte X_SHORT_VECTOR =
                (byte) 1 << 0x01;      //if set, the corresponding x-coordinate has a single byte in the byte array and the following bit specifies the sign of the value. //if not set, the corresponding x-coordinate has 2 bytes in the byte array.
        public static final byte Y_SHORT_VECTOR =
                (byte) 1 << 0x02;      //if set, the corresponding y-coordinate has a single byte in the byte array and the following bit specifies the sign of the value. //if not set, the corresponding y-coordinate has 2 bytes in the byte array.

        /// This is a value that tells the interpreter that this entry in the
        /// simpleFlags array has been added multiple times
        public static final byte REPEAT =
                (byte) 1 << 0x03;

        /// <summary>
        /// (PX) positive x short vector. (when 2nd bit is set) use next byte as value
        /// </summary>
        public static final byte POSITIVE_X_SHORT_VECTOR =
                (byte) 1 << 0x04;
        /// <summary>
        /// (PY) positive y short vector. (when 3rd bit is set) use next byte as value
        /// </summary>
        public static final byte POSITIVE_Y_SHORT_VECTOR =
                (byte) 1 << 0x05;


        static {
            // Registers each constant under a display name, widened to long, with Byte as the
            // underlying type.
            EnumBase.register(new EnumBase.EnumInfo(SimpleFlags.class, Byte.class) {
                {
                    addValue("OnCurve", (long) ON_CURVE);
                    addValue("XShortVector", (long) X_SHORT_VECTOR);
                    addValue("YShortVector", (long) Y_SHORT_VECTOR);
                    addValue("Repeat", (long) REPEAT);
                    addValue("PositiveXShortVector", (long) POSITIVE_X_SHORT_VECTOR);
                    addValue("PositiveYShortVector", (long) POSITIVE_Y_SHORT_VECTOR);
                }
            });
        }

        /**
         * The private constructor keeps the class as a holder of constants only.
         */
        private SimpleFlags() {
        }
    }

    @ClassMarker
    final static class CompositeFlags extends EnumBase {
        // Arguments are words instead of bytes
        public static final int ARG_1_AND_2_ARE_WORDS = 1 << 0x000; // 0x0001

        // Arguments are x and y values instead of points
        public static final int ARGS_ARE_XY_VALUES = 1 << 0x001; // 0x0002

        // Round the x,y values to grid.
        public static final int ROUND_XY_TO_GRID = 1 << 0x002; // 0x0004

        // There is a simple scale for this component, scale held in F2Dot14
        // format.
        public static final int WE_HAVE_A_SCALE = 1 << 0x003; // 0x0008

        // Indicates at least one more glyph after this one.
        public static final int MORE_COMPONENTS = 1 << 0x005; // 0x0020

        // The x direction will use a different scale from the y direction.
        public static final int WE_HAVE_AN_X_AND_Y_SCALE = 1 << 0x006; // 0x0040

        // There is a 2 by 2 transformation that will be used to scale the
        // component.
        public static final int WE_HAVE_A_TWO_BY_TWO = 1 << 0x007; // 0x0080

        // Following the last component are instructions for the composite
        // character.
        public static final int WE_HAVE_INSTRUCTIONS = 1 << 0x008; // 0x0100

        // If set, this forces the aw and lsb (and rsb) for the composite to be
        // equal to those from this component glyph.
        public static final int USE_MY_METRICS = 1 << 0x009; // 0x0200

        // If set, the components of this glyph overlap.
        public static final int OVERLAP_COMPOUND = 1 << 0x00A; // 0x0400

        static {
            // The same bit values appear as literal masks in collectComponents,
            // parseCompositeGlyph and getGlyphData.
            EnumBase.register(new EnumBase.EnumInfo(CompositeFlags.class, Integer.class) {
                {
                    addValue("ARG_1_AND_2_ARE_WORDS", (long) ARG_1_AND_2_ARE_WORDS);
                    addValue("ARGS_ARE_XY_VALUES", (long) ARGS_ARE_XY_VALUES);
                    addValue("ROUND_XY_TO_GRID", (long) ROUND_XY_TO_GRID);
                    addValue("WE_HAVE_A_SCALE", (long) WE_HAVE_A_SCALE);
                    addValue("MORE_COMPONENTS", (long) MORE_COMPONENTS);
                    addValue("WE_HAVE_AN_X_AND_Y_SCALE", (long) WE_HAVE_AN_X_AND_Y_SCALE);
                    addValue("WE_HAVE_A_TWO_BY_TWO", (long) WE_HAVE_A_TWO_BY_TWO);
                    addValue("WE_HAVE_INSTRUCTIONS", (long) WE_HAVE_INSTRUCTIONS);
                    addValue("USE_MY_METRICS", (long) USE_MY_METRICS);
                    addValue("OVERLAP_COMPOUND", (long) OVERLAP_COMPOUND);
                }
            });
        }

        private CompositeFlags() {
        } // suppress default constructor
    }

    void mergeGlyphMaps(GenericDictionary<Integer, DrawingObject> left, GenericDictionary<Integer, DrawingObject> right) {
        // reset clears the cache, the keys and the loca, hhea, hmtx and maxp contents, so the
        // merged table is built from nothing in the order glyphs are appended.
        reset();

        // actualize Text Index collections
        Iterator<Integer> leftKeys = left.keys().iterator();
        Iterator<Integer> rightKeys = right.keys().iterator();

        // If one side is empty, the other is copied whole in its own key order.
        if (left.size() == 0) {
            copyGlyphs(right);
            return;
        }

        if (right.size() == 0) {
            copyGlyphs(left);
            return;
        }

        // Integer.MAX_VALUE marks a side with no keys left, so every remaining key of the other
        // side compares lower and is taken.
        boolean catchedLeft = true;
        boolean catchedRight = true;
        int leftKey;
        if (!leftKeys.hasNext()) {
            catchedLeft = false;
            leftKey = Integer.MAX_VALUE; // do not catch left Text Index key
        } else {
            leftKey = leftKeys.next();
        }

        int rightKey;
        if (!rightKeys.hasNext()) {
            catchedRight = false;
            rightKey = Integer.MAX_VALUE; // do not catch right Text Index key
        } else {
            rightKey = rightKeys.next();
        }

        while (catchedLeft || catchedRight) {
            byte[] data = null;
            boolean added = false;

            // left collection Text Index key with some close value
            if (catchedLeft && leftKey < rightKey) {
                //do a count step to match Left keys to Right key
                while (leftKey < rightKey) {
                    // GetGlyphData() of left
                    {
                        // The out arrays carry getGlyphData's results. Whether the bytes were
                        // cached or new, the glyph is appended, so each emitted key gets the next
                        // glyph index.
                        byte[][] dataRef = new byte[][]{data};
                        boolean[] addedRef = new boolean[]{added};
                        getGlyphData(left.get_Item(leftKey), dataRef, addedRef);
                        data = dataRef[0];
                        added = addedRef[0];
                    }

                    // append data
                    appendGlyphData(left.get_Item(leftKey), data);

                    // hop of left collection
                    if (!leftKeys.hasNext()) {
                        // When the left keys run out, the inner loop stops and the outer loop then
                        // takes from the right side only.
                        catchedLeft = false;
                        leftKey = Integer.MAX_VALUE; // do not catch Text Index
                        // key of left
                        break;
                    }
                    leftKey = leftKeys.next();
                }
            } else if (catchedRight) // right collection Text Index key with
            // some close value
            {
                //do a count step to match Right keys to Left key
                while (rightKey < leftKey) {
                    //GetGlyphData() of right
                    {
                        byte[][] dataRef = new byte[][]{data};
                        boolean[] addedRef = new boolean[]{added};
                        getGlyphData(right.get_Item(rightKey), dataRef, addedRef);
                        data = dataRef[0];
                        added = addedRef[0];
                    }

                    // append data
                    appendGlyphData(right.get_Item(rightKey), data);

                    // hop of right collection
                    if (!rightKeys.hasNext()) {
                        // Once both sides are exhausted, both caught flags are false and the outer
                        // loop ends.
                        catchedRight = false;
                        rightKey = Integer.MAX_VALUE; // do not catch Text Index
                        // key of right
                        break;
                    }
                    rightKey = rightKeys.next();
                }
            }
        }
    }

    /**
     * Compiles and appends every glyph of one map in key iteration order, so the new glyph index
     * of each follows that order.
     */
    private void copyGlyphs(GenericDictionary<Integer, DrawingObject> glyphsSets) {
        // base on given set just recalculate cache and map for glyphs
        Iterator<Integer> keys = glyphsSets.keys().iterator();
        while (keys.hasNext()) {
            Integer glyphKey = keys.next();
            byte[] data = null;
            boolean added = false;
            // GetGlyphData()
            {
                byte[][] dataRef = new byte[][]{data};
                boolean[] addedRef = new boolean[]{added};
                getGlyphData(glyphsSets.get_Item(glyphKey), dataRef, addedRef);
                data = dataRef[0];
                added = addedRef[0];
            }

            // append data
            appendGlyphData(glyphsSets.get_Item(glyphKey), data);
        }
    }

    /**
     * Append glyph data and correct font inner tables
     */
    private void appendGlyphData(DrawingObject glyph, byte[] data) {
        // Loca mod
        if (getFont().getLoca().getOffsets().size() == 0) {
            // loca needs a leading 0 so that n glyphs have n + 1 offsets. After reset the offsets
            // start as [0]; a 40-byte glyph makes them [0, 40], and a 12-byte glyph after it makes
            // them [0, 40, 52].
            getFont().getLoca().getOffsets().add(0L);
        }
        long oldLength = getFont().getLoca().getOffsets().get_Item(getFont().getLoca().getOffsets().size() - 1);
        getFont().getLoca().getOffsets().add(oldLength + data.length);
        // hHEA mod
        getFont().getHhea().setMetricCount(getFont().getHhea().getMetricCount() + 1);
        // hMTX mod
        getFont().getHmtx().getChecksum().add(new HmtxTable.HorizontalMetric(
                (int) glyph.getAdvanceWidth(),
                (short) glyph.getLeftSideBearing()));
        // mAXP mod
        getFont().getMaxp().setNumGlyphs(getFont().getMaxp().getNumGlyphs() + 1);
    }

    /**
     * Every table changed by appendGlyphData is marked raw and emptied, and so is this table.
     * getTableOffset and loadGlyph then switch to the in-memory source.
     */
    void reset() {
        glyphCache.clear();
        newFontSource = null;
        keyIndex.clear();
        getFont().getLoca().setRawData(true);
        getFont().getLoca().getOffsets().getItems().clear();
        getFont().getLoca().getOffsets().setLength(0);
        getFont().getHhea().setRawData(true);
        getFont().getHhea().setMetricCount(0);
        getFont().getHmtx().setRawData(true);
        getFont().getHmtx().getChecksum().getItems().clear();
        getFont().getMaxp().setRawData(true);
        getFont().getMaxp().setNumGlyphs(0);
        getFont().getHead().setRawData(true);
        setRawData(true);
    }

    void invalidateFontSource() {
        // The next raw-mode read then builds the source again from the current cache.
        newFontSource = null;
    }

    /**
     * In raw mode, loca offsets count from the start of the built buffer, so no table offset is
     * added.
     */
    private long getTableOffset() {
        if (!isRawData()) {
            return getOffset();
        }

        return 0;
    }

    /**
     * In raw mode the table body is the cache entries written back to back, handed to
     * finishStream; otherwise the base class reads the original bytes.
     */
    @Override
    void readDecoded(byte[][] bytes, long[] offsets, long[] sizes) {
        if (!isRawData()) {
            super.readDecoded(bytes, offsets, sizes);
        } else {
            MemoryStream2 stream = new MemoryStream2();
            try {
                FontDataWriter writer = new FontDataWriter(stream, true);
                try {
                    for (byte[] glyph : glyphCache) {
                        writer.writeBytes(glyph);
                    }
                    finishStream(writer, stream, bytes, offsets, sizes);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        }

    }

    /**
     * Create stream source for font. Written data should be located in memory.
     */
    private FontStream buildFontSource() {
        // The built source is reused until a cache change or reset clears it. Its bytes are the
        // cache entries back to back in insertion order.
        if (newFontSource != null) {
            return newFontSource;
        }

        MemoryStream2 stream = new MemoryStream2();
        byte[] data;
        try {
            FontDataWriter writer = new FontDataWriter(stream, true);
            try {
                for (byte[] cached : glyphCache) {
                    writer.writeBytes(cached);
                }
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
            data = stream.toByteArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        newFontSource = new ByteArrayFontStream(data);
        return newFontSource;
    }

    /**
     * Stream source of modified font.
     */
    FontStream getFontSource() {
        // Gives the source only after buildFontSource has run and before the next invalidation;
        // otherwise it throws a RuntimeException.
        if (newFontSource != null) {
            return newFontSource;
        }

        throw new RuntimeException("Stream source for new font is not found.");
    }


    /**
     * Two nodes count as the same font when both have owners with equal family and style names,
     * readable and seekable data streams of equal length, and equal charset and flags. The stream
     * contents themselves are not compared.
     */
    private boolean sameFont(PathNode i, PathNode j) {
        Stream stream_i = null;
        Stream stream_j = null;
        try {

            if (i == null || j == null) {
                return false;
            }

            if (i.getOwner() == null || j.getOwner() == null) {
                return false;
            }

            if (!ObjectHelper.areEqual(i.getOwner().getFamilyName(), j.getOwner().getFamilyName())) {
                return false;
            }

            if (!ObjectHelper.areEqual(i.getOwner().getStyleName(), j.getOwner().getStyleName())) {
                return false;
            }

            // Both streams are closed in the finally block, even when a later check returns false.
            stream_i = i.getOwner().getData().getStream();
            stream_j = j.getOwner().getData().getStream();

            if (!stream_i.canRead() || !stream_j.canRead() || !stream_i.canSeek() || !stream_j.canSeek()) {
                return false;
            }

            if (stream_i.getLength() != stream_j.getLength()) {
                return false;
            }

            if (!ObjectHelper.areEqual(i.getResources().getCharset(), j.getResources().getCharset())) {
                return false;
            }

            if (i.getResources().getFlags() != j.getResources().getFlags()) {
                return false;
            }

        } finally {
            if (stream_i != null) {
                stream_i.close();
            }
            if (stream_j != null) {
                stream_j.close();
            }
        }

        return true;
    }

    /**
     * Wraps one point list. A copy shares the same list reference rather than copying the points.
     */
    private static class ContourHolder extends CloneableBase {
        private PointList contours;

        public ContourHolder() {
        }

        public ContourHolder(PointList contours) {
            this.contours = contours;
        }

        public void copyTo(ContourHolder target) {
            target.contours = contours;
        }

        public ContourHolder copy() {
            ContourHolder that = new ContourHolder();
            copyTo(that);
            return that;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isEqual(ContourHolder other) {
            return ObjectHelper.areEqual(other.contours, this.contours);
        }

        @Override
        public boolean equals(Object obj) {
            // With assertions disabled, a null argument returns false; with them enabled, it fails
            // the assert first.
            assert obj != null;
            if (ObjectHelper.isSameReference(null, obj)) {
                return false;
            }
            if (ObjectHelper.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof ContourHolder)) {
                return false;
            }
            return isEqual((ContourHolder) obj);
        }

        /**
         * Delegates to objA.equals, so objA must not be null.
         */
        public static boolean equal(ContourHolder objA, ContourHolder objB) {
            return objA.equals(objB);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((ContourHolder) obj);
        }
    }

    /**
     * A point of a rebuilt contour. onCurve is 1 for on-curve points and 0 for control points, and
     * x and y are deltas from the previous point.
     */
    static class GlyphPoint extends CloneableBase {

        public GlyphPoint() {
        }


        public byte onCurve;
        public int x;
        public int y;

        /**
         * All three fields are copied by value, so a copy is independent of the original.
         */
        public void copyTo(GlyphPoint target) {
            target.onCurve = onCurve;
            target.x = x;
            target.y = y;
        }

        public GlyphPoint copy() {
            GlyphPoint that = new GlyphPoint();
            copyTo(that);
            return that;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Two points are equal only when the on-curve flag and both coordinates match.
         */
        private boolean isEqual(GlyphPoint other) {

            if (other.onCurve != this.onCurve) {
                return false;
            }
            if (other.x != this.x) {
                return false;
            }
            if (other.y != this.y) {
                return false;
            }

            return true;
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.isSameReference(null, obj)) {
                return false;
            }
            if (ObjectHelper.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof GlyphPoint)) {
                return false;
            }
            return isEqual((GlyphPoint) obj);
        }

        public static boolean equal(GlyphPoint objA, GlyphPoint objB) {
            return objA.equals(objB);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((GlyphPoint) obj);
        }
    }
}
