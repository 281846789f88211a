/*
 * Parses a path: header, point count, flags and kind, then a point array whose encoding the flags
 * choose, then one type byte per point, then padding up to the next four-byte boundary. The flags
 * decide both the point encoding and which entry type wraps each type byte.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfreaders;

import java.util.Arrays;
import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.core.libs.system.drawing.errors.RenderException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.core.lib.shared.graphics.emfplus.EmfPlusFlags;
import com.belvovio.viewer.internal.c.a.s.c.drawing.BitfieldHeader;
import com.belvovio.viewer.internal.core.lib.shared.imaging.drawing.ITableEntry;
import com.belvovio.viewer.internal.c.a.s.c.drawing.IndexRecord;
import com.belvovio.viewer.internal.c.a.s.c.drawing.Nibbles;
import com.belvovio.viewer.internal.c.a.s.c.drawing.TableRecord;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.diagnostics2.Diagnostics;

public class PathReader {
    public static TableRecord readPath(final BinaryReader r) {
        final TableRecord path = new TableRecord();
        final BitfieldHeader header = new BitfieldHeader();
        header.assign(r.readInt32());
        path.setHeader(header);
        path.setCount(r.readInt32());
        // A negative count is rejected before anything is allocated.
        if (path.getCount() < 0) {
            throw new RenderException("Invalid EmfPlusPath point count: " + path.getCount());
        }
        final short flags = r.readInt16();
        path.setFlags(flags);
        path.setKind(r.readInt16());
        // This check only logs and never aborts. Because the short is sign-extended, the test
        // fires when any bit other than 0x2, 0x8 and 0x10 is set, provided the sign bit is clear.
        if ((flags & 0xFFFFFFE5) > 0) {
            Diagnostics.writeLog(StringUtil.concat("Damage EmfPlusPath flags = ", EnumHelper.getName(EmfPlusFlags.class, flags)));
        }
        SystemArray points = null;
        // Bit 0x800 takes precedence over 0x4000, and with neither bit set, plain points are read.
        if ((flags & 0x800) > 0) {
            points = SystemArray.wrap(SizeArrayReaderAlt.readSizeArray(path.getCount(), r));
        }
        else if ((flags & 0x4000) > 0) {
            points = SystemArray.wrap(SizeArrayReader.readSizeArray(path.getCount(), r));
        }
        else {
            points = SystemArray.wrap(PointReader.readPointArray(path.getCount(), r));
        }
        path.setStyle(points);
        ITableEntry[] types;
        // Bit 0x1000 wraps each type byte in an IndexRecord, and otherwise each byte goes into a
        // Nibbles record; either way, one byte is read per point.
        if ((flags & 0x1000) > 0) {
            final int count = path.getCount();
            // Capacity starts at no more than 1024 and doubles, capped at count, with the
            // arithmetic done in long so doubling cannot overflow int. For example, count 3000
            // grows through 1024, 2048 and 3000, ending exactly count long.
            types = new IndexRecord[Math.min(count, 1024)];
            for (int i = 0; i < count; i++) {
                if (i == types.length) {
                    types = Arrays.copyOf(types, (int)Math.min((long)count, 2L * types.length));
                }
                final IndexRecord zero = new IndexRecord();
                zero.setCount(TypeUtil.toInt(r.readByte(), 6));
                types[i] = zero;
            }
        }
        else {
            final int count = path.getCount();
            types = new Nibbles[Math.min(count, 1024)];
            for (int i = 0; i < count; i++) {
                if (i == types.length) {
                    types = Arrays.copyOf(types, (int)Math.min((long)count, 2L * types.length));
                }
                final Nibbles zero2 = new Nibbles();
                zero2.setPacked(TypeUtil.toInt(r.readByte(), 6));
                types[i] = zero2;
            }
        }
        path.setRows(types);
        // Subtraction binds before the mask, so this is (4 - position) & 3. Position 13 gives 3,
        // ending at 16, while a position already on a multiple of four gives 0 and nothing is
        // read.
        final int alignBytesCount = 4 - (int)r.getBaseStream().getPosition() & 0x3;
        if (alignBytesCount > 0) {
            final byte[] aligment = r.readBytes(alignBytesCount);
            path.setData(aligment);
        }
        return path;
    }
}
