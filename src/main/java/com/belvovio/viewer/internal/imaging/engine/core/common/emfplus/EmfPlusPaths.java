/*
 * Builds a VectorPath from an EMF+ path record. It pairs the points converted by PointConverter
 * with one type byte per segment, taken from the record's segment list.
 */
package com.belvovio.viewer.internal.imaging.engine.core.common.emfplus;

import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.Comment2;
import com.belvovio.viewer.internal.imaging.engine.core.common.emfplusrecords.PathType;
import com.belvovio.viewer.internal.c.a.a.c.ba.ShapeRecord;
import com.belvovio.viewer.internal.c.a.a.c.ba.ColorRecord;
import com.belvovio.viewer.internal.imaging.engine.core.common.geometry.PointConverter;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

public class EmfPlusPaths {
    public static VectorPath convertPath(ShapeRecord record) {
        byte[] types = toPathTypes(record.getSegments());
        SystemArray points = record.getFill();
        // Only bit 0x800 of the flags is tested. Flags 0x0800 give true and 0x0400 give false, and
        // the result is passed on as the second argument of convertPointArray.
        boolean isClosed = (record.getFlags() & 0x800) > 0;
        return new VectorPath(PointConverter.convertPointArray(points, isClosed, false), types);
    }

    /**
     * Each entry is either a ColorRecord, read through getPacked, or anything else, which is cast
     * to Comment2 and read through getData. Only the low 8 bits are kept, so a packed value of
     * 0x183 gives 0x83. An entry of neither type throws ClassCastException.
     */
    private static byte[] toPathTypes(PathType[] pathTypes) {
        byte[] result = new byte[pathTypes.length];
        int index = 0;
        for (PathType pathType : pathTypes) {
            if ((pathType) instanceof ColorRecord) {
                result[index] = (byte) (((ColorRecord) pathTypes[index]).getPacked() & 0xFF);
            } else {
                result[index] = (byte) (((Comment2) pathTypes[index]).getData() & 0xFF);
            }
            index++;
        }
        return result;
    }
}
