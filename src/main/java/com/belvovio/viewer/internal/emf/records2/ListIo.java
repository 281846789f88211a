/*
 * Reads and writes gradient stops as a count followed by the points.
 */
package com.belvovio.viewer.internal.emf.records2;

import com.belvovio.viewer.internal.drawing.nodes.GradientFill;
import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

public final class ListIo {
    public static GradientFill readList(InputStreamReader2 s) {
        GradientFill ad = new GradientFill();
        int count = s.readInt();
        // A zero or negative count leaves the stops unset and reads nothing more.
        if (count > 0) {
            ad.setStops(PointCodec.readPoints(count, s));
        }
        return ad;
    }

    public static void writeList(GradientFill ad, BinaryWriter bw) {
        // The writer reads getStops().length, so the stops must be set before writing.
        bw.writeInt(ad.getStops().length);
        if (ad.getStops().length > 0) {
            PointCodec.writePoints(ad.getStops(), bw);
        }
    }
}
