/*
 * Builds a GraphicsPath from an EMF+ outline record. Each point-type entry is reduced to one byte,
 * and the point list is converted by PointConverter. Flag bit 0x0800 of the record decides whether
 * figures are closed. PathConverter, BrushConverter and PenConverter use this for every outline
 * they meet.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.emfplus.convert;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry.PointConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.OutlineData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.PointType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.RunLengthPointType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.records.SimplePointType;

/**
 * EMF+ outline object converter
 */
public class OutlineConverter {

    public static GraphicsPath convertOutline(OutlineData outline) {
        byte[] cpTypes = extractCodes(outline.getPointTypes());
        final ArrayUtils points = outline.getPoints();
        // For example, flags 0x0801 give true, while 0x0401 gives false, because the masked value
        // is either 0 or 0x0800.
        boolean closeFigures = (outline.getFlags() & 0x0800) > 0;
        return new GraphicsPath(PointConverter.convertPointList(points, closeFigures, false), cpTypes);
    }

    /**
     * The result has one byte per entry, in order. Any entry that is not a SimplePointType is cast
     * to RunLengthPointType, so other types throw ClassCastException.
     */
    private static byte[] extractCodes(PointType[] typesArray) {
        byte[] cpTypes = new byte[typesArray.length];
        int i = 0;
        for (PointType t : typesArray) {
            if (t instanceof SimplePointType) {
                // Keeps only the low eight bits. For example, a value of 0x181 gives the byte
                // 0x81, which is -127 as a signed byte.
                cpTypes[i] = (byte) (((SimplePointType) typesArray[i]).getValue() & 0x0ff);
            } else {
                cpTypes[i] = (byte) (((RunLengthPointType) typesArray[i]).getValue() & 0x0ff);
            }
            // The counter i stays in step with the for-each loop, so typesArray[i] is always the
            // current entry t.
            i++;
        }
        return cpTypes;
    }
}
