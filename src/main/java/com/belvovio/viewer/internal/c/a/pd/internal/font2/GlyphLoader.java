/*
 * Reads TrueType loca and glyf data through one BinaryReader and either copies a chosen set of
 * glyphs into new glyf and loca streams or turns them into outlines held by GlyphPathBuilder
 * objects. Each public method calls loadLoca first to fill offsets, and every later read seeks to
 * glyf.offset plus an entry of offsets. The reader's position is therefore shared state, which the
 * recursive readers save and restore. subsetGlyphs must run loadLoca, writeGlyf and writeLoca in
 * that order, because writeLoca encodes the locaTable that writeGlyf builds; each call replaces
 * the three output streams.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FlagsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.IntList;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GlyphLoader {
    private BinaryReader reader;
    /**
     * Picks the loca entry width for reading and writing alike: true means 16-bit entries holding
     * half the offset, false means 32-bit entries.
     */
    private boolean longOffsets;
    /**
     * Start of each source glyph relative to glyf; glyph g spans offsets[g] to offsets[g + 1].
     */
    private int[] offsets;
    /**
     * Output start of each written glyph plus one closing end offset, so one entry more than
     * glyphs written.
     */
    private IntList locaTable;
    private MemoryStream2 locaStream;
    private MemoryStream2 glyfStream;
    private MemoryStream2 compositeStream;

    public MemoryStream2 getLocaStream() {
        return this.locaStream;
    }

    public MemoryStream2 getGlyfStream() {
        return this.glyfStream;
    }

    public MemoryStream2 getCompositeStream() {
        return this.compositeStream;
    }

    public GlyphLoader(BinaryReader reader, boolean longOffsets) {
        this.reader = reader;
        this.longOffsets = longOffsets;
    }

    /**
     * Returns the number of glyphs written. This can exceed glyphMap's starting size, because
     * writeGlyf adds composite components to the caller's glyphMap.
     */
    public int subsetGlyphs(SfntTableRecord loca, SfntTableRecord glyf, OffsetTable glyphs, Dictionary<Integer, Integer> glyphMap) {
        loadLoca(loca);
        writeGlyf(glyf, glyphs, glyphMap);
        writeLoca();
        return this.locaTable.getCount() - 1;
    }

    /**
     * Result keys are positions 0 to n-1 in glyphMap's key order, not glyph ids; each value is the
     * outline of the key at that position.
     */
    public Map<Integer, GlyphPathBuilder> extractGlyphs(SfntTableRecord loca, SfntTableRecord glyf, Dictionary<Integer, Integer> glyphMap, int scale) {
        loadLoca(loca);
        Map<Integer, GlyphPathBuilder> result = new HashMap<>();
        Dictionary<Integer, Integer> reverseMap = invertMap(glyphMap);

        for (int gi = 0; gi < reverseMap.size(); ++gi) {
            GlyphPathBuilder sb = new GlyphPathBuilder(scale);
            readGlyph(reverseMap.getKeys().get_Item(gi), glyf, sb);
            result.put(gi, sb);
        }

        return result;
    }

    private void readGlyph(int glyphId, SfntTableRecord glyf, GlyphPathBuilder sb) {
        readGlyphAt(glyphId, glyf, sb, -1);
    }

    private void readGlyphAt(int glyphId, SfntTableRecord glyf, GlyphPathBuilder sb, int level) {
        if (glyphId < 0 || glyphId >= this.offsets.length) {
            return;
        }

        // Equal neighbouring offsets mark a glyph with no outline; the last id has no following
        // offset and skips this test.
        if (glyphId < this.offsets.length - 1 && this.offsets[glyphId] == this.offsets[glyphId + 1]) {
            return;
        }

        this.reader.getStream().setPosition((long) (glyf.offset + this.offsets[glyphId]));
        short numberOfContours = (short) this.reader.readInt16();
        // Steps back over the contour count just peeked, so both glyph readers start at the
        // header.
        this.reader.getStream().setPosition(this.reader.getStream().getPosition() - 2L);
        // Only a top-level call, at level -1, expands a composite, so a component that is itself
        // composite adds nothing; a glyph with zero contours also adds nothing.
        if (numberOfContours < (short) 0 && level < 0) {
            readCompositeGlyph(sb, glyf);
        } else if (numberOfContours > (short) 0) {
            readSimpleGlyph(sb);
        }
    }

    private void readCompositeGlyph(GlyphPathBuilder sb, SfntTableRecord glyf) {
        // Skips the contour count and the four bounding-box values.
        this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();
        int level = 0;

        while (true) {
            int newGlyphId = 0;
            int arg1 = 0;
            int arg2 = 0;
            float scaleX = 1.0F;
            float scale01 = 0.0F;
            float scale10 = 0.0F;
            float scaleY = 1.0F;
            int flags = this.reader.readUInt16() & '\uffff';
            int glyphId = this.reader.readUInt16() & '\uffff';
            // Bit 1 selects 16-bit arguments and bit 2 signed ones; for example, flags 0x0003 read
            // two int16 values and flags 0x0000 read two unsigned bytes.
            if ((flags & 1) != 0) {
                if ((flags & 2) != 0) {
                    arg1 = this.reader.readInt16();
                    arg2 = this.reader.readInt16();
                } else {
                    arg1 = this.reader.readUInt16();
                    arg2 = this.reader.readUInt16();
                }
            } else if ((flags & 2) != 0) {
                arg1 = this.reader.readSByte();
                arg2 = this.reader.readSByte();
            } else {
                arg1 = this.reader.readByte();
                arg2 = this.reader.readByte();
            }

            // At most one transform form is read: bit 8 wins over 64, and 64 over 128; with none
            // set, the identity stays.
            if ((flags & 8) != 0) {
                scaleY = scaleX = this.readF2Dot14();
            } else if ((flags & 64) != 0) {
                scaleX = this.readF2Dot14();
                scaleY = this.readF2Dot14();
            } else if ((flags & 128) != 0) {
                scaleX = this.readF2Dot14();
                scale01 = this.readF2Dot14();
                scale10 = this.readF2Dot14();
                scaleY = this.readF2Dot14();
            }

            // The transform is set for every component, but the offset only when bit 2 is set, so
            // otherwise the points builder keeps the offset it already had.
            sb.getPoints().setTransform(scaleX, scale01, scale10, scaleY);
            if ((flags & 2) != 0) {
                sb.getPoints().setOffset(arg1, arg2);
            }

            // The nested read moves the reader into the component's glyph; restoring pos returns
            // it to the next component record.
            long pos = this.reader.getStream().getPosition();
            this.readGlyphAt(glyphId, glyf, sb, level);
            this.reader.getStream().setPosition(pos);
            // Bit 32 clear means this was the last component; trailing instructions are skipped
            // when bit 256 is set.
            if ((flags & 32) == 0) {
                if ((flags & 256) != 0) {
                    int length = this.reader.readUInt16() & '\uffff';
                    this.reader.readBytes(length);
                }

                return;
            }

            ++level;
        }
    }

    private void readSimpleGlyph(GlyphPathBuilder sb) {
        short count = (short) this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();
        this.reader.readInt16();
        int[] ctr = new int[count];

        int n;
        for (n = 0; n < (int) count; ++n) {
            ctr[n] = this.reader.readUInt16() & '\uffff';
        }

        n = 0;

        int ii;
        for (ii = 0; ii < ctr.length; ++ii) {
            // n becomes one more than the largest end-point index, which is the point count; for
            // example, end points 3 and 7 give 4 and then 8.
            n = 1 + (n < ctr[ii] ? ctr[ii] : n);
        }

        ii = this.reader.readUInt16() & '\uffff';
        this.reader.readBytes(ii);
        byte[] flags = new byte[n];

        int i;
        int length;
        byte f;
        for (i = 0; i < n; ++i) {
            f = this.reader.readByte();
            flags[i] = f;
            boolean[] rgf = TextUtils.getFlagBits(flags[i]);
            // A repeat flag is followed by a count byte; the flag is copied that many more times
            // but never past n points.
            if (rgf[3]) {
                length = this.reader.readByte() & 255;

                for (int j = 0; j < length && i + 1 < n; ++j) {
                    ++i;
                    flags[i] = f;
                }
            }
        }

        int[] xs = new int[n];

        for (i = 0; i < n; ++i) {
            boolean[] bits = TextUtils.getFlagBits(flags[i]);
            // A short x is an unsigned byte whose sign comes from bits[4], set meaning positive,
            // so byte 10 with it clear gives -10. A long x is an int16, unless bits[4] is set, in
            // which case it stays 0 from array creation.
            if (bits[1]) {
                xs[i] = (this.reader.readByte() & 255) * (bits[4] ? 1 : -1);
            } else {
                xs[i] = bits[4] ? xs[i] : (int) ((short) this.reader.readInt16());
            }
        }

        int[] ys = new int[n];

        for (i = 0; i < n; ++i) {
            boolean[] bits = TextUtils.getFlagBits(flags[i]);
            // Same decoding as x, using bits[2] and bits[5].
            if (bits[2]) {
                ys[i] = (this.reader.readByte() & 255) * (bits[5] ? 1 : -1);
            } else {
                ys[i] = bits[5] ? ys[i] : (int) ((short) this.reader.readInt16());
            }
        }

        // length is reused as the cursor into ctr; a point closes its contour when its index
        // equals the next end point. The stored deltas are passed on without a running sum.
        length = 0;

        for (i = 0; i < n; ++i) {
            boolean[] bits = TextUtils.getFlagBits(flags[i]);
            boolean eoc = length < ctr.length && ctr[length] == i;
            if (eoc) {
                ++length;
            }

            sb.getPoints().addPoint(xs[i], ys[i], bits[0], eoc);
        }

    }

    // Reads a signed 2.14 fixed-point number.
    private float readF2Dot14() {
        // The arithmetic shift keeps the sign in the integer part while the low 14 bits are a
        // positive fraction: 0x6000 gives 1 + 8192/16384 = 1.5, and -16384 gives -1 + 0 = -1.0.
        short v = (short) this.reader.readInt16();
        int i = v >> 14;
        int f = v & 16383;
        float d = (float) f / 16384.0F;
        return (float) i + d;
    }

    private void loadLoca(SfntTableRecord loca) {
        this.reader.getStream().setPosition((long) loca.offset);
        int count;
        // Entry count is table length over entry size; for example, a 202-byte table with 16-bit
        // entries gives 101 offsets, each the stored value doubled.
        if (this.longOffsets) {
            count = loca.length / 2;
            this.offsets = new int[count];

            for (int i = 0; i < count; ++i) {
                this.offsets[i] = (this.reader.readUInt16() & '\uffff') * 2;
            }
        } else {
            count = loca.length / 4;
            this.offsets = new int[count];

            for (int i = 0; i < count; ++i) {
                this.offsets[i] = this.reader.readInt32();
            }
        }

    }

    private void writeLoca() {
        this.locaStream = new MemoryStream2();
        BitWriter lw = new BitWriter(this.locaStream);
        int i;
        // Mirrors loadLoca's width choice; halving drops the low bit of an odd offset, so written
        // positions must stay even.
        if (this.longOffsets) {
            for (i = 0; i < this.locaTable.getCount(); ++i) {
                lw.writeShort(this.locaTable.getItem(i) / 2);
            }
        } else {
            for (i = 0; i < this.locaTable.getCount(); ++i) {
                lw.writeInt(this.locaTable.getItem(i));
            }
        }

    }

    private void writeGlyf(SfntTableRecord glyf, OffsetTable glyphs, Dictionary<Integer, Integer> glyphMap) {
        Dictionary<Integer, Integer> reverseMap = invertMap(glyphMap);
        this.locaTable = new IntList();
        this.glyfStream = new MemoryStream2();
        BitWriter gw = new BitWriter(this.glyfStream);
        this.compositeStream = new MemoryStream2();
        BitWriter cw = new BitWriter(this.compositeStream);

        int i;
        // The size is read again on each pass, so components appended below are written by later
        // passes.
        for (int i2 = 0; i2 < reverseMap.size(); ++i2) {
            // A glyph's loca entry is the output position before it is written, so an empty
            // glyph's entry equals the next one.
            this.locaTable.add((int) gw.getStream().getPosition());
            i = reverseMap.getKeys().get_Item(i2);
            // An out-of-range id or the last loca entry gives length 0, which writes nothing for
            // that glyph.
            int glyphLength = i >= 0 && i + 1 < this.offsets.length ? this.offsets[i + 1] - this.offsets[i] : 0;
            if (glyphLength > 0) {
                this.reader.getStream().setPosition((long) (glyf.offset + this.offsets[i]));
                short numberOfContours = (short) this.reader.readInt16();
                if (numberOfContours < (short) 0) {
                    gw.writeShort(numberOfContours);
                    byte[] entries = this.reader.readBytes(8);
                    gw.writeBytes(entries, 0, entries.length);

                    int flags;
                    do {
                        flags = this.reader.readUInt16() & '\uffff';
                        gw.writeShort(flags);
                        int oldGlyphId = this.reader.readUInt16() & '\uffff';
                        Object[] outRef = new Object[]{0};
                        int newGlyphId;
                        if (glyphMap.tryGetValue(Integer.valueOf(oldGlyphId), outRef)) {
                            newGlyphId = (int) outRef[0];
                        } else {
                            // An unseen component id gets the last entry's value plus one and is
                            // added to both maps; for example, if the last pair is 40 → 5,
                            // component 12 becomes 6 and is copied later in this loop.
                            newGlyphId = reverseMap.getValues().get_Item(reverseMap.size() - 1) + 1;
                            glyphMap.addItem(oldGlyphId, newGlyphId);
                            reverseMap.addItem(oldGlyphId, newGlyphId);
                        }

                        // Arguments and transform are copied as raw bytes, with their size taken
                        // from the flags.
                        entries = this.reader.readBytes(componentSize(flags));
                        gw.writeShort(newGlyphId);
                        gw.writeBytes(entries, 0, entries.length);
                    } while ((flags & 32) != 0);

                    if ((flags & 256) != 0) {
                        int length = this.reader.readUInt16() & '\uffff';
                        entries = this.reader.readBytes(length);
                        gw.writeShort(length);
                        gw.writeBytes(entries, 0, entries.length);
                    }
                } else {
                    // A simple glyph is copied whole from its contour count up to the next loca
                    // offset.
                    this.reader.getStream().setPosition(this.reader.getStream().getPosition() - 2L);
                    byte[] entries = this.reader.readBytes(glyphLength);
                    gw.writeBytes(entries, 0, entries.length);
                }

                // When needsPadding reports the position, one zero byte goes in before the next
                // glyph's start is recorded.
                if (TextUtils.needsPadding(gw.getStream().getPosition())) {
                    gw.writeByte((byte) 0);
                }
            }

            // Runs for every entry, empty or not, so compositeStream gets one record per written
            // glyph in output order.
            glyphs.get(i).getEntry().write(cw);
        }

        this.locaTable.add((int) gw.getStream().getPosition());
    }

    // Byte size of a component's arguments and transform, as given by its flags.
    private static int componentSize(int flags) {
        // For example, flags 0x0009, words plus one scale, give 4 + 2 = 6 bytes, and flags 0x0080
        // alone give 2 + 8 = 10.
        int size = (flags & 1) != 0 ? 4 : 2;
        if ((flags & 8) != 0) {
            size += 2;
        } else if ((flags & 64) != 0) {
            size += 4;
        } else if ((flags & 128) != 0) {
            size += 8;
        }

        return size;
    }

    /**
     * Builds a new dictionary holding the same pairs as map, in its index order: key and value are
     * read swapped and added swapped back, so each entry keeps its orientation.
     */
    private static Dictionary<Integer, Integer> invertMap(Dictionary<Integer, Integer> map) {
        Dictionary<Integer, Integer> result = new Dictionary<>();

        for (int i = 0; i < map.size(); ++i) {
            int key = map.getValues().get_Item(i);
            int value = map.getKeys().get_Item(i);
            result.addItem(value, key);
        }

        return result;
    }

    /**
     * Names the component flag bits; readCompositeGlyph, writeGlyf and componentSize test the same
     * values as literals.
     */
    @FlagsAttribute
    private static final class CompositeFlags extends EnumBase {
        public static final int ARG_1_AND_2_ARE_WORDS = 1;
        public static final int ARGS_ARE_XY_VALUES = 2;
        public static final int ROUND_XY_TO_GRID = 4;
        public static final int WE_HAVE_A_SCALE = 8;
        public static final int RESERVED = 16;
        public static final int MORE_COMPONENTS = 32;
        public static final int WE_HAVE_AN_X_AND_Y_SCALE = 64;
        public static final int WE_HAVE_A_TWO_BY_TWO = 128;
        public static final int WE_HAVE_INSTRUCTIONS = 256;
        public static final int USE_MY_METRICS = 512;
        public static final int SCALED_COMPONENT_OFFSET = 2048;
        public static final int UNSCALED_COMPONENT_OFFSET = 4096;

        static {
            EnumBase.register(new EnumBase.EnumValue(CompositeFlags.class, Integer.class) {
                {
                    this.add("ARG_1_AND_2_ARE_WORDS", 1L);
                    this.add("ARGS_ARE_XY_VALUES", 2L);
                    this.add("ROUND_XY_TO_GRID", 4L);
                    this.add("WE_HAVE_A_SCALE", 8L);
                    this.add("RESERVED", 16L);
                    this.add("MORE_COMPONENTS", 32L);
                    this.add("WE_HAVE_AN_X_AND_Y_SCALE", 64L);
                    this.add("WE_HAVE_A_TWO_BY_TWO", 128L);
                    this.add("WE_HAVE_INSTRUCTIONS", 256L);
                    this.add("USE_MY_METRICS", 512L);
                    this.add("SCALED_COMPONENT_OFFSET", 2048L);
                    this.add("UNSCALED_COMPONENT_OFFSET", 4096L);
                }
            });
        }
    }
}
