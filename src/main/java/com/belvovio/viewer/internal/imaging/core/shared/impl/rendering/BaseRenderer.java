/*
 * Turns decoded component rows into the output image for the tile renderers. Subclasses decode an
 * area and call writeTile. writeTile picks a row writer by the source color-space type, writes the
 * rows and then reports the written rectangle to the pixel sink. When explicit settings name a
 * different color-space type, types 4 and 5 use ICC writers that are fed from the image's
 * thumbnail and preview streams.
 */
package com.belvovio.viewer.internal.imaging.core.shared.impl.rendering;

import com.belvovio.viewer.internal.imaging.core.shared.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.imaging.core.shared.impl.pixels.PixelSink;
import com.belvovio.viewer.internal.imaging.core.shared.impl.raster.ColorDefaults;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;
import com.belvovio.viewer.internal.imaging.core.shared.impl.raster.RenderState;
import com.belvovio.viewer.internal.imaging.raster3.RasterSettings;
import com.belvovio.viewer.internal.imaging.raster3.RasterOptions;
import com.belvovio.viewer.internal.imaging.raster3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.jpeg8.JpegImage2;
import com.belvovio.viewer.internal.c.a.s.c.png2.DecoderContext;
import com.belvovio.viewer.internal.imaging.core.shared.impl.mathutil.MathUtils;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters.ImageRowWriter;
import com.belvovio.viewer.internal.imaging.core.shared.impl.colorwriters.IccKIccWriter;
import com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters.InvertedCmykWriter;
import com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters.IccCmykWriter;
import com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters.RgbWriter;
import com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters.BgrWriter;
import com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters.PassThroughWriter;
import com.belvovio.viewer.internal.core.imaging.system.drawing.rasterwriters.YccToRgbWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.awt.image.BufferedImage;

public class BaseRenderer<T extends DecoderContext> {
    private final JpegImage2 jpegImage;
    private final BufferedImage image;
    /**
     * tileRect and outRect are set by subclasses before writeTile. outRect sizes the writer and is
     * the rectangle reported to the sink.
     */
    protected IntRect tileRect = new IntRect();
    protected IntRect outRect = new IntRect();
    protected final boolean needsConversion;
    protected final T decoder;
    protected final PixelSink sink;
    protected final RasterOptions options;
    protected final RasterSettings settings;

    BaseRenderer(T t, PixelSink pixelSink, RasterSettings rasterSettings, RasterOptions rasterOptions, RenderState renderState, JpegImage2 jpegImage2, BufferedImage bufferedImage) {
        this.decoder = t;
        this.sink = pixelSink;
        this.options = rasterOptions;
        // Without explicit settings, the output uses the decoder's own frame format.
        this.settings = rasterSettings != null ? rasterSettings : this.decoder.getFrameInfo();
        // Conversion is needed only when explicit settings name a different color-space type than
        // the source. Other format differences alone do not set this flag.
        this.needsConversion = rasterSettings != null && this.decoder.getFrameInfo().getPixelFormat().getColorSpaceType() != rasterSettings.getPixelFormat().getColorSpaceType();
        this.jpegImage = jpegImage2;
        this.image = bufferedImage;
    }

    protected void writeTile(byte[][] inputRows) {
        this.outRect.copy().offset(-this.tileRect.getX(), -this.tileRect.getY());
        PixelFormat2 pixelFormat = this.decoder.getFrameInfo().getPixelFormat();
        // Derives the row stride handed to the writer from the image width and the decoder's
        // sample size, rounded up by ceilDiv.
        int rowByteCount = MathUtils.ceilDiv(TypeUtil.toInt(this.decoder.getDecoderState().getTransform().getImageWidth(), 8), 8 * this.decoder.getDecoderState().getTransform().getSampleSize());
        ImageRowWriter rowWriter = createRowWriter(this.outRect.getWidth(), this.outRect.getHeight(), pixelFormat);
        rowWriter.write(inputRows, rowByteCount);
        // Reports the written area to the sink as the out rectangle plus its top-left and
        // bottom-right corners.
        this.sink.pushPixels(this.outRect.copy(), new byte[0], this.outRect.getLocation().copy(), new IntPoint(this.outRect.getRight(), this.outRect.getBottom()));
    }

    private ImageRowWriter createRowWriter(int width, int height, PixelFormat2 pixelFormat) {
        // Dispatches on the source color-space type. Only types 0 to 5 are handled; any other type
        // throws NotSupportedException2.
        if (pixelFormat.getColorSpaceType() == 5) {
            // Types 5 and 4 use ICC writers, with the thumbnail and preview streams as their two
            // extra inputs, only when conversion is needed. Otherwise both fall back to
            // InvertedCmykWriter.
            if (this.needsConversion) {
                return new IccKIccWriter(width, height, new SubRangeStream(getThumbnailStream()), new SubRangeStream(getPreviewStream()), this.image);
            }
            return new InvertedCmykWriter(width, height, this.image);
        } else if (pixelFormat.getColorSpaceType() == 4) {
            if (this.needsConversion) {
                return new IccCmykWriter(width, height, new SubRangeStream(getThumbnailStream()), new SubRangeStream(getPreviewStream()), this.image);
            }
            return new InvertedCmykWriter(width, height, this.image);
        } else if (pixelFormat.getColorSpaceType() == 1) {
            return new RgbWriter(width, height, this.image);
        } else {
            if (pixelFormat.getColorSpaceType() == 2) {
                return new BgrWriter(width, height, this.image);
            }
            if (pixelFormat.getColorSpaceType() == 0) {
                return new PassThroughWriter(width, height, this.image);
            }
            if (pixelFormat.getColorSpaceType() == 3) {
                return new YccToRgbWriter(width, height, this.image);
            }
            throw new NotSupportedException2(StringUtil.format("Cannot perform conversion for {0} format.", pixelFormat));
        }
    }

    private AsyncStream getThumbnailStream() {
        // Falls back to the ColorDefaults foreground stream when there is no thumbnail or the
        // image reports isValid. getPreviewStream does the same with the background default.
        return (this.jpegImage.getThumbnailImage() == null || this.jpegImage.isValid()) ? ColorDefaults.getForeground().toStream() : this.jpegImage.getThumbnailImage().toStream();
    }

    private AsyncStream getPreviewStream() {
        return (this.jpegImage.getPreviewImage() == null || this.jpegImage.isValid()) ? ColorDefaults.getBackground().toStream() : this.jpegImage.getPreviewImage().toStream();
    }
}
