/*
 * Abstract base for a layer that changes pixels through a subclass-defined transformRegion. Its
 * shared pixel processor is a ClippedProcessor wrapping this converter, which routes tiles into
 * transformRegion. compositeOnto works in two passes. First, createSource runs the input layer
 * through that processor, the layer mask and a writer into a cached raster image. Then the cache
 * is blended over the input's bounds using the layer id and effective opacity, and the cache is
 * disposed. encodeColor and decodeColor translate between packed ARGB and the per-channel bytes of
 * the document's colour mode.
 */
package com.belvovio.viewer.internal.imaging.adjustments;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.BaseRecord;
import com.belvovio.viewer.internal.layers.ColorConverter2;
import com.belvovio.viewer.internal.layers.CompositeFilter;
import com.belvovio.viewer.internal.layers.LayerMaskProcessor;
import com.belvovio.viewer.internal.layers.PixelDataLoader;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.core.api.imaging.internal.pixels2.CachedRasterImage;
import com.belvovio.viewer.internal.imaging.pixels2.ImageResult;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ClippedPixelWriter;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.LayerPixelSource;
import com.belvovio.viewer.internal.core.api.imaging.internal.resampling.ProcessorChain;
import com.belvovio.viewer.internal.sync.Disposable;

public abstract class PixelConverter extends BaseRecord {

    /**
     * Built once in the constructor and returned by resizeChannels and used by createSource, so
     * both share one instance.
     */
    private final PixelProcessor pixelProcessor2;

    /**
     * Delegates header and palette setup to the private constructor before installing the given
     * blocks as this layer's infos.
     */
    PixelConverter(PsdHeader header, Palette palette, PsdBlock[] xmls) {
        this(header, palette);
        this.setLayers(xmls);
    }

    private PixelConverter(PsdHeader header, Palette palette) {
        setHeader(header);
        setPalette(palette);
        setDataLoader(new PixelDataLoader(this, palette, header));
        // The one-argument constructor is used, so this processor never has clip bounds of its
        // own.
        this.pixelProcessor2 = new ClippedProcessor(this);
    }

    /**
     * Stages run in array order for each tile: the converter transforms pixels, LayerMaskProcessor
     * applies the layer mask over the input's full area, and ClippedPixelWriter stores the result
     * into the cache. Bounds start at 0,0 with the input's size, so coordinates are relative to
     * the input. processArea fills the cache completely before it is returned.
     */
    private static DataLoader createSource(PixelConverter converter, BaseRecord input) {
        Rectangle2 bounds = new Rectangle2(0, 0, input.getWidth(), input.getHeight());
        CachedRasterImage pixelSource =
                new CachedRasterImage(converter, input.getWidth(), input.getHeight());
        PixelProcessor[] pixelProcessors = new PixelProcessor[]{
                converter.pixelProcessor2,
                new LayerMaskProcessor(converter.getLayerMask(), bounds),
                new ClippedPixelWriter(pixelSource)
        };
        ProcessorChain processorChain = new ProcessorChain(pixelProcessors);
        LayerPixelSource layerPixelSource = new LayerPixelSource(input, processorChain);
        AreaProcessor.processArea(bounds, layerPixelSource);
        return pixelSource;
    }

    public final PixelProcessor resizeChannels() {
        return this.pixelProcessor2;
    }

    /**
     * Forwards to transformRegion and discards the ImageResult it returns.
     */
    public final void processRegion(Rectangle2 actualFragment, int[] pixelsFragment, Point2 point1, Point2 point2) {
        transformRegion(actualFragment, pixelsFragment, point1, point2);
    }

    @Override
    public void compositeOnto(BaseRecord input) {
        // Declared outside the try so the finally block can reach whatever createSource produced.
        DataLoader source = null;
        try {
            source = createSource(this, input);
            // The blending pass covers input.getBounds(), whereas createSource worked over a
            // rectangle anchored at 0,0.
            Rectangle2 clipRect = input.getBounds();
            PixelProcessor[] processors = new PixelProcessor[]{
                    new CompositeFilter(source, clipRect, this.getLayerId(), this.getEffectiveOpacity()),
                    new ClippedPixelWriter(input)};
            ProcessorChain processorChain = new ProcessorChain(processors);
            LayerPixelSource layerPixelSource = new LayerPixelSource(input, processorChain);
            AreaProcessor.processArea(clipRect, layerPixelSource);
        } finally {
            // Disposal happens only if the loader implements Disposable, and it runs even when
            // blending throws.
            Disposable disposeSource = TypeHelper.tryCast(source, Disposable.class);
            if (disposeSource != null) {
                disposeSource.dispose();
            }
        }
    }

    public abstract ImageResult<int[], Rectangle2> transformRegion(
            Rectangle2 actualFragment, int[] pixelsFragment,
            Point2 point1, Point2 point2
    );

