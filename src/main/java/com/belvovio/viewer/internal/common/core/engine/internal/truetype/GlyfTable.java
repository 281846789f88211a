/*
 * Reads glyph outlines from a TrueType glyf table and writes a new glyph table from parsed or
 * built shapes. Reading goes from getGlyph to loadGlyph, which picks the source's per-glyph stream
 * or, once the table is standalone, a stream built from the encoded bytes. parseGlyph then uses
 * loca offsets and hmtx metrics to build a ShapeState, recursing through parseCompositeGlyph for
 * composites. Writing starts with merge, which calls clear; encodeGlyph then turns each shape into
 * bytes held in glyphData, and appendGlyph grows the loca, hhea, hmtx and maxp tables to match.
 * glyphIndexByKey links a shape's key to a stored slot, so a shape already seen reuses its bytes
 * and composites can name their components' new indices.
 */
package com.belvovio.viewer.internal.common.core.engine.internal.truetype;

import com.belvovio.viewer.internal.common.core.engine.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.viewer.internal.common.core.engine.internal.helpers.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.common.core.engine.platform.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.common.core.engine.platform.io.MemoryStream;
import com.belvovio.viewer.internal.common.core.engine.platform.io.Stream;

import java.util.Iterator;

/**
 * Extends FontTableEntry, whose standalone flag decides whether glyphs are read from the source
 * font's table or from the bytes this class has encoded.
 */
public class GlyfTable extends FontTableEntry {
    /**
     * Encoded glyph records in the order encodeGlyph produced them; a record's position is the
     * slot number stored in glyphIndexByKey, and the records concatenated in order form the
     * standalone table.
     */
    private ObjectList<byte[]> glyphData = new ObjectList<byte[]>();
    /**
     * Maps keyOf strings such as "1234-17" (hash 1234, glyph 17) to a glyphData slot; registerKey
     * stores the shape's own glyph index under the key instead.
     */
    private Dictionary2<String, Integer> glyphIndexByKey = new Dictionary2<String, Integer>();
    /**
     * Lazily built concatenation of glyphData used for reading once standalone; reset to null
     * whenever glyphData or the table changes, so the next read rebuilds it.
     */
    private DataStream combinedStream = null;
    final static String TAG = "glyf";
    final static String TAG_COPY = "glyf";

    GlyfTable(OpenTypeFont owner, FontDictionary dictionary) {
        super(owner, dictionary);
    }

    /**
     * Wraps a table held in source at the given position and length, with its recorded checksum;
     * all three are passed to FontTableEntry unchanged.
     */
    GlyfTable(FontTableSource source, long posint, long lenint, long checksum) {
        super(source, posint, lenint, checksum);
    }

    public static String tag() {
        return TAG;
    }

    /**
     * True for 0 through numGlyphs minus one, with numGlyphs masked to 16 bits: with 300 glyphs,
     * index 299 passes and 300 fails.
     */
    public boolean isValidIndex(int index) {
        return index >= 0 && index < ((int) getFont().getMaxp().getNumGlyphs() & 0xffff);
    }

    /**
     * Only TTF sources bound-check the index here, and only indices greater than numGlyphs give
     * null; other formats go straight to loadGlyph with the index narrowed to int.
     */
    public ShapeState getGlyph(long glyphIndex) {
        if ((getSource().getFormat() == FontFormat.Ttf) &&
                (glyphIndex > getFont().getMaxp().getNumGlyphs())) {
            return null;
        }
        return loadGlyph((int) glyphIndex);
    }

