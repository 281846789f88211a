/*
 * Converts CMYK colors to RGB, mainly through a static four-dimensional lookup table that is read
 * once, during class initialization, from a bundled text resource. The table holds 8 cyan, 16
 * magenta, 16 yellow and 8 black grid levels, which is 16384 RGB byte triplets. convert clamps
 * each component to [0, 1], finds the grid cell around the color and blends its 16 corners into
 * RGB values in [0, 1]. The class also has a single-pass neighbor-difference interpolation, a
 * closed-form blend of fixed corner colors, and a pass-through to a per-instance
 * ProfileTransformer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.CmykColor;
import com.belvovio.viewer.internal.c.a.pd.internal.shading4.Color2;
import com.belvovio.viewer.internal.foundation.rendering.ProfileTransformer;
import com.belvovio.viewer.internal.pdf.structure.PdfNotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class CmykColorSpace extends ColorSpaceBase {
    /**
     * Each instance creates its own transformer, which is used only by convertUsingConverter.
     */
    private ProfileTransformer converter = new ProfileTransformer();

    public CmykColorSpace() {

    }

    public void convertUsingConverter(final double[] input, final double[] output) {
        converter.transform(input, output);
    }

    @Override
    public void convert(final double[] input, final double[] output) {
        convertCmykToRgb(input, output);
    }

    @Override
    public void convertToBytes(int[] input, byte[] output) {
        throw new PdfNotImplementedException();
    }

    @Override
    public int getTypeCode() {
        return 15;
    }

    @Override
    public int getLimit() {
        return 4;
    }

    @Override
    public int getComponentCount() {
        return 4;
    }

    @Override
    public Color2 createConverter() {
        return new CmykColor();
    }

    @Override
    public PdfObject getSource() {
        return getColorSpace();
    }

    @Override
    protected boolean isInRange(double[] color) {
        if (!super.isInRange(color)) {
            return false;
        }
        for (double v : color) {
            // Beyond the base class check, each of the four components must lie in [0, 1].
            if (v < 0 || v > 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The strides index a flattened array: 2048 = 16 * 16 * 8 and 128 = 16 * 8. The MAX values are
     * the top grid index on each axis, giving 8, 16, 16 and 8 levels, so 8 * 16 * 16 * 8 = 16384
     * entries.
     */
    private static final int C_STRIDE = 2048;
    private static final int M_STRIDE = 128;
    private static final int Y_STRIDE = 8;
    private static final int K_STRIDE = 1;
    private static final int C_MAX = 7;
    private static final int M_MAX = 15;
    private static final int Y_MAX = 15;
    private static final int K_MAX = 7;

    private static void interpolateTetrahedral(double[] input, double[] output) {
        double dc = input[0];
        double dm = input[1];
        double dy = input[2];
        double dk = input[3];

        // The last branch is reached only by NaN, because NaN fails every comparison, so a NaN
        // component is treated as 0.5.
        dc = dc < 0 ? 0 : dc > 1 ? 1 : dc <= 1 ? dc : 0.5;
        dm = dm < 0 ? 0 : dm > 1 ? 1 : dm <= 1 ? dm : 0.5;
        dy = dy < 0 ? 0 : dy > 1 ? 1 : dy <= 1 ? dy : 0.5;
        dk = dk < 0 ? 0 : dk > 1 ? 1 : dk <= 1 ? dk : 0.5;

        // Scaling by the top index and truncating gives the lower grid point, and the remainder
        // becomes the fraction. For example, cyan 0.5 gives 3.5, so c is 3 and c_ is 0.5.
        int c = (int) (dc * C_MAX);
        int m = (int) (dm * M_MAX);
        int y = (int) (dy * Y_MAX);
        int k = (int) (dk * K_MAX);

        double c_ = dc * C_MAX - c;
        double m_ = dm * M_MAX - m;
        double y_ = dy * Y_MAX - y;
        double k_ = dk * K_MAX - k;

        int idx = c * C_STRIDE + m * M_STRIDE + y * Y_STRIDE + k * K_STRIDE;
        // On the top grid level there is no higher neighbor, so the neighbor index falls back to
        // the base point. For example, magenta 1.0 gives m = 15 with a fraction of 0, and the
        // index stays inside the 16384 entries.
        int idxc = c >= C_MAX ? idx : idx + C_STRIDE;
        int idxm = m >= M_MAX ? idx : idx + M_STRIDE;
        int idxy = y >= Y_MAX ? idx : idx + Y_STRIDE;
        int idxk = k >= K_MAX ? idx : idx + K_STRIDE;

        // Each channel starts from the base grid value and adds, for each axis, the difference to
        // that axis's upper neighbor times its fraction. Masking with 0xff reads the stored signed
        // bytes as 0 to 255.
        int r = (int) ((lookupTable[idx][0] & 0xff) + ((lookupTable[idxc][0] & 0xff) - (lookupTable[idx][0] & 0xff)) * c_ + ((lookupTable[idxm][0] & 0xff) - (lookupTable[idx][0] & 0xff)) * m_ + ((lookupTable[idxy][0] & 0xff) - (lookupTable[idx][0] & 0xff)) * y_ + ((lookupTable[idxk][0] & 0xff) - (lookupTable[idx][0] & 0xff)) * k_);
        int g = (int) ((lookupTable[idx][1] & 0xff) + ((lookupTable[idxc][1] & 0xff) - (lookupTable[idx][1] & 0xff)) * c_ + ((lookupTable[idxm][1] & 0xff) - (lookupTable[idx][1] & 0xff)) * m_ + ((lookupTable[idxy][1] & 0xff) - (lookupTable[idx][1] & 0xff)) * y_ + ((lookupTable[idxk][1] & 0xff) - (lookupTable[idx][1] & 0xff)) * k_);
        int b = (int) ((lookupTable[idx][2] & 0xff) + ((lookupTable[idxc][2] & 0xff) - (lookupTable[idx][2] & 0xff)) * c_ + ((lookupTable[idxm][2] & 0xff) - (lookupTable[idx][2] & 0xff)) * m_ + ((lookupTable[idxy][2] & 0xff) - (lookupTable[idx][2] & 0xff)) * y_ + ((lookupTable[idxk][2] & 0xff) - (lookupTable[idx][2] & 0xff)) * k_);

        // The sum of four weighted differences can leave the 0 to 255 byte range, so each channel
        // is clamped before it is divided by 255.
        r = r < 0 ? 0 : r > 255 ? 255 : r;
        g = g < 0 ? 0 : g > 255 ? 255 : g;
        b = b < 0 ? 0 : b > 255 ? 255 : b;


        output[0] = r / 255d;
        output[1] = g / 255d;
        output[2] = b / 255d;
    }

    /**
     * Blends 16 fixed RGB corner colors of the unit CMYK cube with multilinear weights, and
     * corners whose channel is 0 are left out of the sums. With all inputs 0, only the first
     * product is nonzero, which gives white (1, 1, 1). With c = 1 and the others 0, only the
     * cyan-only terms remain, which gives (0, 0.6784, 0.9373).
     */
    static void convertNeugebauer(double[] input, double[] output) {
        double c = input[0];
        double m = input[1];
        double y = input[2];
        double k = input[3];

        double cr = (1 - c) * (1 - m) * (1 - y) * (1 - k);
        double cg = cr;
        double cb = cr;

        cr += 0.1373 * ((1 - c) * (1 - m) * (1 - y) * (k));
        cg += 0.1216 * ((1 - c) * (1 - m) * (1 - y) * (k));
        cb += 0.1255 * ((1 - c) * (1 - m) * (1 - y) * (k));

        cr += (1 - c) * (1 - m) * (y) * (1 - k);
        cg += 0.9490 * ((1 - c) * (1 - m) * (y) * (1 - k));

        cr += 0.1098 * ((1 - c) * (1 - m) * (y) * (k));
        cg += 0.1020 * ((1 - c) * (1 - m) * (y) * (k));

        cr += 0.9255 * ((1 - c) * (m) * (1 - y) * (1 - k));
        cb += 0.5490 * ((1 - c) * (m) * (1 - y) * (1 - k));

        cr += 0.1412 * ((1 - c) * (m) * (1 - y) * (k));

        cr += 0.9294 * ((1 - c) * (m) * (y) * (1 - k));
        cg += 0.1098 * ((1 - c) * (m) * (y) * (1 - k));
        cb += 0.1412 * ((1 - c) * (m) * (y) * (1 - k));

        cr += 0.1333 * ((1 - c) * (m) * (y) * (k));

        cg += 0.6784 * ((c) * (1 - m) * (1 - y) * (1 - k));
        cb += 0.9373 * ((c) * (1 - m) * (1 - y) * (1 - k));

        cg += 0.0588 * ((c) * (1 - m) * (1 - y) * (k));
        cb += 0.1412 * ((c) * (1 - m) * (1 - y) * (k));

        cg += 0.6510 * ((c) * (1 - m) * (y) * (1 - k));
        cb += 0.3137 * ((c) * (1 - m) * (y) * (1 - k));

        cg += 0.0745 * ((c) * (1 - m) * (y) * (k));

        cr += 0.1804 * ((c) * (m) * (1 - y) * (1 - k));
        cg += 0.1922 * ((c) * (m) * (1 - y) * (1 - k));
        cb += 0.5725 * ((c) * (m) * (1 - y) * (1 - k));
        cb += 0.0078 * ((c) * (m) * (1 - y) * (k));

        cr += 0.2118 * ((c) * (m) * (y) * (1 - k));
        cg += 0.2119 * ((c) * (m) * (y) * (1 - k));
        cb += 0.2235 * ((c) * (m) * (y) * (1 - k));

        output[0] = cr;
        output[1] = cg;
        output[2] = cb;
    }

    private static void convertCmykToRgb(double[] input, double[] output) {
        // Always asks for output in [0, 1].
        interpolateCmykToRgb(input, output, true);
    }

    static void interpolateCmykToRgb(double[] input, double[] output, boolean isRange01) {
        double dc = input[0];
        double dm = input[1];
        double dy = input[2];
        double dk = input[3];

        // Clamping keeps each lower grid index between 0 and its MAX, so every corner index
        // computed below stays inside the table.
        dc = dc < 0 ? 0 : dc > 1 ? 1 : dc;
        dm = dm < 0 ? 0 : dm > 1 ? 1 : dm;
        dy = dy < 0 ? 0 : dy > 1 ? 1 : dy;
        dk = dk < 0 ? 0 : dk > 1 ? 1 : dk;

        int c = (int) (dc * C_MAX);
        int m = (int) (dm * M_MAX);
        int y = (int) (dy * Y_MAX);
        int k = (int) (dk * K_MAX);

        double dcc = dc * C_MAX - c;
        double dmm = dm * M_MAX - m;
        double dyy = dy * Y_MAX - y;
        double dkk = dk * K_MAX - k;

        int idx = c * C_STRIDE + m * M_STRIDE + y * Y_STRIDE + k * K_STRIDE;
        int idxc = c >= C_MAX ? idx :idx + C_STRIDE;
        int idxm = m >= M_MAX ? idx :idx + M_STRIDE;
        int idxy = y >= Y_MAX ? idx :idx + Y_STRIDE;
        int idxk = k >= K_MAX ? idx :idx + K_STRIDE;

        double dr = 0;
        double dg = 0;
        double db = 0;

        // Weighted sum over the 16 corners of the surrounding grid cell
        for (int bc = 0; bc < 16; bc++) {
            int idx_curr = idx;
            double cc;
            if ((bc & 0x01) != 0) {
                idx_curr += idxc - idx;
                cc = dcc;
            } else {
                cc = 1 - dcc;
            }
            double cm;
            if ((bc & 0x02) != 0) {
                idx_curr += idxm - idx;
                cm = dmm;
            } else {
                cm = 1 - dmm;
            }
            double cy;
            if ((bc & 0x04) != 0) {
                idx_curr += idxy - idx;
                cy = dyy;
            } else {
                cy = 1 - dyy;
            }
            double ck;
            if ((bc & 0x08) != 0) {
                idx_curr += idxk - idx;
                ck = dkk;
            } else {
                ck = 1 - dkk;
            }
            double weigth = cc * cm * cy * ck;
            dr += (lookupTable[idx_curr][0] & 0xff) * weigth;
            dg += (lookupTable[idx_curr][1] & 0xff) * weigth;
            db += (lookupTable[idx_curr][2] & 0xff) * weigth;
        }

        // With clamped inputs the weights are non-negative and add up to 1, so this only guards
        // against rounding beyond the 0 to 255 range.
        dr = dr < 0 ? 0 : dr > 255 ? 255 : dr;
        dg = dg < 0 ? 0 : dg > 255 ? 255 : dg;
        db = db < 0 ? 0 : db > 255 ? 255 : db;

        // When isRange01 is false, the channels are returned on the 0 to 255 scale.
        if (isRange01) {
            output[0] = dr / 255;
            output[1] = dg / 255;
            output[2] = db / 255;
        } else {
            output[0] = dr;
            output[1] = dg;
            output[2] = db;
        }
    }

    /**
     * Built while the class is being initialized; if reading the resource throws, Java reports the
     * failure as an ExceptionInInitializerError and the class cannot be used.
     */
    private static byte[][] lookupTable = buildLookupTable();

    // Reads 8 x 16 x 16 x 8 space-separated RGB triplets from the bundled table
    private static byte[][] buildLookupTable() {
        // Records are read in flattened index order, so the file must list black fastest, then
        // yellow, then magenta, then cyan.
        byte[][] lookupTable = new byte[16384][3];

        Stream stream = ByteStreamHelper.openStream("/com/belvovio/viewer/internal/c/a/pd/internal/engine/presentation/independentimpl/colorinitializerstrategies/IccProfile/", "cmyk2rgb.cmyk");
        for (int j = 0; j < 16384; ++j) {
            char ch;
            StringBuilder r = new StringBuilder();
            // Each number must end with a single space, including the third number of each record;
            // a separator other than a space becomes part of the text and makes Integer.valueOf
            // throw NumberFormatException.
            for (ch = (char) (stream.readByte() & 0xff); ch != ' '; ch = (char) (stream.readByte() & 0xff)) {
                r.append(ch);
            }

            // byteValue keeps the low 8 bits, so 200 is stored as -56, and the readers recover 200
            // by masking with 0xff.
            lookupTable[j][0] = Integer.valueOf(r.toString()).byteValue();

            StringBuilder g = new StringBuilder();
            for (ch = (char) (stream.readByte() & 0xff); ch != ' '; ch = (char) (stream.readByte() & 0xff)) {
                g.append(ch);
            }
            lookupTable[j][1] = Integer.valueOf(g.toString()).byteValue();

            StringBuilder b = new StringBuilder();
            for (ch = (char) (stream.readByte() & 0xff); ch != ' '; ch = (char) (stream.readByte() & 0xff)) {
                b.append(ch);
            }
            lookupTable[j][2] = Integer.valueOf(b.toString()).byteValue();
        }
        stream.close();

        return lookupTable;
    }

}
