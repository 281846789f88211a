/*
 * Base for binary metafile records that implement Codec. Subclasses supply the record type, the
 * size of their data part, and reading and writing of that data. The base class adds the total
 * size (header plus data), no-op render and remap hooks, and a helper for remapping a stored index
 * through a lookup table. Subclasses that draw call super.render after their own drawing.
 */
package com.belvovio.viewer.internal.c.a.i.internal.primitives;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.core.graphics.metafile.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;

import java.io.IOException;

public abstract class BaseRecord
        implements Codec {

    /**
     * Numeric record type codes, each named after its own value; the getType methods in this
     * document return 2338, 2368, 2881 and 3379, which appear in this list.
     */
    public static final short TYPE_0 = 0;
    public static final short TYPE_30 = 30;
    public static final short TYPE_53 = 53;
    public static final short TYPE_55 = 55;
    public static final short TYPE_247 = 247;
    public static final short TYPE_258 = 258;
    public static final short TYPE_259 = 259;
    public static final short TYPE_260 = 260;
    public static final short TYPE_261 = 261;
    public static final short TYPE_262 = 262;
    public static final short TYPE_263 = 263;
    public static final short TYPE_264 = 264;
    public static final short TYPE_295 = 295;
    public static final short TYPE_298 = 298;
    public static final short TYPE_299 = 299;
    public static final short TYPE_300 = 300;
    public static final short TYPE_301 = 301;
    public static final short TYPE_302 = 302;
    public static final short TYPE_313 = 313;
    public static final short TYPE_322 = 322;
    public static final short TYPE_329 = 329;
    public static final short TYPE_496 = 496;
    public static final short TYPE_505 = 505;
    public static final short TYPE_513 = 513;
    public static final short TYPE_521 = 521;
    public static final short TYPE_522 = 522;
    public static final short TYPE_523 = 523;
    public static final short TYPE_524 = 524;
    public static final short TYPE_525 = 525;
    public static final short TYPE_526 = 526;
    public static final short TYPE_527 = 527;
    public static final short TYPE_529 = 529;
    public static final short TYPE_531 = 531;
    public static final short TYPE_532 = 532;
    public static final short TYPE_544 = 544;
    public static final short TYPE_552 = 552;
    public static final short TYPE_561 = 561;
    public static final short TYPE_564 = 564;
    public static final short TYPE_762 = 762;
    public static final short TYPE_763 = 763;
    public static final short TYPE_764 = 764;
    public static final short TYPE_804 = 804;
    public static final short TYPE_805 = 805;
    public static final short TYPE_1040 = 1040;
    public static final short TYPE_1042 = 1042;
    public static final short TYPE_1045 = 1045;
    public static final short TYPE_1046 = 1046;
    public static final short TYPE_1048 = 1048;
    public static final short TYPE_1049 = 1049;
    public static final short TYPE_1051 = 1051;
    public static final short TYPE_1055 = 1055;
    public static final short TYPE_1065 = 1065;
    public static final short TYPE_1078 = 1078;
    public static final short TYPE_1313 = 1313;
    public static final short TYPE_1336 = 1336;
    public static final short TYPE_1352 = 1352;
    public static final short TYPE_1564 = 1564;
    public static final short TYPE_1565 = 1565;
    public static final short TYPE_1574 = 1574;
    public static final short TYPE_1791 = 1791;
    public static final short TYPE_2071 = 2071;
    public static final short TYPE_2074 = 2074;
    public static final short TYPE_2096 = 2096;
    public static final short TYPE_2338 = 2338;
    public static final short TYPE_2368 = 2368;
    public static final short TYPE_2610 = 2610;
    public static final short TYPE_2851 = 2851;
    public static final short TYPE_2881 = 2881;
    public static final short TYPE_3379 = 3379;
    public static final short TYPE_3907 = 3907;
    /**
     * Header bytes that precede a record's data part, the same 6 that getTotalSize adds.
     */
    public static final int HEADER_SIZE = 6;

    protected BaseRecord() {
    }

    @Override
    public abstract void readFrom(byte[] buffer, int offset, int length)
            throws FormatException2, IOException;

    @Override
    public abstract int getType();

    @Override
    public abstract int getDataSize();

    @Override
    public int getTotalSize() {
        // Total size is the 6 header bytes plus the data part; for example a PointRecord with 4
        // data bytes totals 10.
        return 6 + getDataSize();
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int stop)
            throws FormatException2 {
    }

    /**
     * Default remapping does nothing; ShortRecord overrides it to pass its stored value through
     * remapIndex.
     */
    public void remap(int[] indexes) {
    }

    // maps a stored index through the table; out-of-range values pass unchanged
    protected short remapIndex(int[] indexes, short Index) {
        // The table holds each result plus one: with indexes {5, 9}, Index 1 maps to 9 - 1 = 8,
        // while Index 2 or -1 falls outside the table and is returned as is.
        if ((Index >= 0) && (Index < indexes.length)) {
            return (short) (indexes[Index] - 1);
        }
        return Index;
    }

    /**
     * Subclasses write only their data part at startIndex and return the index just past the last
     * byte written.
     */
    @Override
    public abstract int writeTo(byte[] stream, int startIndex);
}
