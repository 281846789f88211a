/*
 * Shared back end of the JPEG renderers: renderTiles picks an image writer by the decoded colour
 * mode, writes the samples into the BufferedImage, and reports the target bounds to the
 * PathSegmentSink. When a separate sourceFormat with a different colour mode was given, the
 * writers for colour modes 4 and 5 convert through ICC profile streams. Those streams are taken
 * from the JpegImage2 settings or from the built-in profiles.
 */
package com.belvovio.viewer.internal.imaging.rendering;

import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;
import com.belvovio.viewer.internal.imaging.color.IccProfiles;
import com.belvovio.viewer.internal.imaging.color.LoadState;
import com.belvovio.viewer.internal.imaging.color.PixelFormat2;
import com.belvovio.viewer.internal.imaging.color.PixelSourceProvider;
import com.belvovio.viewer.internal.imaging.color.RenderContext2;
import com.belvovio.viewer.internal.imaging.color.StreamWrapper;
import com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters.BgrWriter;
import com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters.CmykIccConverter;
import com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters.CmykToRgbConverter;
import com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters.ImageWriter2;
import com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters.InvertedCmykWriter;
import com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters.RgbWriter;
import com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters.SingleChannelWriter;
import com.belvovio.viewer.internal.imaging.engine.core.common.imagewriters.YcckToCmykConverter;
import com.belvovio.viewer.internal.jpeg.DecoderContext;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.exceptions.NotImplementedException2;
import com.belvovio.viewer.internal.io.Stream2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.JpegImage2;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

import java.awt.image.BufferedImage;

public class RendererBase<T extends DecoderContext> {
    private final JpegImage2 settings;
    private final BufferedImage image;

    /**
     * This is the area covered by the decoded sample buffer, and targetRegion is the area written
     * to the image. TiledJpegRenderer replaces both for each chunk before renderTiles runs.
     */
    protected Rectangle2 sourceRegion = new Rectangle2();
    protected Rectangle2 targetRegion = new Rectangle2();
    /**
     * True only when a sourceFormat was passed and its colour mode differs from the decoder's own;
     * it selects the ICC converters in createConverter and adds to the tiled memory estimate.
     */
    protected final boolean needsScaling;
    protected final T context;
    protected final PathSegmentSink output;
    protected final PixelSourceProvider colorSpace;
    protected final RenderContext2 sourceFormat;

    RendererBase(T context, PathSegmentSink output, RenderContext2 sourceFormat, PixelSourceProvider colorSpace, LoadState loadState, JpegImage2 settings, BufferedImage image) {
        this.context = context;
        this.output = output;
        this.colorSpace = colorSpace;
        // Without an explicit format the decoder's decode table is used, which also leaves
        // needsScaling false.
        this.sourceFormat = sourceFormat != null ? sourceFormat : this.context.getDecodeTable();
        this.needsScaling = sourceFormat != null && this.context.getDecodeTable().getHandler().getColorMode() != sourceFormat.getHandler().getColorMode();
        this.settings = settings;
        this.image = image;
    }

    protected void renderTiles(byte[][] samples) {
        // Move the target region into the coordinates of the source region
        targetRegion.getBounds().offset(-sourceRegion.getX(), -sourceRegion.getY());
        final PixelFormat2 tileFormat = context.getDecodeTable().getHandler();
        // Samples may need padding
        int paddedWidth = MathUtils.roundUpToMultiple(CharFactory.ceilBits(context.getScanInfo().getScanInfo().getWidth(), 8), 8 * context.getScanInfo().getScanInfo().getMaxHSampling());
        ImageWriter2 writer = createConverter(targetRegion.getWidth(), targetRegion.getHeight(), tileFormat);
        writer.write(samples, paddedWidth);
        // The sink receives the target bounds, an empty byte array, a copy of the top-left offset
        // and the bottom-right corner.
        output.accept(targetRegion.getBounds(), new byte[0], targetRegion.getOffset().copyPoint(), new PointInt(targetRegion.getRight(), targetRegion.getBottom()));
    }

    /**
     * Picks the writer by colour mode number. Modes 5 and 4 use CmykToRgbConverter and
     * CmykIccConverter when needsScaling is set, and InvertedCmykWriter otherwise. Mode 1 uses
     * RgbWriter, 2 BgrWriter, 0 SingleChannelWriter and 3 YcckToCmykConverter; any other mode
     * throws NotImplementedException2.
     */
    private ImageWriter2 createConverter(int width, int height, PixelFormat2 tileFormat) {
        if (tileFormat.getColorMode() == 5) {
            if (needsScaling) {
                return new CmykToRgbConverter(width, height, new StreamWrapper(getSourceColorSpace()), new StreamWrapper(getTargetColorSpace()), image);
            } else {
                return new InvertedCmykWriter(width, height, image);
            }
        } else if (tileFormat.getColorMode() == 4) {
            if (needsScaling) {
                return new CmykIccConverter(width, height, new StreamWrapper(getSourceColorSpace()), new StreamWrapper(getTargetColorSpace()), image);
            } else {
                return new InvertedCmykWriter(width, height, image);
            }
        } else if (tileFormat.getColorMode() == 1) {
            return new RgbWriter(width, height, image);
        } else if (tileFormat.getColorMode() == 2) {
            return new BgrWriter(width, height, image);
        } else if (tileFormat.getColorMode() == 0) {
            return new SingleChannelWriter(width, height, image);
        } else if (tileFormat.getColorMode() == 3) {
            return new YcckToCmykConverter(width, height, image);
        }
        else {
            throw new NotImplementedException2(StringUtils.format("Cannot perform conversion for {0} format.", new Object[]{tileFormat}));
        }
    }

    /**
     * Uses the preview's stream when one exists and isEnabled2 is false, otherwise the built-in
     * SWOP profile; getTargetColorSpace follows the same rule with the thumbnail and the default
     * profile.
     */
    private Stream2 getSourceColorSpace() {
        return settings.getPreview() != null && !settings.isEnabled2() ? settings.getPreview().getStream() : IccProfiles.getSwopProfile().getStream();
    }

    private Stream2 getTargetColorSpace() {
        return settings.getThumbnail() != null && !settings.isEnabled2() ? settings.getThumbnail().getStream() : IccProfiles.getDefaultProfile().getStream();
    }
}
