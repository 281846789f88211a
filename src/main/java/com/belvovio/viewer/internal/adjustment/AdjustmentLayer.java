/*
 * Abstract base for adjustment layers built on PsdLayer: a subclass supplies applyAdjustment, and
 * the PixelSink from getTileFilter routes pixel writes into it. The constructors store the header
 * and palette, attach a PixelRenderer for this layer and then set the adjustment resources.
 * setColor and getPixel convert between a packed int color and per-channel bytes, choosing the
 * byte layout from the header's color mode code.
 */
package com.belvovio.viewer.internal.adjustment;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ColorConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PixelRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;

public abstract class AdjustmentLayer extends PsdLayer {
    /**
     * Created once in the constructor and bound to this layer, so every write to it runs this
     * layer's applyAdjustment.
     */
    private final PixelSink tileFilter;

    /**
     * Runs the private constructor first, so header, source and renderer exist before the
     * adjustment resources are set.
     */
    public AdjustmentLayer(PsdHeader aHeader, Palette p, ContentHeader[] adjustments) {
        this(aHeader, p);
        setResources(adjustments);
    }

    private AdjustmentLayer(PsdHeader aHeader, Palette p) {
        setHeader(aHeader);
        setSource(p);
        setRenderer(new PixelRenderer(this, p, aHeader));

        tileFilter = new AdjustmentFilter(this);
    }

    public final PixelSink getTileFilter() {
        return tileFilter;
    }

    /**
     * Implementations receive the block bounds, its pixel array and start and end points, and
     * return the resulting pixel array with its bounds; the returned array may be the one passed
     * in.
     */
    public abstract Pair<int[], Rectangle2> applyAdjustment(Rectangle2 bounds, int[] pixels, Point2 start, Point2 end);

    /**
     * Writes the channels of a packed color into values[0] in the layout of the header's color
     * mode; values[0] needs room for three bytes, or four in mode 4. Modes not listed below leave
     * values untouched.
     */
    public final void setColor(int color, byte[][] values) {
        byte[] r = {0}, g = {0}, b = {0};
        byte[] c = {0}, m = {0}, y = {0}, k = {0};

        switch (getHeader().getColorMode()) {
            case 3:
                // Example: 0x336699 gives 0x33, 0x66 and 0x99 in the first three slots.
                values[0][0] = (byte)(color >> 16 & 255);
                values[0][1] = (byte)(color >> 8 & 255);
                values[0][2] = (byte)(color & 255);
                return;
            case 1:
            case 8:
                byte[] gray = values[0];
                // The same gray array receives the red, green and blue outputs alike.
                ColorConverter2.unpackRgb(color, gray, gray, gray);
                return;
            case 4:
                ColorConverter2.unpackRgb(color, r, g, b);
                ColorConverter2.rgbToCmykBytes(r[0], g[0], b[0], c, m, y, k);
                values[0][0] = c[0];
                values[0][1] = m[0];
                values[0][2] = y[0];
                values[0][3] = k[0];
                return;
            case 9:
                ColorConverter2.unpackRgb(color, r, g, b);
                double[] x = {0.0D};
                double[] ye = {0.0D};
                double[] z = {0.0D};
                // The & 255 passes channels as unsigned 0..255. Table 1 (D65) matches the white
                // point labToRgb and getPixel use.
                ColorConverter2.rgbToXyzWithMatrix(r[0] & 255, g[0] & 255, b[0] & 255, x, ye, z, 1);
                byte[] r2 = {0};
                byte[] g2 = {0};
                byte[] b2 = {0};
                ColorConverter2.labToRgb(x[0], ye[0], z[0], r2, g2, b2);
                values[0][0] = r2[0];
                values[0][1] = g2[0];
                values[0][2] = b2[0];
                return;
            case 0:
            case 2:
            case 7:
                // Modes 0, 2 and 7 are rejected here and in getPixel alike.
                throw new ImageException("Bitmap, Indexed and MultiChannel Color Modes are not supported");
            default:
                break;
        }
    }

    /**
     * Reverse of setColor: packs mode-specific channel bytes back into one int, reading three
     * values in modes 3 and 9, one in modes 1 and 8 and four in mode 4. The alpha argument is
     * passed on only in modes 3 and 4.
     */
    public final int getPixel(byte[] values, byte alpha) {
        switch (getHeader().getColorMode()) {
            case 3:
                return ColorConverter2.packArgb(values[0], values[1], values[2], alpha);
            case 1:
            case 8:
                return ColorConverter2.packRgb(values[0], values[0], values[0]);
            case 4: {
                byte[] r = {0};
                byte[] g = {0};
                byte[] b = {0};
                ColorConverter2.cmykBytesToRgb(values[0], values[1], values[2], values[3], r, g, b);
                return ColorConverter2.packArgb(r[0], g[0], b[0], alpha);
            }
            case 9: {
                double[] x = {0.0D};
                double[] ye = {0.0D};
                double[] z = {0.0D};
                // Undoes the byte packing of setColor: L back to 0..100, a and b less the 128 offset.
                ColorConverter2.labToXyz((values[0] & 255) / 255.0 * 100.0, (values[1] & 255) - 128.0, (values[2] & 255) - 128.0, x, ye, z);
                byte[] r = {0};
                byte[] g = {0};
                byte[] b = {0};
                ColorConverter2.xyzToRgb(x[0], ye[0], z[0], r, g, b);
                return ColorConverter2.packRgb(r[0], g[0], b[0]);
            }
            case 0:
            case 2:
            case 7:
                throw new ImageException("Bitmap, Indexed and MultiChannel Color Modes are not supported");
            default:
                // Unlisted modes yield 0 rather than an exception.
                return 0;
        }
    }
}
