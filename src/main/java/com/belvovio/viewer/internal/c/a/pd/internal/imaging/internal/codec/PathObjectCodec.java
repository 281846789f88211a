/*
 * Reads and writes a path object: a packed-int header, a point count, a 16-bit flags word and a
 * reserved 16-bit word, then the points in one of three encodings, then one type byte per point,
 * optionally padded to a 4-byte boundary. The flags select both the point encoding (0x800 delta,
 * 0x4000 fixed, otherwise full) and the type-byte wrapper (0x1000). On read, a negative count or a
 * point block larger than objectSize stops decoding early and returns the object with only the
 * header fields set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.enums2.ShortFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.ComponentTable;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.NibblePair;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PackedFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PathPointBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.diagnostics.Logger;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PathObjectCodec {
    public static ComponentTable readPathObject(BinaryReader br, boolean doAlign, final int objectSize) {
        ComponentTable pathObj = new ComponentTable();
        pathObj.setHeader(PackedIntCodec.readPackedInt(br));
        int pathPointCount = br.readInt32();
        short flags = br.readInt16();
        pathObj.setCount(flags);
        // Reserved word; it is read and dropped here and written back as 0.
        br.readInt16();

        // The size checks below treat the fixed part as 12 bytes, whatever number of bytes the
        // packed header actually used.
        final int headerLength = 3 * 4;

        if (pathPointCount < 0) {
            return pathObj;
        }

        // Any bit outside 0x1A (26) only logs a warning with the flag names; decoding carries on
        // with the same flags.
        if ((flags & ~26) > 0) {
            Logger.warn(StringUtils.concat(new String[]{"Damage EmfPlusPath flags = ", EnumBase.getName(ShortFlags.class, flags)}));
        }

        PointF2[] pathPointList;
        if ((flags & 0x800) > 0) {
            // The count is widened to long so a huge count cannot overflow the product. Points
            // take 2, 4 and 8 bytes in the three branches; for example 10 full points need 12 + 80
            // = 92 bytes, so an objectSize of 90 returns early. The type bytes are not part of
            // this check.
            if (headerLength + (long)pathPointCount * 2 > objectSize) {
                return pathObj;
            }
            pathPointList = DeltaPointCodec.readDeltaPoints(pathPointCount, br);
        } else if ((flags & 0x4000) > 0) {
            if (headerLength + (long)pathPointCount * 4 > objectSize) {
                return pathObj;
            }
            pathPointList = FixedPointCodec.readFixedPoints(pathPointCount, br);
        } else {
            if (headerLength + (long)pathPointCount * 8 > objectSize) {
                return pathObj;
            }
            pathPointList = PointCodec.readPoints(pathPointCount, br);
        }

        pathObj.setMatrices(pathPointList);
        PathPointBase[] pathPointTypeList;
        // Each point has one type byte either way, masked to 0..255; 0x1000 only decides whether
        // it is kept as PackedFlags or as NibblePair.
        if ((flags & 0x1000) > 0) {
            PackedFlags[] list = new PackedFlags[pathPointCount];
            for (int i = 0; i < list.length; i++) {
                PackedFlags ppt = new PackedFlags();
                ppt.setBits(br.readByte() & 0xFF);
                list[i] = ppt;
            }

            pathPointTypeList = list;
        } else {
            NibblePair[] list = new NibblePair[pathPointCount];
            for (int i = 0; i < list.length; i++) {
                NibblePair ppt = new NibblePair();
                ppt.setPacked(br.readByte() & 0xFF);
                list[i] = ppt;
            }

            pathPointTypeList = list;
        }
        // Skips forward to the next multiple of 4; at position 13, mod is 1 and the stream moves 3
        // bytes to 16.
        if (doAlign) {
            int mod = (int)(br.getBaseStream().getPosition() % 4);
            if (mod > 0) {
                br.getBaseStream().seek(4L - mod, 1);
            }
        }

        pathObj.setSegments(pathPointTypeList);
        return pathObj;
    }

    public static void writePathObject(ComponentTable pathObj, BinaryWriter bw, boolean doAlign) {
        PackedIntCodec.writePackedInt(pathObj.getHeader(), bw);
        // The point count written is the matrix array length and the flags come from getCount, so
        // the segments must hold the same number of entries, of the wrapper type those flags
        // imply, for the reader to read them back.
        bw.writeInt32(pathObj.getMatrices().length);
        bw.writeInt16(pathObj.getCount());
        bw.writeInt16((short)0);
        short flags = pathObj.getCount();

        if ((flags & ~26) > 0) {
            Logger.warn(StringUtils.concat(new String[]{"Damage EmfPlusPath flags = ", EnumBase.getName(ShortFlags.class, flags)}));
        }

        if ((flags & 0x800) > 0) {
            DeltaPointCodec.writeDeltaPoints(pathObj.getMatrices(), bw);
        } else if ((flags & 0x4000) > 0) {
            FixedPointCodec.writeFixedPoints(pathObj.getMatrices(), bw);
        } else {
            PointCodec.writePoints(pathObj.getMatrices(), bw);
        }

        if ((flags & 0x1000) > 0) {
            PackedFlags[] list =
                TypeHelper.<com.belvovio.viewer.internal.c.a.pd.internal.graphics4.PackedFlags[]>cast(pathObj.getSegments(),
                    PackedFlags[].class);
            for (PackedFlags packedFlags : list) {
                bw.writeByte((byte)packedFlags.getBits());
            }
        } else {
            NibblePair[] list =
                TypeHelper.<com.belvovio.viewer.internal.c.a.pd.internal.graphics4.NibblePair[]>cast(pathObj.getSegments(),
                    NibblePair[].class);
            for (NibblePair nibblePair : list) {
                bw.writeByte((byte)nibblePair.getPacked());
            }
        }

        // Pads with zero bytes to the same 4-byte boundary the reader skips to, keeping both sides
        // aligned.
        if (doAlign) {
            int mod = (int)(bw.getBaseStream().getPosition() % 4);
            if (mod > 0) {
                bw.write(new byte[4 - mod]);
            }
        }
    }

    private PathObjectCodec() {
    }
}