    /**
     * Adds to items the glyph indices of the direct components of a composite glyph, each as a
     * PdfNumber and without duplicates; simple or zero-length glyphs add nothing, and components
     * of components are not followed. The record is found through the loca offsets plus the
     * table's base offset, and the reader is disposed on every path.
     */
    void collectComponents(int index, ObservableList items) {
        BinaryReader s = new BinaryReader(getSource().getGlyphTable(index));
        try {
            long fullOffset
                    = (long) getFont().getLoca().getOffsets().getOffset(index) & 0xffffffffL;
            // Equal loca offsets for index and index+1 mean a zero-length glyph with no record to
            // scan.
            if (MathHelper.Abs(((long) getFont().getLoca().getOffsets().getOffset(index + 1) &
                                       0xffffffffL) - (fullOffset &
                                       0xffffffffL)) > 0){
                s.seek((getBaseOffset() & 0xffffffffL) + (fullOffset & 0xffffffffL));
                // A non-negative numberOfContours marks a simple glyph, which has no components.
                if (s.readInt16() >= 0) {
                    return;
                }
                // skip the glyph bounding box
                s.seek(s.getPosition() + 8);
                int flags;
                do{
                    flags = s.readUInt16();
                    final PdfNumber componentGlyphIndex = new PdfNumber(s.readUInt16() & 0xffff);
                    if (!items.containsItem(componentGlyphIndex)) {
                        items.addItem(componentGlyphIndex);
                    }
                    // Bit 32 (0x20) is the MORE_COMPONENTS bit; on the last component the method
                    // returns before skipping that component's arguments, since nothing more is
                    // read.
                    if ((flags & 0xffff & 32) == 0) {
                        return;
                    }
                    // Bytes to skip after the glyph index: the two arguments take 4 bytes as words
                    // or 2 as bytes, then a single scale adds 2, separate x and y scales add 4,
                    // and a 2x2 matrix adds 8. For example, word arguments with one scale skip 6
                    // bytes.
                    int size = (flags & 0xffff & ComponentFlags.ARG_1_AND_2_ARE_WORDS) != 0
                                       ? 4
                                       : 2;
                    if ((flags & 0xffff & ComponentFlags.WE_HAVE_A_SCALE) != 0) {
                        size += 2;
                    } else if ((flags & 0xffff & ComponentFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
                        size += 4;
                    }
                    if ((flags & 0xffff & ComponentFlags.WE_HAVE_A_TWO_BY_TWO) != 0) {
                        size += 8;
                    }
                    s.seek(s.getPosition() + size);
                } while((flags & 0xffff & 32) != 0);
            }
        } finally {
            if (s != null) {
                s.dispose();
            }
        }
    }

    /**
     * Reads one glyph as a ShapeState from the source's stream for that glyph, or from the
     * combined stream of encoded glyphs once the table is standalone. On both the normal and the
     * failure path, the result's z-order is set from the head table's checkSumAdjustment, masked
     * to 32 bits and cast to int.
     */
    private ShapeState loadGlyph(int index) {
        DataStream glyphStream;
        if (!isStandalone()) {
            glyphStream = getSource().getGlyphTable(index);
        } else {
            glyphStream = getCombinedStream();
        }
        BinaryReader s = new BinaryReader(glyphStream);
        try {
            // One-element arrays act as out parameters: parseGlyph fills state[0], and nested
            // composite calls share the depth counter.
            ShapeState[] state = new ShapeState[]{null};
            int[] depth = new int[]{0};
            parseGlyph(s, index, state, depth);
            state[0].setZOrder((int) (getFont().getHead().getCheckSumAdjustment() & 0xffffffffL));
            return state[0];
        } catch (EndOfStreamException eof) {
            ErrorLog.log(StringHelper.format("parsing of glyph#{0} failed. exception: {1}",
                    new Object[]{Integer.valueOf(index), eof.toString()}));
            ShapeState state = new ShapeState();
            state.setZOrder((int) (getFont().getHead().getCheckSumAdjustment() & 0xffffffffL));
            state.setStatus(GlyphStatus.ParsedWithErrors);
            return state;
        } finally {
            if (s != null) {
                s.dispose();
            }
        }
    }

    /**
     * Parses the glyph at index from s into state[0], setting its bounds, its translation and the
     * left side bearing it keeps as cachedMinX. Called from loadGlyph and again from
     * parseCompositeGlyph for each component, with the depth counter shared between the calls.
     */
    private void parseGlyph(BinaryReader s, int index, ShapeState[] state, int[] depth) {
        long actualGlyphOffset;
        long nextOffset;
        // A TrueTypeGlyphSource gives each glyph its own stream, so the glyph spans that whole
        // stream; otherwise the loca offsets for index and index+1 bound it inside the table.
        if (getSource() instanceof TrueTypeGlyphSource) {
            actualGlyphOffset = 0;
            nextOffset = s.getLength();
        } else {
            actualGlyphOffset = getFont().getLoca().getOffsets().getOffset(index);
            nextOffset = getFont().getLoca().getOffsets().getOffset(index + 1);
        }
        double cachedMaxY = 0.0;
        double cachedMinX = 0.0;
        double translateY = 0.0;
        double translateX = 0.0;
        Rectangle2 bounds = new Rectangle2();
        // Horizontal metrics follow one of four cases. With a single metric entry, every glyph
        // uses that entry and the first extra left side bearing. If the index has its own entry,
        // both values come from it. Past the entries but below numGlyphs, the default advance
        // width is used, and the bearing comes from the extra array at index minus the entry
        // count: with 3 entries and 5 glyphs, glyph 4 reads bearing [1]. Otherwise hhea's maximum
        // advance width is used.
        if (getFont().getHmtx() != null) {
            if (getFont().getHmtx().getChecksum().size() == 1) {
                // Advance widths are masked to 16 bits, so they are taken as unsigned.
                translateX =
                        (double) ((int) getFont().getHmtx().getChecksum().get(0).getAdvanceWidth() & 0xffff);
                if (getFont().getHmtx().getLeftSideBearings().length > 0) {
                    cachedMinX = (double) getFont().getHmtx().getLeftSideBearings()[0];
                }
            } else if (index <= getFont().getHmtx().getChecksum().size() - 1) {
                translateX = (double) ((int) getFont().getHmtx().getChecksum().get(index).getAdvanceWidth()
                                               & 0xffff);
                cachedMinX = (double) getFont().getHmtx().getChecksum().get(index).getLeftSideBearing();
            } else if (index < TypeHelper.castInt(getFont().getMaxp().getNumGlyphs(), 8)) {
                translateX = TypeHelper.castToDouble(getFont().getHmtx().getDefaultAdvanceWidth(), 8);
                int delta = index - getFont().getHmtx().getChecksum().size();
                // The delta is range-checked because the extra left side bearing array may be
                // shorter than the span of glyphs past the metric entries.
                if ((delta >= 0) && (delta < getFont().getHmtx().getLeftSideBearings().length)) {
                    cachedMinX = (double) getFont().getHmtx().getLeftSideBearings()[delta];
                }
            } else if (getFont().getHhea() != null) {
                translateX = (double) ((int) getFont().getHhea().getAdvanceWidthMax() & 0xffff);
                int delta = index - getFont().getHmtx().getChecksum().size();
                if ((delta >= 0) && (delta < Array2.wrap(getFont().getHmtx()
                                                                .getLeftSideBearings()).getLength())) {
                    cachedMinX = (double) getFont().getHmtx().getLeftSideBearings()[delta];
                }
            }
        }
        // A non-empty glyph starts with a 10-byte header: the contour count followed by xMin,
        // yMin, xMax and yMax.
        if ((long) MathHelper.Abs((nextOffset & 0xffffffffL) - (actualGlyphOffset & 0xffffffffL)) > 0) {
            s.seek((getBaseOffset() & 0xffffffffL) + (actualGlyphOffset & 0xffffffffL));
            short numberOfContours = s.readInt16();
            short xMin = s.readShort();
            short yMin = s.readShort();
            short xMax = s.readShort();
            short yMax = s.readShort();
            bounds.setMinX(xMin);
            bounds.setMaxX(xMax);
            bounds.setMinY(yMin);
            bounds.setMaxY(yMax);
            // translateY is taken from the glyph's lowest y, while cachedMaxY stays 0 on every
            // path.
            translateY = yMin;
            // A contour count of zero or more marks a simple glyph; a negative count marks a
            // composite.
            if (numberOfContours > -1) {
                state[0] = new ShapeState();
                parseSimpleGlyph(s, index, state[0], actualGlyphOffset, numberOfContours);
            } else {
                CompositeGeometry compound = new CompositeGeometry();
                state[0] = compound;
                parseCompositeGlyph(s, index, depth, compound);
                // Reaching the depth limit keeps the components parsed so far but marks the
                // composite as parsed with errors.
                if (depth[0] >= 50) {
                    state[0].setStatus(GlyphStatus.ParsedWithErrors);
                }
            }
        } else {
            // A zero-length glyph gets an empty outline and empty data bytes, so its settings
            // still carry the source and index that keyOf needs.
            state[0] = new ShapeState();
            state[0].setSettings(new ShapeState.Properties2(getSource()
                                                                    , new PdfNumber(index)
                                                                    , new byte[0]));
            GlyphOutline outline = GlyphOutline.createEmpty();
            state[0].setSource(outline);
        }
        // Metrics and bounds are applied to every result, including zero-length glyphs, whose
        // bounds stay as a new Rectangle2 left them.
        state[0].setCachedMinX(cachedMinX);
        state[0].setCachedMaxY(cachedMaxY);
        state[0].setTranslateX(translateX);
        state[0].setTranslateY(translateY);
        state[0].setBounds(bounds);
    }

    /**
     * Decodes a simple glyph's contour end points, instructions, flags and delta-coded coordinates
     * into a GlyphOutline set as the state's source, then keeps the raw record bytes in the
     * state's settings. The reader must sit just after the 10-byte header.
     */
    private void parseSimpleGlyph(BinaryReader s, int index, ShapeState state, long actualGlyphOffset, short numberOfContours) {
        // Zero contours means no outline data follows the header.
        if (numberOfContours == 0) {
            state.setSource(GlyphOutline.createEmpty());
            return;
        }
        GlyphOutline outline = GlyphOutline.createNew();
        state.setSource(outline);
        outline.pointCount = numberOfContours;
        outline.contourEnds = new int[numberOfContours];
        // Each entry is the index of the last point of a contour, read as an unsigned 16-bit
        // value.
        for (int contourEndIndex = 0; contourEndIndex < numberOfContours; ++contourEndIndex) {
            outline.contourEnds[contourEndIndex] = s.readUInt16();
        }
        // The instruction count is an unsigned 16-bit value, so a count of 0 gives an empty array,
        // and the bytes are then copied one at a time.
        int instructionLength = (int) s.readUInt16() & 0xffff;
        byte[] instructions = new byte[instructionLength & 0xffff];
        for (int instIndex = 0; instIndex < (instructionLength & 0xffff); ++instIndex) {
            instructions[instIndex] = s.readByteChecked();
        }
        outline.instructions = instructions;
        outline.flagCount = 0;
        // The point count is the largest contour end index plus one: ends [3, 7] give 8 points.
        // Taking the maximum rather than the last entry keeps the arrays large enough for every
        // end index even if the ends are out of order.
        for (int endIndex : outline.contourEnds) {
            if (outline.flagCount < (endIndex & 0xffff)) {
                outline.flagCount = (endIndex & 0xffff);
            }
        }
        ++outline.flagCount;
        outline.xIsShort = new boolean[outline.flagCount];
        outline.yIsShort = new boolean[outline.flagCount];
        outline.flags = new byte[outline.flagCount];
        for (int i = 0; i < outline.flagCount; ++i) {
            byte flag = s.readByteChecked();
            outline.flags[i] = flag;
            // A REPEAT flag is followed by a count byte, and the same flag is copied into that
            // many following slots, stopping at the array end. At i = 2 with count 3, slots 3, 4
            // and 5 are filled and the loop resumes at 6.
            if (((int) flag & 0xff & PointFlags.REPEAT) != 0) {
                int repeatCount = (int) s.readByteChecked() & 0xff;
                for (int repeatIndex = 0; repeatIndex < repeatCount && i + 1 < outline.flagCount; ++repeatIndex) {
                    ++i;
                    outline.flags[i] = flag;
                }
            }
        }
        short[] xValue = new short[outline.flagCount];
        outline.xCoords = new double[outline.flagCount];
        for (int i = 0; i < outline.flagCount; ++i) {
            // X deltas: with X_SHORT_VECTOR the delta is one unsigned byte whose sign comes from
            // POSITIVE_X_SHORT_VECTOR; without it, that same bit means a zero delta, and with
            // neither bit a signed 16-bit delta is read.
            if (((int) outline.flags[i] & 0xff & PointFlags.X_SHORT_VECTOR) != 0) {
                if (((int) outline.flags[i] & 0xff & PointFlags.POSITIVE_X_SHORT_VECTOR) != 0) {
                    xValue[i] = (short) ((int) s.readByteChecked() & 0xff);
                } else {
                    xValue[i] = (short) (-((int) s.readByteChecked() & 0xff));
                }
            } else if (((int) outline.flags[i] & 0xff & PointFlags.POSITIVE_X_SHORT_VECTOR) != 0) {
                xValue[i] = 0;
            } else {
                xValue[i] = s.readInt16();
            }
            // Deltas accumulate into absolute coordinates, the first counted from zero: deltas 10,
            // -3, 0 give 10, 7, 7.
            if (i == 0) {
                outline.xCoords[i] = xValue[i];
            } else {
                outline.xCoords[i] = (double) xValue[i] + outline.xCoords[i - 1];
            }
        }
        // Y values follow all x values in the record and are decoded by the same rules, using the
        // Y flag bits.
        short[] yValue = new short[outline.flagCount];
        outline.yCoords = new double[outline.flagCount];
        for (int i = 0; i < outline.flagCount; ++i) {
            if (((int) outline.flags[i] & 0xff & PointFlags.Y_SHORT_VECTOR) != 0) {
                if (((int) outline.flags[i] & 0xff & PointFlags.POSITIVE_Y_SHORT_VECTOR) != 0) {
                    yValue[i] = (short) ((int) s.readByteChecked() & 0xff);
                } else {
                    yValue[i] = (short) (-((int) s.readByteChecked() & 0xff));
                }
            } else if (((int) outline.flags[i] & 0xff & PointFlags.POSITIVE_Y_SHORT_VECTOR) != 0) {
                yValue[i] = 0;
            } else {
                yValue[i] = s.readInt16();
            }
            if (i == 0) {
                outline.yCoords[i] = yValue[i];
            } else {
                outline.yCoords[i] = (double) yValue[i] + outline.yCoords[i - 1];
            }
        }
        // After decoding, the reader seeks back to the start of the record and reads everything up
        // to the saved position, so the stored bytes are the exact simple-glyph record that
        // encodeGlyph can later copy unchanged.
        long loc1 = s.getPosition();
        s.seek((getBaseOffset() & 0xffffffffL) + (actualGlyphOffset & 0xffffffffL));
        byte[] data = s.readBytes((int) ((loc1 & 0xffffffffL) -
                ((getBaseOffset() & 0xffffffffL) + (actualGlyphOffset &
                                                 0xffffffffL))));
        // The settings carry the source, the glyph index and the raw bytes; keyOf builds its key
        // from the first two.
        state.setSettings(new ShapeState.Properties2(getSource()
                                                             , new PdfNumber(index)
                                                             , data));
    }

    /**
     * True when the shape has non-default settings and its key was stored by encodeGlyph or
     * registerKey.
     */
    boolean hasCachedGlyph(ShapeState compoundShape) {
        if (compoundShape.getSettings() != ShapeState.Properties2.DEFAULT) {
            String glyphKey = keyOf(compoundShape);
            return glyphIndexByKey.containsKey(glyphKey);
        }
        return false;
    }

    /**
     * Returns the value stored under the shape's key: a glyphData slot when encodeGlyph stored it,
     * the shape's glyph index when registerKey did.
     */
    int getCachedIndex(ShapeState compoundShape) {
        final String key = keyOf(compoundShape);
        return glyphIndexByKey.get_Item(key);
    }

    /**
     * Parses the component records of a composite glyph into compound's entries, each with its
     * parsed geometry, a transform, the raw flags and both arguments. It expects the reader just
     * past the 10-byte header and increments the shared depth counter once per composite. After
     * the records it reads any instructions, which may then be resolved through GlyphResolver.
     */
    private void parseCompositeGlyph(BinaryReader s, int glyphIndex, int[] depth, CompositeGeometry compound) {
        int flags;
        ++depth[0];
        do{
            // Each record starts with its flags and the component's glyph index, both unsigned
            // 16-bit values.
            flags = s.readUInt16();
            int index = (int) s.readUInt16() & 0xffff;
            GlyphTable transform = new GlyphTable();
            short arg0;
            short arg1;
            // Arguments are signed 16-bit words when ARG_1_AND_2_ARE_WORDS is set, otherwise
            // signed bytes widened to short.
            if (((int) flags & 0xffff & ComponentFlags.ARG_1_AND_2_ARE_WORDS) != 0) {
                arg0 = s.readInt16();
                arg1 = s.readInt16();
            } else {
                arg0 = (short) s.readSignedByte();
                arg1 = (short) s.readSignedByte();
            }
            // Only one scale form is read: a single F2Dot14 value shared by both axes, separate x
            // and y values, or a full 2x2 matrix read as a, b, c, d.
            if (((int) flags & 0xffff & ComponentFlags.WE_HAVE_A_SCALE) != 0) {
                transform.setA(s.readF2Dot14());
                transform.setD(transform.getA());
            } else if (((int) flags & 0xffff & ComponentFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
                transform.setA(s.readF2Dot14());
                transform.setD(s.readF2Dot14());
            } else if (((int) flags & 0xffff & ComponentFlags.WE_HAVE_A_TWO_BY_TWO) != 0) {
                transform.setA(s.readF2Dot14());
                transform.setB(s.readF2Dot14());
                transform.setC(s.readF2Dot14());
                transform.setD(s.readF2Dot14());
            }
            // E starts as the larger magnitude of a and b and F as the larger of c and d, each
            // doubled when the two compared magnitudes are exactly equal, and both are multiplied
            // by the arguments when those are x/y values. With the identity matrix and arguments
            // 10 and -5, E = max(1, 0) = 1 and F = max(0, 1) = 1, neither is doubled since the
            // magnitudes differ by 1, giving E = 10 and F = -5.
            transform.setE(MathHelper.Max(MathHelper.Abs(transform.getA()), MathHelper.Abs(transform.getB())));
            transform.setF(MathHelper.Max(MathHelper.Abs(transform.getC()), MathHelper.Abs(transform.getD())));
            if (MathHelper.Abs(MathHelper.Abs(transform.getA()) - MathHelper.Abs(transform.getC())) <= 0) {
                transform.setE(2.0 * transform.getE());
            }
            if (MathHelper.Abs(MathHelper.Abs(transform.getB()) - MathHelper.Abs(transform.getD())) <= 0) {
                transform.setF(2.0 * transform.getF());
            }
            if (((int) flags & 0xffff & ComponentFlags.ARGS_ARE_XY_VALUES) != 0) {
                transform.setE(transform.getE() * (double) arg0);
                transform.setF(transform.getF() * (double) arg1);
            }
            // The position after this record is saved because parsing the component may move the
            // shared reader elsewhere; it is restored before the next record is read.
            long position = s.getPosition();
            // nesting is capped at 50 levels to stop self-referencing composites
            if (depth[0] < 50) {
                // A component naming the composite's own index is skipped, so a glyph cannot
                // directly contain itself.
                if (glyphIndex != ((int) index & 0xffff)) {
                    ShapeState geom = null;
                    // With per-glyph streams the component gets a new reader over its own stream,
                    // and a null stream drops the component; otherwise the same reader is reused
                    // and repositioned by the loca offsets.
                    if (getSource() instanceof TrueTypeGlyphSource) {
                        TrueTypeGlyphSource glyphSource = (TrueTypeGlyphSource) getSource();
                        DataStream ds = glyphSource.getGlyphTable(index & 0xffff);
                        if (ds != null) {
                            BinaryReader s2 = new BinaryReader(ds);
                            ShapeState[] state = new ShapeState[]{geom};
                            // The depth counter is shared and never decremented, so it counts
                            // every composite entered during this load, siblings included, not
                            // only the current nesting.
                            parseGlyph(s2, index & 0xffff, state, depth);
                            geom = state[0];
                        }
                    } else {
                        ShapeState[] state = new ShapeState[]{geom};
                        parseGlyph(s, index & 0xffff, state, depth);
                        geom = state[0];
                    }
                    // A component whose parse left no state is not added to the entries.
                    if (geom != null) {
                        compound.getEntries().add(new GeometryEntry(geom, transform, flags, arg0, arg1));
                    }
                }
            } else {
                break;
            }
            s.seek(position);
        } while(((int) flags & 0xffff & ComponentFlags.MORE_COMPONENTS) != 0);
        // Instructions are read only when the flags of the last record read have
        // WE_HAVE_INSTRUCTIONS; if the loop stopped at the depth limit, the flags of the record
        // where it stopped decide.
        if (((int) flags & 0xffff & ComponentFlags.WE_HAVE_INSTRUCTIONS) != 0) {
            int instructionLength = (int) s.readUInt16() & 0xffff;
            byte[] instructions = new byte[instructionLength];
            for (int instIndex = 0; instIndex < instructionLength; ++instIndex) {
                instructions[instIndex] = s.readByteChecked();
            }
            ((GlyphOutline) compound.getSource()).instructions = instructions;
            try {
                // When the source options enable it, a first resolver built from getPrep()'s names
                // and glyph names fills a lookup, the compound is registered in that lookup, and a
                // second resolver runs over the compound with it.
                if (getSource().getOptions().isEnabled()) {
                    GlyphResolver resolver =
                            new GlyphResolver(getFont().getPrep().getNames(),
                                                     getFont().getPrep().getGlyphNames());
                    resolver.resolve();
                    resolver.lookup.register(compound);
                    GlyphResolver resolver2 = new GlyphResolver(compound, getSource(), resolver.lookup);
                    resolver2.resolve();
                }
            } catch (RuntimeException ex) {
                if (LicenseInitializer.getConfig().getErrorMode() == LicenseInitializer.ErrorMode.Tolerant) {
                    Services.getInstance().getDataSource().getErrorLog().log(ex);
                } else {
                    throw ex;
                }
            }
        }
        // Composite settings carry no raw bytes, and encodeGlyph's copy path excludes composites,
        // so composite records are always rebuilt.
        compound.setSettings(new ShapeState.Properties2(getSource()
                                                                , new PdfNumber(glyphIndex)
                                                                , null));
    }

    /**
     * Stores the shape's own glyph index, read from its settings, under its key and returns the
     * key, which removeCachedKey can later drop. The shape must have non-default settings, since
     * the index is read from them.
     */
    String registerKey(ShapeState shape) {
        String key = keyOf(shape);
        glyphIndexByKey.set_Item(key, (int) ((PdfNumber) shape.getSettings()
                                                                .getStrokeStyle()).getValue());
        return key;
    }

    /**
     * Once a key is removed, the next encodeGlyph call for that shape builds fresh bytes instead
     * of reusing a slot.
     */
    void removeCachedKey(String key) {
        glyphIndexByKey.removeItemByKey(key);
    }

    /**
     * Produces the glyf record for shape in data[0] and reports in sk[0] whether it was newly
     * added to glyphData (true) or reused from an earlier call (false). New records are appended,
     * the combined stream is dropped, and the shape's key, when it has one, is pointed at the new
     * slot.
     */
    void encodeGlyph(ShapeState shape, byte[][] data, boolean[] sk) {
        String key = keyOf(shape);
        // A known key reuses the stored bytes; the stored value is masked to 16 bits before it
        // indexes glyphData.
        if ((key != null) && glyphIndexByKey.containsKey(key)) {
            int index = glyphIndexByKey.get_Item(key);
            data[0] = glyphData.get(index & 0xffff);
            sk[0] = false;
        } else {
            // A shape that failed to parse is stored as a zero-length record, so its loca entry
            // spans no bytes.
            if (shape.getStatus() == GlyphStatus.ParsedWithErrors) {
                data[0] = new byte[0];
                glyphData.add(data[0]);
                combinedStream = null;
                sk[0] = true;
                if (key != null) {
                    glyphIndexByKey.set_Item(key, glyphData.size() - 1);
                }
                return;
            }
            boolean hasInst = false;
            byte[] instructions = null;
            GlyphOutline outline = null;
            if (shape.getSource() instanceof GlyphOutline) {
                outline = (GlyphOutline) shape.getSource();
            }
            if ((outline != null) && (outline.instructions != null) && (outline.instructions.length > 0)) {
                hasInst = true;
                instructions = outline.instructions;
            }
            CompositeGeometry compound = TypeHelper.tryCast(shape, CompositeGeometry.class);
            // A simple shape whose settings come from a source matching this table's parent, as
            // judged by isSameSource, is copied byte for byte from the record that
            // parseSimpleGlyph saved, keeping its original encoding and instructions.
            if ((compound == null) &&
                    (getSource().getParent() != null) &&
                    shape.getSettings() != ShapeState.Properties2.DEFAULT &&
                    isSameSource(getSource().getParent(), shape.getSettings().getBrush())) {
                data[0] = shape.getSettings().getData();
            } else if ((compound != null) &&
                               (compound.getEntries().size() > 0)) {
                // Composites are written as a -1 contour count, the bounds truncated to 16 bits,
                // then one record per entry, each using a 2x2 matrix. Bits 0 and 1 of the entry's
                // getIndex() value choose word arguments and x/y arguments. Every record but the
                // last sets MORE_COMPONENTS, and the last sets WE_HAVE_INSTRUCTIONS when the
                // outline has instructions: with three entries, records one and two continue and
                // only record three can carry instructions.
                MemoryStream ms = new MemoryStream();
                try {
                    BigEndianWriter writer = new BigEndianWriter(ms);
                    try {
                        writer.writeShort((short) -1);
                        writer.writeShort((short) (int) shape.getBounds()
                                                                 .getMinX());
                        writer.writeShort((short) (int) shape.getBounds()
                                                                 .getMinY());
                        writer.writeShort((short) (int) shape.getBounds()
                                                                 .getMaxX());
                        writer.writeShort((short) (int) shape.getBounds()
                                                                 .getMaxY());
                        for (int i = 0; i < compound.getEntries().size(); ++i) {
                            GeometryEntry entry = compound.getEntries().get(i);
                            int flags = 0;
                            if ((entry.getIndex() & 0x1) != 0) {
                                flags |= ComponentFlags.ARG_1_AND_2_ARE_WORDS;
                            }
                            flags |= ComponentFlags.WE_HAVE_A_TWO_BY_TWO;
                            if ((entry.getIndex() & 0x2) != 0) {
                                flags |= ComponentFlags.ARGS_ARE_XY_VALUES;
                            }
                            if (i < compound.getEntries().size() - 1) {
                                flags |= ComponentFlags.MORE_COMPONENTS;
                            } else if (hasInst) {
                                flags |= ComponentFlags.WE_HAVE_INSTRUCTIONS;
                            }
                            writer.writeUShort(flags);
                            String compoundKey = GlyfTable.keyOf(entry.getGeometry());
                            // The component's new index comes from glyphIndexByKey, so every
                            // component geometry must have been encoded or registered before its
                            // composite.
                            writer.writeUShort((int) glyphIndexByKey.get_Item(compoundKey));
                            short arg0 = entry.getFirstCode();
                            short arg1 = entry.getSecondCode();
                            // Without the word flag, the arguments are cast to byte, which keeps
                            // only their low 8 bits, so values outside -128..127 are kept intact
                            // only in word form.
                            if ((flags & ComponentFlags.ARG_1_AND_2_ARE_WORDS) != 0) {
                                writer.writeShort(arg0);
                                writer.writeShort(arg1);
                            } else {
                                writer.writeByte((byte) arg0);
                                writer.writeByte((byte) arg1);
                            }
                            writer.writeF2Dot14(entry.getTransform().getA());
                            writer.writeF2Dot14(entry.getTransform().getB());
                            writer.writeF2Dot14(entry.getTransform().getC());
                            writer.writeF2Dot14(entry.getTransform().getD());
                        }
                        // The instruction length and the raw instruction bytes follow the last
                        // component record.
                        if (hasInst) {
                            writer.writeUShort(TypeHelper.castInt(instructions.length, 9));
                            for (int i = 0; i < instructions.length; ++i) {
                                writer.writeInt8(instructions[i]);
                            }
                        }
                    } finally {
                        if (writer != null) {
                            writer.dispose();
                        }
                    }
                    ms.close();
                    data[0] = ms.toArray();
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            } else {
                // Other shapes are rebuilt from their drawing elements into delta-coded contours;
                // an element list that yields no contours produces a zero-length record.
                ObjectList<GlyfTable.Contour> contours = buildContours(shape.getItems());
                MemoryStream ms = new MemoryStream();
                try {
                    BigEndianWriter writer = new BigEndianWriter(ms);
                    try {
                        if (contours.size() > 0) {
                            writer.writeShort((short) contours.size());
                            writer.writeShort((short) (int) shape.getBounds()
                                                                     .getMinX());
                            writer.writeShort((short) (int) shape.getBounds()
                                                                     .getMinY());
                            writer.writeShort((short) (int) shape.getBounds()
                                                                     .getMaxX());
                            writer.writeShort((short) (int) shape.getBounds()
                                                                     .getMaxY());
                            // End points are cumulative point indices: contours of 4 and 3 points
                            // write ends 3 and 6.
                            int totalPoints = 0;
                            for (GlyfTable.Contour contour : (ObjectList<GlyfTable.Contour>) contours) {
                                totalPoints += contour.size();
                                writer.writeUShort(totalPoints - 1);
                            }
                            if (!hasInst) {
                                writer.writeUShort(0);
                            } else {
                                writer.writeUShort(TypeHelper.castInt(instructions.length, 9));
                                for (int i = 0; i < instructions.length; ++i) {
                                    writer.writeInt8(instructions[i]);
                                }
                            }
                            // All flags are written first, then all x deltas, then all y deltas,
                            // as in a simple glyph record. addPoint only sets ON_CURVE or no flag,
                            // so the short-vector bits stay clear, and each delta is written and
                            // read back as a signed 16-bit value.
                            for (GlyfTable.Contour contour : (ObjectList<GlyfTable.Contour>) contours) {
                                for (int i = 0; i < contour.size(); ++i) {
                                    writer.writeInt8(contour.get_Item(i).copy().flags);
                                }
                            }
                            for (GlyfTable.Contour contour : (ObjectList<GlyfTable.Contour>) contours) {
                                for (int i = 0; i < contour.size(); ++i) {
                                    writer.writeShort((short) contour.get_Item(i).copy().dx);
                                }
                            }
                            for (GlyfTable.Contour contour : (ObjectList<GlyfTable.Contour>) contours) {
                                for (int i = 0; i < contour.size(); ++i) {
                                    writer.writeShort((short) contour.get_Item(i).copy().dy);
                                }
                            }
                        }
                    } finally {
                        if (writer != null) {
                            writer.dispose();
                        }
                    }
                    ms.close();
                    data[0] = ms.toArray();
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            }
            // Each new record goes at the end of glyphData, so its slot is the new size minus one;
            // the combined stream is dropped because it no longer matches glyphData.
            glyphData.add(data[0]);
            combinedStream = null;
            sk[0] = true;
            if (key != null) {
                glyphIndexByKey.set_Item(key, glyphData.size() - 1);
            }
        }
    }

    /**
     * Builds "hash-index" from the hash code of the settings' brush and the glyph index held as a
     * PdfNumber in its stroke style: hash 1234 with glyph 17 gives "1234-17". Shapes with default
     * settings get null and are never cached.
     */
    private static String keyOf(ShapeState shape) {
        String key;
        if (shape.getSettings() != ShapeState.Properties2.DEFAULT) {
            int brushHash = shape.getSettings()
                                    .getBrush()
                                    .hashCode();
            long offset = ((PdfNumber) shape.getSettings()
                                  .getStrokeStyle())
                                  .getValue();
            key = StringHelper.format("{0}-{1}", new Object[]{Integer.valueOf(brushHash), Long.valueOf(offset)});
        } else {
            key = null;
        }
        return key;
    }

    /**
     * Appends one point as a delta from the previous absolute position, then moves that position
     * to the new point: previous (10, 20) and next (15, 18) store dx 5, dy -2. flags is OR-ed into
     * a new point, and the contour keeps a copy of it.
     */
    private static void addPoint(GlyfTable.Contour contour, int nextX, int nextY, byte flags, int[] prevX, int[] prevY) {
        ContourPoint point = new ContourPoint();
        point.flags |= flags;
        point.dx = nextX - prevX[0];
        point.dy = nextY - prevY[0];
        contour.add((GlyfTable.ContourPoint) point.copy());
        prevX[0] = nextX;
        prevY[0] = nextY;
    }

    /**
     * Converts a shape's drawing elements into contours of delta-coded points for encodeGlyph. A
     * Point2 element closes the current contour, so the next drawable element opens a new one.
     * Point and path elements add on-curve points; curve elements add two off-curve points and an
     * on-curve end point.
     */
    static ObjectList<GlyfTable.Contour> buildContours(ElementGroup geom) {
        ObjectList<GlyfTable.Contour> contours = new ObjectList<GlyfTable.Contour>();
        GlyfTable.Contour contour = null;
        // The previous position carries across contours, so the first point of each contour is a
        // delta from the last point of the one before.
        int prevX = 0;
        int prevY = 0;
        for (GraphicElement e : geom.getElements()) {
            if (e instanceof Point2) {
                contour = null;
            } else {
                if (contour == null) {
                    contour = new GlyfTable.Contour();
                    contours.add(contour);
                }
                PointElement point;
                if ((point = TypeHelper.tryCast(e, PointElement.class)) != null) {
                    int[] prevXh = new int[]{prevX};
                    int[] prevYh = new int[]{prevY};
                    addPoint(contour, (int) point.getX(), (int) point.getY(), PointFlags.ON_CURVE, prevXh,
                                    prevYh);
                    prevX = prevXh[0];
                    prevY = prevYh[0];
                } else {
                    PathPoint path;
                    if ((path = TypeHelper.tryCast(e, PathPoint.class)) != null) {
                        int[] prevXh = new int[]{prevX};
                        int[] prevYh = new int[]{prevY};
                        addPoint(contour, (int) path.getX(), (int) path.getY(), PointFlags.ON_CURVE, prevXh,
                                        prevYh);
                        prevX = prevXh[0];
                        prevY = prevYh[0];
                    } else {
                        CurveElement curve;
                        if ((curve = TypeHelper.tryCast(e, CurveElement.class)) != null) {
                            // Each off-curve point sits a quarter of the way from a curve end to
                            // its control point, truncated to int: from (0, 0) with control (4, 8)
                            // the first is (3, 6), and ending at (8, 0) with control (8, 8) the
                            // second is (8, 6).
                            int bxorg = prevX;
                            int byorg = prevY;
                            int[] prevXh = new int[]{prevX};
                            int[] prevYh = new int[]{prevY};
                            // the cubic curve is approximated by two off-curve points and its end point
                            addPoint(contour, (int) ((bxorg + curve.getControl1X() * 3.0) / 4), (int) ((byorg + curve.getControl1Y() * 3.0) / 4), (byte) 0, prevXh, prevYh);
                            prevX = prevXh[0];
                            prevY = prevYh[0];
                            prevXh[0] = prevX;
                            prevYh[0] = prevY;
                            addPoint(contour, (int) ((curve.getX() + curve.getControl2X() * 3.0) / 4), (int) ((curve.getY() + curve.getControl2Y() * 3.0) / 4), (byte) 0, prevXh, prevYh);
                            prevX = prevXh[0];
                            prevY = prevYh[0];
                            prevXh[0] = prevX;
                            prevYh[0] = prevY;
                            addPoint(contour, (int) curve.getX(), (int) curve.getY(), PointFlags.ON_CURVE, prevXh, prevYh);
                            prevX = prevXh[0];
                            prevY = prevYh[0];
                        }
                    }
                }
            }
        }
        return contours;
    }

    /**
     * Rebuilds the table from two glyph sets, interleaving them by key so that new glyph numbers
     * follow the merged order. Each glyph is encoded and then appended, which also grows loca,
     * hhea, hmtx and maxp. If either set is empty, the other is added on its own in its iteration
     * order.
     */
    void merge(Dictionary<Integer, ShapeState> glyphs1, Dictionary<Integer, ShapeState> glyphs2) {
        // clear resets this table and its related tables and switches to standalone mode before
        // anything is appended.
        clear();
        Dictionary.KeyCollection.Enumerator it1 = glyphs1.keys().iterator();
        Dictionary.KeyCollection.Enumerator it2 = glyphs2.keys().iterator();
        int key1;
        boolean it1HasNext;
        if (glyphs1.size() == 0) {
            addAll(glyphs2);
            return;
        } else if (glyphs2.size() == 0) {
            addAll(glyphs1);
            return;
        } else {
            it1HasNext = true;
            // An exhausted iterator's key becomes Integer.MAX_VALUE, so it compares after every
            // real key.
            if (!it1.hasNext()) {
                it1HasNext = false;
                key1 = Integer.MAX_VALUE;
            } else {
                key1 = (Integer) it1.next();
            }
        }
        int key2;
        boolean it2HasNext;
        it2HasNext = true;
        if (!it2.hasNext()) {
            it2HasNext = false;
            key2 = Integer.MAX_VALUE;
        } else {
            key2 = (Integer) it2.next();
        }
        // Each pass drains the run of keys from one set that are smaller than the other set's
        // current key. For keys {0, 2} and {1, 3}, the order is 0 from the first set, 1 from the
        // second, 2 from the first (whose exhaustion sets its key to MAX_VALUE), then 3. The
        // result is ascending only if each set yields its keys in ascending order.
        while(it1HasNext || it2HasNext) {
            byte[] data = null;
            boolean sk = false;
            if (it1HasNext && (key1 < key2)) {
                while(key1 < key2) {
                    byte[][] dataH = new byte[][]{data};
                    boolean[] skH = new boolean[]{sk};
                    encodeGlyph((ShapeState) ((Dictionary) glyphs1).get_Item(key1), dataH, skH);
                    data = dataH[0];
                    sk = skH[0];
                    appendGlyph((ShapeState) ((Dictionary) glyphs1).get_Item(key1), data);
                    if (!it1.hasNext()) {
                        it1HasNext = false;
                        key1 = Integer.MAX_VALUE;
                        break;
                    }
                    key1 = (Integer) it1.next();
                }
            } else if (it2HasNext) {
                while(key2 < key1) {
                    byte[][] dataH = new byte[][]{data};
                    boolean[] skH = new boolean[]{sk};
                    encodeGlyph((ShapeState) ((Dictionary) glyphs2).get_Item(key2), dataH, skH);
                    data = dataH[0];
                    sk = skH[0];
                    appendGlyph((ShapeState) ((Dictionary) glyphs2).get_Item(key2), data);
                    if (!it2.hasNext()) {
                        it2HasNext = false;
                        key2 = Integer.MAX_VALUE;
                        break;
                    }
                    key2 = (Integer) it2.next();
                }
            }
        }
    }

    /**
     * Encodes and appends each glyph of the set in the order its keys are iterated.
     */
    private void addAll(Dictionary<Integer, ShapeState> glyphs) {
        Iterator iterator = glyphs.keys().iterator();
        while (iterator.hasNext()) {
            Integer key = (Integer) iterator.next();
            byte[] data = null;
            boolean sk = false;
            byte[][] dataH = new byte[][]{data};
            boolean[] skH = new boolean[]{sk};
            encodeGlyph(glyphs.get_Item(key), dataH, skH);
            data = dataH[0];
            sk = skH[0];
            appendGlyph(glyphs.get_Item(key), data);
        }
    }

    /**
     * Records a new glyph's layout. loca gains an end offset equal to the last offset plus the
     * record length: with offsets [0, 120] and a 40-byte record, 160 is added. hhea's metric count
     * and maxp's glyph count each grow by one. The new hmtx metric uses the shape's translateX as
     * advance width and cachedMinX as left side bearing, both truncated.
     */
    private void appendGlyph(ShapeState shape, byte[] glyphData) {
        // An empty loca gets a leading 0 so that the first glyph has a start offset.
        if (getFont().getLoca().getOffsets().size() == 0) {
            getFont().getLoca().getOffsets().addOffset(0L);
        }
        long baseOffset = getFont().getLoca()
                                  .getOffsets()
                                  .getOffset(getFont().getLoca().getOffsets().size() - 1);
        getFont().getLoca().getOffsets().addOffset(baseOffset + glyphData.length);
        getFont().getHhea()
                       .setNumberOfHMetrics(getFont().getHhea().getNumberOfHMetrics() + 1);
        getFont().getHmtx()
                       .getChecksum()
                       .add(new HmtxTable.HmtxMetric((int) shape.getTranslateX()
                                                                , (short) (int) shape.getCachedMinX()));
        getFont().getMaxp()
                       .setNumGlyphs(getFont().getMaxp().getNumGlyphs() + 1);
    }

    /**
     * Empties the encoded glyphs, key map and combined stream, then empties loca and the hmtx
     * metrics and zeroes hhea's metric count and maxp's glyph count. It also marks loca, hhea,
     * hmtx, maxp and head dirty and switches to standalone, so later reads use the encoded bytes
     * at base offset 0.
     */
    void clear() {
        glyphData.clear();
        combinedStream = null;
        glyphIndexByKey.clear();
        getFont().getLoca().setDirty(true);
        getFont().getLoca()
                       .getOffsets()
                       .getItems()
                       .clear();
        getFont().getLoca()
                       .getOffsets()
                       .setCount(0);
        getFont().getHhea().setDirty(true);
        getFont().getHhea().setNumberOfHMetrics(0);
        getFont().getHmtx().setDirty(true);
        getFont().getHmtx()
                       .getChecksum()
                       .getItems()
                       .clear();
        getFont().getMaxp().setDirty(true);
        getFont().getMaxp().setNumGlyphs(0);
        getFont().getHead().setDirty(true);
        setStandalone(true);
    }

    /**
     * Forces the next standalone read to rebuild the combined stream from glyphData.
     */
    void invalidateCombinedStream() {
        combinedStream = null;
    }

    /**
     * Loca offsets are relative to the table start: in the source font the table starts at
     * getOffset(), while the standalone combined stream starts at 0.
     */
    private long getBaseOffset() {
        return !isStandalone() ?
                       getOffset()
                       : 0;
    }

    @Override
    void readPaddedData(byte[][] tableData, long[] workingOffset, long[] offsetDelta) {
        if (!isStandalone()) {
            super.readPaddedData(tableData, workingOffset, offsetDelta);
        } else {
            MemoryStream out = new MemoryStream();
            try {
                BigEndianWriter writer = new BigEndianWriter(out, true);
                try {
                    for (byte[] entry : glyphData) {
                        writer.writeBytes(entry);
                    }
                    completeRead(writer, out, tableData, workingOffset, offsetDelta);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (out != null) {
                    out.dispose();
                }
            }
        }
    }

    /**
     * Builds the concatenation once and caches it until encodeGlyph, clear or
     * invalidateCombinedStream drops it; the bytes come from the memory stream's buffer and are
     * wrapped in a BlendSpec.
     */
    private DataStream getCombinedStream() {
        if (combinedStream != null) {
            return combinedStream;
        }
        byte[] data;
        MemoryStream p = new MemoryStream();
        try {
            BigEndianWriter writer = new BigEndianWriter(p, true);
            try {
                for (byte[] entry : glyphData) {
                    writer.writeBytes(entry);
                }
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }
            data = p.getBuffer();
        } finally {
            if (p != null) {
                p.dispose();
            }
        }
        combinedStream = new BlendSpec(data);
        return combinedStream;
    }

    /**
     * The source's glyph table is preferred. The combined stream is used only when there is no
     * source and it has already been built; with neither, a RuntimeException is thrown.
     */
    DataStream getStream() {
        if ((getSource() == null) && (combinedStream != null)) {
            return combinedStream;
        } else if (getSource() != null) {
            return getSource().getGlyphTable();
        } else {
            throw new RuntimeException("Stream source is not found.");
        }
    }

    /**
     * Treats two sources as the same font when both have table sources with equal family and style
     * names, their font streams are readable, seekable and equally long, and their options have
     * equal font signatures and revisions. A null source or table source gives false, and any font
     * stream fetched for the comparison is closed in finally.
     */
    private boolean isSameSource(FontTableSource source1, FontTableSource source2) {
        Stream s1 = null;
        Stream s2 = null;
        try {
            if ((source1 == null) || (source2 == null)) {
                return false;
            }
            if ((source1.getTableSource() == null) || (source2.getTableSource() == null)) {
                return false;
            }
            if (!TypeNames.areEqual(source1.getTableSource().getFamilyName(), source2.getTableSource()
                                                                                     .getFamilyName())) {
                return false;
            }
            if (!TypeNames.areEqual(source1.getTableSource().getStyleName(), source2.getTableSource()
                                                                                    .getStyleName())) {
                return false;
            }
            s1 = source1.getTableSource().getFontStream().getStream();
            s2 = source2.getTableSource().getFontStream().getStream();
            if (!s1.canRead() || !s2.canRead() || !s1.canSeek() || !s2.canSeek()) {
                return false;
            }
            if (s1.getLength() != s2.getLength()) {
                return false;
            }
            if (!TypeNames.areEqual(source1.getOptions().getFontSignature(), source2.getOptions()
                                                                                     .getFontSignature())) {
                return false;
            }
            if (source1.getOptions().getRevision() != source2.getOptions()
                                                              .getRevision()) {
                return false;
            }
        } finally {
            if (s1 != null) {
                s1.close();
            }
            if (s2 != null) {
                s2.close();
            }
        }
        return true;
    }

    /**
     * Bit masks for the flags word of a composite glyph component, registered with EnumBase under
     * the same names.
     */
    @FlagsAttribute2
    final static class ComponentFlags extends EnumBase {
        public static final int ARG_1_AND_2_ARE_WORDS = 0x0001;
        public static final int ARGS_ARE_XY_VALUES = 0x0002;
        public static final int ROUND_XY_TO_GRID = 0x0004;
        public static final int WE_HAVE_A_SCALE = 0x0008;
        /**
         * 0x0020 is also the literal 32 that collectComponents tests.
         */
        public static final int MORE_COMPONENTS = 0x0020;
        public static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x0040;
        public static final int WE_HAVE_A_TWO_BY_TWO = 0x0080;
        public static final int WE_HAVE_INSTRUCTIONS = 0x0100;
        public static final int USE_MY_METRICS = 0x0200;
        public static final int OVERLAP_COMPOUND = 0x0400;

        static {
            register(new EnumBase.FlagsEnumInfo(GlyfTable.ComponentFlags.class, Integer.class) {
                {
                    this.addConstant("ARG_1_AND_2_ARE_WORDS", 0x0001L);
                    this.addConstant("ARGS_ARE_XY_VALUES", 0x0002L);
                    this.addConstant("ROUND_XY_TO_GRID", 0x0004L);
                    this.addConstant("WE_HAVE_A_SCALE", 0x0008L);
                    this.addConstant("MORE_COMPONENTS", 0x0020L);
                    this.addConstant("WE_HAVE_AN_X_AND_Y_SCALE", 0x0040L);
                    this.addConstant("WE_HAVE_A_TWO_BY_TWO", 0x0080L);
                    this.addConstant("WE_HAVE_INSTRUCTIONS", 0x0100L);
                    this.addConstant("USE_MY_METRICS", 0x0200L);
                    this.addConstant("OVERLAP_COMPOUND", 0x0400L);
                }
            });
        }

        private ComponentFlags() {
        }
    }

    /**
     * Bit masks for a simple glyph's per-point flag byte. Bits 16 and 32 have two meanings: with
     * the matching short-vector bit they give the sign of the byte, and without it they mean a
     * zero delta.
     */
    @FlagsAttribute2
    final static class PointFlags extends EnumBase {
        public static final byte ON_CURVE = 1;
        public static final byte X_SHORT_VECTOR = 2;
        public static final byte Y_SHORT_VECTOR = 4;
        public static final byte REPEAT = 8;
        public static final byte POSITIVE_X_SHORT_VECTOR = 16;
        public static final byte POSITIVE_Y_SHORT_VECTOR = 32;

        static {
            register(new EnumBase.FlagsEnumInfo(GlyfTable.PointFlags.class, Byte.class) {
                {
                    this.addConstant("OnCurve", (long) ON_CURVE);
                    this.addConstant("XShortVector", (long) X_SHORT_VECTOR);
                    this.addConstant("YShortVector", (long) Y_SHORT_VECTOR);
                    this.addConstant("Repeat", (long) REPEAT);
                    this.addConstant("PositiveXShortVector", (long) POSITIVE_X_SHORT_VECTOR);
                    this.addConstant("PositiveYShortVector", (long) POSITIVE_Y_SHORT_VECTOR);
                }
            });
        }

        private PointFlags() {
        }
    }

    /**
     * One encoded point: its flag byte and its x and y offsets from the previous point.
     */
    static class ContourPoint extends DeepCloneable {
        public byte flags;
        public int dx;
        public int dy;

        /**
         * copy, clone, Clone and CloneTo all produce a field-by-field copy; every field is a
         * primitive, so nothing is shared.
         */
        public void copyTo(GlyfTable.ContourPoint target) {
            target.flags = this.flags;
            target.dx = this.dx;
            target.dy = this.dy;
        }

        public GlyfTable.ContourPoint copy() {
            GlyfTable.ContourPoint target = new GlyfTable.ContourPoint();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Two points are equal when flags, dx and dy all match.
         */
        private boolean contentEquals(GlyfTable.ContourPoint other) {
            return (other.flags == flags)
                           && (other.dx == dx)
                           && (other.dy == dy);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (TypeNames.referenceEquals(null, obj)) {
                return false;
            }
            if (TypeNames.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof GlyfTable.ContourPoint)) {
                return false;
            }
            return contentEquals((GlyfTable.ContourPoint) obj);
        }

        public static boolean areEqual(GlyfTable.ContourPoint left, GlyfTable.ContourPoint right) {
            return left.equals(right);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((GlyfTable.ContourPoint) target);
        }
    }

    /**
     * An ordered list of points; its size is what encodeGlyph adds to the running total for the
     * contour's end index.
     */
    static class Contour extends ObjectList<GlyfTable.ContourPoint> {
    }

    /**
     * Holds a reference to a Contour; copies share the same Contour instance rather than
     * duplicating its points.
     */
    private static class ContourRef extends DeepCloneable {
        private GlyfTable.Contour contour;

        public ContourRef() {
        }

        public ContourRef(GlyfTable.Contour contour) {
            this.contour = contour;
        }

        public void copyTo(GlyfTable.ContourRef target) {
            target.contour = this.contour;
        }

        public GlyfTable.ContourRef copy() {
            GlyfTable.ContourRef target = new GlyfTable.ContourRef();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equality compares the referenced contours with TypeNames.areEqual.
         */
        private boolean contentEquals(GlyfTable.ContourRef other) {
            return TypeNames.areEqual(other.contour, contour);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (TypeNames.referenceEquals(null, obj)) {
                return false;
            }
            if (TypeNames.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof GlyfTable.ContourRef)) {
                return false;
            }
            return contentEquals((GlyfTable.ContourRef) obj);
        }

        public static boolean areEqual(GlyfTable.ContourRef left, GlyfTable.ContourRef right) {
            return left.equals(right);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((GlyfTable.ContourRef) target);
        }
    }
}
