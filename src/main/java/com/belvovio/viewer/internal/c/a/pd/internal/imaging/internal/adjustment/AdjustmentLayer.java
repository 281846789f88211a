/*
 * Base class for PSD adjustment layers: a subclass rewrites a block of packed ARGB pixels in
 * processPixels, and apply runs that work against a target layer in two passes. The first pass
 * feeds this layer's pixel processor and then its nested layers into a cache sized to the target.
 * The second pass rasterizes that cache, shifted by this layer's left/top offset, back into the
 * target itself. writeChannels and readPixel split a packed pixel into the header's color-mode
 * channel bytes and pack them back, so subclasses can work in gray, RGB, CMYK or Lab planes. Both
 * reject Bitmap, Indexed and MultiChannel modes (0, 2, 7).
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.adjustment;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ColorConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.LayerRasterizer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PixelLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.CacheSourceAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.EffectRunner;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.LayerTask;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ProcessorChain;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.ImagePair;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixels.PixelCacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.CacheSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public abstract class AdjustmentLayer extends PsdLayer {

    // ===================================================================
    // Fields
    // ===================================================================

    private final PixelProcessor dataSource;

    // ===================================================================
    // Constructors
    // ===================================================================

    AdjustmentLayer(PsdHeader header, ColorPalette palette, RecordHeader[] resources) {
        // The private constructor runs first, so header, palette, data loader and processor are in
        // place before loadRecords reads the resources.
        this(header, palette);
        loadRecords(resources);
    }

    private AdjustmentLayer(PsdHeader header, ColorPalette palette) {
        setHeader(header);
        setPalette(palette);
        setDataLoader(new PixelLoader(this, palette, header));
        // Created once per layer and kept for its lifetime; prepareSource puts it first in every
        // chain it builds.
        this.dataSource = new AdjustmentProcessor(this);
    }

    /**
     * Renders into a new cache the size of l, using a rectangle anchored at (0,0). The chain runs
     * this layer's processor, then its child layers clipped to that rectangle, then writes the
     * result into the cache. EffectRunner.run is called over the whole rectangle before the cache
     * is returned, and apply disposes the cache afterwards.
     */
    private static CacheSource prepareSource(AdjustmentLayer layer, PsdLayer l) {
        Rectangle2 layerBounds = new Rectangle2(0, 0, l.getWidth(), l.getHeight());
        PixelCacheSource source = new PixelCacheSource(layer, l.getWidth(), l.getHeight());
        PixelProcessor[] processors = {
            layer.dataSource,
            new LayerList(layer.getLayers(), layerBounds),
            new CacheSourceAdapter(source)
        };
        ProcessorChain chain = new ProcessorChain(processors);
        EffectRunner.run(layerBounds, new LayerTask(l, chain));
        return source;
    }

    // ===================================================================
    // Getters and Setters
    // ===================================================================

    public final PixelProcessor getDataSource() {
        return this.dataSource;
    }

    public final void applyRegion(Rectangle2 bounds, int[] argb32Pixels, Point2 targetOffsetToLayerBounds, Point2 targetOffsetToPrintBounds) {
        // Any ImagePair returned by processPixels is dropped, so only changes written into
        // argb32Pixels reach the caller; the subclasses here edit that array in place.
        processPixels(bounds, argb32Pixels, targetOffsetToLayerBounds, targetOffsetToPrintBounds);
    }

    @Override
    public void apply(PsdLayer target) {
        // Declared outside the try so the finally block can reach the cache built by
        // prepareSource.
        CacheSource cacheSource = null;
        try {
            cacheSource = prepareSource(this, target);

            Rectangle2 targetBounds = target.getBounds();
            // Second pass: the cached pixels are placed at this layer's left and top offset within
            // the target's bounds, and CacheSourceAdapter writes them into the target itself.
            PixelProcessor rasterizer = new LayerRasterizer(cacheSource, targetBounds, this.getLeft(), this.getTop());
            PixelProcessor[] processors = {rasterizer, new CacheSourceAdapter(target)};
            ProcessorChain chain = new ProcessorChain(processors);

            EffectRunner.run(targetBounds, new LayerTask(target, chain));
        } finally {
            // The cache is disposed only when it implements Disposable, and this step runs even if
            // either pass throws.
            Disposable disposable = TypeHelper.as(cacheSource, Disposable.class);
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }

    // ===================================================================
    // Public Methods
    // ===================================================================

    public abstract ImagePair<int[], Rectangle2> processPixels(Rectangle2 layerBounds, int[] argb32Pixels, Point2 targetOffsetToLayerBounds, Point2 targetOffsetToPrintBounds);

    /**
     * Writes pixel's color into targetData[0] in the header's color mode. Only that first array is
     * used and alpha is dropped. The array needs room for 3 bytes in RGB and Lab and 4 in CMYK.
     * Modes 0, 2 and 7 throw, and a mode with no case leaves targetData untouched.
     */
    public final void writeChannels(int pixel, byte[][] targetData) {
        switch (getHeader().getColorMode()) {
            case 0:
            case 2:
            case 7:
                throw new ArgumentException2("Bitmap, Indexed and MultiChannel Color Modes are not supported");
            case 1:
            case 8: {
                // all three components are written into the single gray plane
                byte[] gray = targetData[0];
                ColorConverter2.unpackRgb(pixel, gray, gray, gray);
                break;
            }
            case 3:
                // Example: 0xFF336699 gives bytes 0x33, 0x66 and 0x99 at indices 0, 1 and 2.
                targetData[0][0] = (byte) ((pixel >> 16) & 0xFF);
                targetData[0][1] = (byte) ((pixel >> 8) & 0xFF);
                targetData[0][2] = (byte) (pixel & 0xFF);
                break;
            case 4: {
                byte[] red = {0};
                byte[] green = {0};
                byte[] blue = {0};
                ColorConverter2.unpackRgb(pixel, red, green, blue);
                byte[] cyan = {0};
                byte[] magenta = {0};
                byte[] yellow = {0};
                byte[] black = {0};
                // CMYK needs the RGB split first; the four results go to indices 0 to 3 in C, M,
                // Y, K order.
                ColorConverter2.rgbToCmykBytes(red[0], green[0], blue[0], cyan, magenta, yellow, black);
                targetData[0][0] = cyan[0];
                targetData[0][1] = magenta[0];
                targetData[0][2] = yellow[0];
                targetData[0][3] = black[0];
                break;
            }
            case 9: {
                byte[] red = {0};
                byte[] green = {0};
                byte[] blue = {0};
                ColorConverter2.unpackRgb(pixel, red, green, blue);
                double[] x = {0.0};
                double[] y = {0.0};
                double[] z = {0.0};
                // Masking with 0xff reads the signed bytes as 0 to 255, so a byte of -1 becomes
                // 255. Table 1 (D65) matches the white point labToRgb and readPixel use.
                ColorConverter2.rgbToXyzInSpace(red[0] & 0xff, green[0] & 0xff, blue[0] & 0xff, x, y, z, 1);
                byte[] channel0 = {0};
                byte[] channel1 = {0};
                byte[] channel2 = {0};
                ColorConverter2.labToRgb(x[0], y[0], z[0], channel0, channel1, channel2);
                targetData[0][0] = channel0[0];
                targetData[0][1] = channel1[0];
                targetData[0][2] = channel2[0];
                break;
            }
            default:
                break;
        }
    }

    /**
     * Bounds changes trigger nothing in this layer.
     */
    @Override
    public void onBoundsChanged(Rectangle2 newValue) {
    }

    // Converts the channel bytes back to a packed pixel.
    public final int readPixel(byte[] planes, byte alpha) {
        // Reverses writeChannels for the same color mode, reading planes[0] to planes[3] where
        // that method wrote them. alpha is packed only in the RGB and CMYK cases. The gray and Lab
        // cases use packRgb without it, and an unhandled mode returns 0.
        switch (getHeader().getColorMode()) {
            case 0:
            case 2:
            case 7:
                throw new ArgumentException2("Bitmap, Indexed and MultiChannel Color Modes are not supported");
            case 1:
            case 8:
                // Gray repeats plane 0 into all three components, so a plane value of 0x80 packs
                // with R, G and B all equal to 0x80.
                return ColorConverter2.packRgb(planes[0], planes[0], planes[0]);
            case 3:
                return ColorConverter2.packArgb(planes[0], planes[1], planes[2], alpha);
            case 4: {
                byte[] b1 = {0};
                byte[] b2 = {0};
                byte[] b3 = {0};
                ColorConverter2.cmykBytesToRgb(planes[0], planes[1], planes[2], planes[3], b1, b2, b3);
                return ColorConverter2.packArgb(b1[0], b2[0], b3[0], alpha);
            }
            // Lab bytes are mapped back before the XYZ step: an L byte of 255 becomes 100, and an
            // a or b byte of 128 becomes 0.
            case 9: {
                double[] x = {0.0};
                double[] y = {0.0};
                double[] z = {0.0};
                // Masking with 0xff keeps channel values in 0 to 255 rather than negative; L goes back
                // to 0..100, and a and b lose the 128 offset that labToRgb packs them with.
                ColorConverter2.labToXyz((planes[0] & 0xff) / 255.0 * 100.0, (planes[1] & 0xff) - 128.0, (planes[2] & 0xff) - 128.0, x, y, z);
                byte[] red = {0};
                byte[] green = {0};
                byte[] blue = {0};
                ColorConverter2.xyzToRgb(x[0], y[0], z[0], red, green, blue);
                return ColorConverter2.packRgb(red[0], green[0], blue[0]);
            }
            default:
                return 0;
        }
    }
}
