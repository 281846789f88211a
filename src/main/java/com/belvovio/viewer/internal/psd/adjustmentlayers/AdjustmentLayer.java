/*
 * Base for PSD layers that recolour a block of packed pixels: each concrete layer implements
 * applyAdjustment and shares the colour-mode translation in writePixel and readPixel. Construction
 * sets the header and palette. It then installs a PixelDataSource bound to this layer as the data
 * loader and builds a TiledPixelProcessor, which getConverter exposes, before attaching the image
 * resources. writePixel turns a packed colour into the channel bytes of the header's colour mode,
 * and readPixel turns channel bytes back into a packed colour. Both read the header on every call,
 * so they rely on the constructor having set it.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.codecs.imaging.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.ColorConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.blending.PixelDataSource;
import com.belvovio.viewer.internal.c.a.ps.internal.color.TiledPixelProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.psdwriter.PsdHeader;

public abstract class AdjustmentLayer extends PsdLayer {
    /**
     * Created once in the constructor from this layer and never reassigned, so getConverter always
     * returns the same instance.
     */
    private PixelProcessor converter;

    /**
     * The private constructor runs first, so the header, palette and data loader exist before the
     * resources are attached; every subclass shown passes a null palette.
     */
    AdjustmentLayer(PsdHeader psdHeader, ColorPalette2 colorPalette, ImageResource[] imageResources)
    {
        this(psdHeader, colorPalette);
        this.setResources(imageResources);

    }
    /**
     * Header and palette are set before the PixelDataSource and TiledPixelProcessor are built,
     * because both receive this layer and the data source also takes the same header and palette.
     */
    private AdjustmentLayer(PsdHeader psdHeader, ColorPalette2 colorPalette)
    {

        this.setHeader(psdHeader);
        this.setPalette(colorPalette);
        this.setDataLoader(new PixelDataSource(this, colorPalette, psdHeader));
        this.converter = new TiledPixelProcessor(this);
    }
    public final PixelProcessor getConverter() {
        return converter;
    }

    /**
     * Each adjustment type supplies this; it gets the pixel block, its rectangle and the corner
     * points, and returns the resulting pixel array paired with a rectangle.
     */
    public abstract Pair<int[], Rectangle2> applyAdjustment(Rectangle2 rectangle, int[] pixels, Point2 topLeft, Point2 bottomRight);

    /**
     * Writes packed colour c into the first row of buffer in the channel layout of the header's
     * colour mode; modes with no case leave buffer untouched, and modes 0, 2 and 7 raise
     * ImageException.
     */
    final void writePixel(int c, byte[][] buffer)
    {
        /* unused variables */
        int startX = 0, startY = 0, cWidth = 0;

        switch (this.getHeader().getColorMode())
        {
            case 1:
            case 8:
            {
                // The one-element arrays serve as out parameters for unpackRgb, seeded with the
                // current bytes, and their results are copied back into buffer.
                byte[] red = { buffer[0][0] };
                byte[] green = { buffer[0][1] };
                byte[] blue = { buffer[0][2] };
                ColorConverter2.unpackRgb(c, red, green, blue);
                buffer[0][0] = red[0];
                buffer[0][1] = green[0];
                buffer[0][2] = blue[0];
                break;
            }
            // Channels come straight from the bit fields: c = 0x00FF8040 writes 0xFF, 0x80 and
            // 0x40, and the top byte is dropped.
            case 3:
                buffer[0][0] = (byte)((c >> 16) & 0xFF);
                buffer[0][1] = (byte)((c >> 8) & 0xFF);
                buffer[0][2] = (byte)(c & 0xFF);
                break;

            // Unpacks to RGB, then converts to four CMYK bytes written to buffer[0][0..3], so
            // buffer[0] needs at least four entries here.
            case 4:
            {
                byte[] red = { 0 };
                byte[] green = { 0 };
                byte[] blue = { 0 };
                ColorConverter2.unpackRgb(c, red, green, blue);
                byte r = red[0];
                byte g = green[0];
                byte b = blue[0];
                byte[] cyan = { buffer[0][0] };
                byte[] magenta = { buffer[0][1] };
                byte[] yellow = { buffer[0][2] };
                byte[] black = { buffer[0][3] };
                ColorConverter2.rgbToCmykBytes(r, g, b, cyan, magenta, yellow, black);
                buffer[0][0] = cyan[0];
                buffer[0][1] = magenta[0];
                buffer[0][2] = yellow[0];
                buffer[0][3] = black[0];
                break;
            }

            case 9:
            {
                byte[] red = { 0 };
                byte[] green = { 0 };
                byte[] blue = { 0 };
                ColorConverter2.unpackRgb(c, red, green, blue);
                byte r = red[0];
                byte g = green[0];
                byte b = blue[0];
                double[] x = { 0.0D };
                double[] y0 = { 0.0D };
                double[] z = { 0.0D };
                // The bytes are masked to 0..255 first because Java bytes are signed. Table 1
                // (D65) matches the white point xyzToLabBytes and getPixel use.
                ColorConverter2.rgbToXyz(r & 255, g & 255, b & 255, x, y0, z, 1);
                byte[] l = { buffer[0][0] };
                byte[] a = { buffer[0][1] };
                byte[] b0 = { buffer[0][2] };
                ColorConverter2.xyzToLabBytes(x[0], y0[0], z[0], l, a, b0);
                buffer[0][0] = l[0];
                buffer[0][1] = a[0];
                buffer[0][2] = b0[0];
                break;
            }
            case 7:
            case 2:
            case 0:
                throw new ImageException("Bitmap, " +
                        "Indexed and MultiChannel Color Modes are not supported");
        }
    }

    /**
     * Inverse of writePixel: builds a packed colour from the channel bytes in array for the
     * header's colour mode, using a as alpha in modes 3 and 4; modes with no case return 0, and
     * modes 0, 2 and 7 raise ImageException.
     */
    final int readPixel(byte[] array, byte a)
    {
        /* unused variables */
        int startX = 0, startY = 0, cWidth = 0;

        byte red;
        byte green;
        byte blue;
        switch (this.getHeader().getColorMode())
        {
            // One byte feeds all three components, so 0x80 gives 0x80, 0x80, 0x80; a is not passed
            // to packRgb on this path.
            case 1:
            case 8:
                red = array[0];
                green = array[0];
                blue = array[0];
                return ColorConverter2.packRgb(red, green, blue);

            case 3:
                red = array[0];
                green = array[1];
                blue = array[2];
                return ColorConverter2.packArgb(red, green, blue, a);

            // Reads four bytes, so array needs at least four entries; CMYK goes to RGB through out
            // arrays before packing with a.
            case 4:
            {
                byte c = array[0];
                byte m = array[1];
                byte y = array[2];
                byte k = array[3];
                byte[] r = { 0 };
                byte[] g = { 0 };
                byte[] b = { 0 };
                ColorConverter2.cmykToRgb(c, m, y, k, r, g, b);
                red = r[0];
                green = g[0];
                blue = b[0];
                return ColorConverter2.packArgb(red, green, blue, a);
            }

            case 9:
            {
                double[] x = { 0.0D };
                double[] y0 = { 0.0D };
                double[] z = { 0.0D };
                // Masking keeps bytes above 127 from turning negative; L goes back from 0..255 to
                // 0..100, and a and b lose the 128 offset.
                ColorConverter2.labToXyz((array[0] & 0xFF) / 255.0 * 100.0, (array[1] & 0xFF) - 128.0,
                        (array[2] & 0xFF) - 128.0, x, y0, z);
                byte[] r = { 0 };
                byte[] g = { 0 };
                byte[] b = { 0 };
                // The XYZ from labToXyz is turned back into RGB bytes, reversing the two-step path
                // writePixel takes for this mode.
                ColorConverter2.xyzToRgb(x[0], y0[0], z[0], r, g, b);
                red = r[0];
                green = g[0];
                blue = b[0];
                return ColorConverter2.packRgb(red, green, blue);
            }

            case 7:
            case 2:
            case 0:
                throw new ImageException("Bitmap, " +
                        "Indexed and MultiChannel Color Modes are not supported");
        }
        // Reached only for colour modes that match no case.
        return 0;
    }
}
