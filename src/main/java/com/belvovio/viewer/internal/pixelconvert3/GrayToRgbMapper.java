/*
 * Maps an 8-bit gray level to three RGB bytes through an ICC transform built from a gray input
 * profile and an RGB output profile. Each computed triple is stored in colorCache keyed by the
 * gray byte, so a repeated level reuses it instead of rerunning the transform. The scratch arrays
 * tempSrcRgb and tempDstRgb are fields reused on every miss, so concurrent calls would share them.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.HuffmanTable;
import com.belvovio.viewer.internal.color.icc.IccColorTransform;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class GrayToRgbMapper {
    private final HuffmanTable<byte[]> colorCache;
    private IccColorTransform transform;
    /**
     * One-element input and three-element output scratch arrays, reused for every transform call
     * instead of being allocated per miss.
     */
    private double[] tempSrcRgb = new double[1];
    private double[] tempDstRgb = new double[3];

    public GrayToRgbMapper(OutputSink inputGrayProfile, OutputSink outputRgbProfile, boolean normalize, boolean blackPointCompensation) {
        colorCache = new HuffmanTable<>();
        transform = new IccColorTransform(true, normalize, blackPointCompensation);
        transform.addProfileStream(inputGrayProfile);
        transform.addProfileStream(outputRgbProfile);
    }

    public void mapGrayToRgb(byte gray, byte[] out) {
        // tryGet fills pcolors[0] with any cached triple, and a false result is treated as a miss.
        byte[][] pcolors = {null};
        boolean missing = !colorCache.tryGet(gray, pcolors);
        byte[] color = pcolors[0];
        if (missing) {
            byte[] rgb = new byte[3];
            // The gray byte is read unsigned and scaled to 0..1, so 128 becomes about 0.502.
            tempSrcRgb[0] = (gray & 255) / 255.0f;
            transform.transformDoubles(tempSrcRgb, tempDstRgb);
            int dr = TypeHelper.roundToInt((tempDstRgb[0] * 255.0) + 0.5d);
            int dg = TypeHelper.roundToInt((tempDstRgb[1] * 255.0) + 0.5d);
            int db = TypeHelper.roundToInt((tempDstRgb[2] * 255.0) + 0.5d);

            // Each channel is clamped into byte range. For example, a transform output of 1.02
            // gives 260.1 + 0.5, which is above 255, so the byte is stored as 255.
            if (dr > 255) rgb[0] = (byte) -1;
            else if (dr < 0) rgb[0] = 0;
            else rgb[0] = (byte) dr;

            if (dg > 255) rgb[1] = (byte) -1;
            else if (dg < 0) rgb[1] = 0;
            else rgb[1] = (byte) dg;

            if (db > 255) rgb[2] = (byte) -1;
            else if (db < 0) rgb[2] = 0;
            else rgb[2] = (byte) db;

            colorCache.put(gray, rgb);
            color = rgb;
        }
        // Exactly three bytes are copied, so out must have a length of at least 3.
        out[0] = color[0];
        out[1] = color[1];
        out[2] = color[2];
    }
}