    /**
     * Converts one Color of rgb to Adjustment source colors
     *
     * @param color         ARGB32.
     * @param colorChannels Target color channels.
     */
    public final void encodeColor(int color, byte[][] colorChannels) {
        // r, g and b are filled only by the CMYK and Lab branches, which need them as separate
        // values.
        byte r = 0, g = 0, b = 0;
        switch (this.getImageHeader().getColorMode()) {
            case 1: // Grayscale
            case 8: // Duotone
                // The same array is passed as all three outputs of splitRgb, so the grey value
                // lands in colorChannels[0].
                ColorConverter2.splitRgb(color, colorChannels[0], colorChannels[0], colorChannels[0]);
                break;
            case 3: // RGB
                // All components go into the single array colorChannels[0] at consecutive indexes;
                // bits 16-23, 8-15 and 0-7 give red, green and blue, and alpha is dropped. For
                // 0xFF336699 the bytes are 0x33, 0x66 and 0x99.
                colorChannels[0][0] = (byte) ((color >> 16) & 0xff);
                colorChannels[0][1] = (byte) ((color >> 8) & 0xff);
                colorChannels[0][2] = (byte) ((color) & 0xff);
                break;
            case 4: // CMYK
                // One-element arrays serve as out parameters for ColorConverter2.
                byte[] rArr = new byte[1];
                byte[] gArr = new byte[1];
                byte[] bArr = new byte[1];
                ColorConverter2.splitRgb(color, rArr, gArr, bArr);
                r = rArr[0];
                g = gArr[0];
                b = bArr[0];
                byte[] cArr = new byte[1];
                byte[] mArr = new byte[1];
                byte[] yArr = new byte[1];
                byte[] kArr = new byte[1];
                ColorConverter2.rgbToCmykBytes(r, g, b, cArr, mArr, yArr, kArr);
                colorChannels[0][0] = cArr[0];
                colorChannels[0][1] = mArr[0];
                colorChannels[0][2] = yArr[0];
                // CMYK needs colorChannels[0] to hold at least four bytes.
                colorChannels[0][3] = kArr[0];
                break;
            case 9: // Lab
                byte[] rLab = new byte[1];
                byte[] gLab = new byte[1];
                byte[] bLab = new byte[1];
                ColorConverter2.splitRgb(color, rLab, gLab, bLab);
                r = rLab[0];
                g = gLab[0];
                b = bLab[0];

                double xHard = 0, yHard = 0, zHard = 0;
                double[] x = new double[1];
                double[] y = new double[1];
                double[] z = new double[1];
                // Masking with 0xFF turns the signed byte back into 0..255; byte -1 becomes 255.
                ColorConverter2.rgbToXyz(r & 0xFF, g & 0xFF, b & 0xFF, x, y, z, 1); // Rgb to XYZ, D65 as xyzToLabBytes
                //Set values to double XYZ variables
                double xd = x[0];
                double yd = y[0];
                double zd = z[0];

                byte[] lLab = new byte[1];
                byte[] aLab = new byte[1];
                byte[] bLab2 = new byte[1];
                ColorConverter2.xyzToLabBytes(xd, yd, zd, lLab, aLab, bLab2);

                // L, a and b are written in the order decodeColor reads them back.
                colorChannels[0][0] = lLab[0];
                colorChannels[0][1] = aLab[0];
                colorChannels[0][2] = bLab2[0];
                break;
            // Modes 0, 2 and 7 throw; any other unlisted mode falls to default and leaves
            // colorChannels untouched.
            case 0:
            case 2:
            case 7:
                throw new InvalidOperationException2(
                        "Bitmap, Indexed and MultiChannel Color Modes are not supported");
            default:
                break;
        }
    }

    /**
     * Overridden as a no-op, so the bounds passed in are ignored.
     */
    @Override
    public void applyBounds(Rectangle2 bounds) {
    }

    /**
     * @param channels PixelFragment converts to one Color for each channel
     * @param alpha    Destination alpha value.
     * @return int Color
     */
    public final int decodeColor(byte[] channels, byte alpha) {
        // Channels are read in the same order encodeColor writes them.
        byte c, m, y, k;
        double xDecoded = 0, yDecoded = 0, zDecoded = 0;

        switch (this.getImageHeader().getColorMode()) {
            case 1: // Grayscale
            case 8: // Duotone
                // The alpha argument is not used in this branch.
                return ColorConverter2.rgbToArgb(channels[0], channels[0], channels[0]);
            case 3: // RGB
                // Only the RGB and CMYK branches pack the caller's alpha.
                return ColorConverter2.packArgb(channels[0], channels[1], channels[2], alpha);
            case 4: // CMYK
                byte[] rCmyk = new byte[1];
                byte[] gCmyk = new byte[1];
                byte[] bCmyk = new byte[1];
                c = channels[0];
                m = channels[1];
                y = channels[2];
                k = channels[3];
                ColorConverter2.cmykToRgb(c, m, y, k, rCmyk, gCmyk, bCmyk);
                return ColorConverter2.packArgb(rCmyk[0], gCmyk[0], bCmyk[0], alpha);
            case 9: // Lab
                // As a worked case, bytes 255, 128 and 128 become L=100, a=0 and b=0 before
                // conversion.
                double[] xLab = new double[1];
                double[] yLab = new double[1];
                double[] zLab = new double[1];
                // Each byte is masked to 0..255; L goes back to 0..100, and a and b lose the 128 offset.
                ColorConverter2.labToXyz((channels[0] & 0xFF) / 255.0 * 100.0, (channels[1] & 0xFF) - 128.0,
                        (channels[2] & 0xFF) - 128.0, xLab, yLab, zLab);
                xDecoded = xLab[0];
                yDecoded = yLab[0];
                zDecoded = zLab[0];

                byte[] rLab = new byte[1];
                byte[] gLab = new byte[1];
                byte[] bLab = new byte[1];
                ColorConverter2.xyzToRgb(xDecoded, yDecoded, zDecoded, rLab, gLab, bLab);
                // As in the grayscale branch, the alpha argument is not used here.
                return ColorConverter2.rgbToArgb(rLab[0], gLab[0], bLab[0]);
            case 0:
            case 2:
            case 7:
                throw new InvalidOperationException2(
                        "Bitmap, Indexed and MultiChannel Color Modes are not supported");
            default:
                // For any unlisted mode the result is 0, which as ARGB is fully transparent black.
                return 0;
        }
    }
}
