/*
 * Writes GIF output in a fixed order. beginExport checks the GifSaveOptions, picks a global
 * palette and color depth, and writes the screen descriptor, the global palette and an optional
 * loop extension. Then exportWhole copies an existing GifContainer block by block, or renderPage
 * writes each rasterized page as a frame. endExport adds the trailer and closes the output. The
 * fields set in beginExport (options, palette, colorDepth, screenDescriptor, output) are used by
 * every later call, so beginExport must run first on each instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gifblocks.PaletteWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gifblocks.ScreenDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingapi.AnimatedFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette3;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorPalette4;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingexceptions.PaletteSizeException;
import com.belvovio.viewer.internal.c.a.pd.internal.gifimage.ConstructorLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.gifimage.GifContainer;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.GifFrame;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.GradientStopComparator;
import com.belvovio.viewer.internal.c.a.pd.internal.gif.GraphicControlExtension;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.GifSaveOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class GifExporter extends ImageRasterizer {

    /**
     * These two names identify an XMP application extension: its app name must equal XMP_DATA_ID
     * and its three-byte auth code must match XMP_NAME in ASCII.
     */
    private static final String XMP_NAME = "XMP";
    private static final String XMP_DATA_ID = "XMP Data";
    /**
     * Global bits per pixel: 0 when no global palette is chosen, otherwise between 2 and 8 once
     * beginExport has run.
     */
    private byte colorDepth;
    private ScreenDescriptor screenDescriptor;
    private GifSaveOptions options;
    /**
     * Global palette; it stays null when the source is a GifContainer with no palette and the
     * options supply none.
     */
    private ColorPalette4 palette;
    private OffsetStream output;

    @Override
    protected String getFormatName() {
        return "Gif";
    }

    @Override
    protected boolean supportsWholeImageExport(FloatValue image, ImageOptionsBase imageOptions) {
        // True for a GifContainer when no multi-page options are set or when their mode is 4.
        return TypeHelper.isOfType(image, GifContainer.class) && ((imageOptions.getMultiPageOptions() == null) ||
                (imageOptions.getMultiPageOptions() != null
                        && imageOptions.getMultiPageOptions().getMode() == 4));
    }

    @Override
    protected boolean shouldStopExport() {
        return false;
    }

    @Override
    protected void exportWhole(FloatValue image, Stream2 stream, ImageOptionsBase imageOptions,
                               Rectangle2 exportBounds) {
        GifContainer gifImage = TypeHelper.cast(image, GifContainer.class);
        // The loop count from the options is set on the source before its blocks are copied.
        gifImage.setLoopCount(this.options.getLoopCount());
        for (ConstructorLoader block : gifImage.getBlocks()) {
            if (TypeHelper.isOfType(block, GifFrame.class)) {
                GifFrame frame = TypeHelper.cast(block, GifFrame.class);
                // Raw offsets are masked with 0xFFFF so they read as unsigned 16-bit values; a raw
                // -1 becomes 65535.
                Rectangle2 frameBounds = new Rectangle2(frame.getFrameLeftRaw() & 0xFFFF,
                        frame.getFrameTopRaw() & 0xFFFF,
                        frame.getWidth(), frame.getHeight());
                // Frames with zero width or height are skipped, and nothing is written for them,
                // not even a descriptor.
                if (frameBounds.getWidth() > 0 && frameBounds.getHeight() > 0) {
                    ColorPalette4 localPalette = null;
                    byte bitsPerPixel = this.colorDepth;
                    byte descriptor;
                    // A frame keeps its own palette and bit depth only when the options give no
                    // palette. Otherwise the global palette is used, and the frame's depth is used
                    // only when colorDepth is 0.
                    if (this.options.getPalette() == null && frame.getPalette() != null) {
                        descriptor = GifFrame.computeFlags(frame.getPalette(), frame.isSortedFlag(),
                                this.options.isInterlaced());
                        localPalette = frame.getPalette();
                        bitsPerPixel = frame.getBitsPerPixelByte();
                    } else {
                        descriptor = GifFrame.computeFlags(null, false, this.options.isInterlaced());
                        if ((bitsPerPixel & 0xFF) == 0) {
                            bitsPerPixel = frame.getBitsPerPixelByte();
                        }
                    }

                    // The frame is clipped to the export size but keeps its position: a 300x200
                    // frame with 256x256 export bounds is written as 256x200.
                    int width = MathUtils.min(frameBounds.getWidth(), exportBounds.getWidth());
                    int height = MathUtils.min(frameBounds.getHeight(), exportBounds.getHeight());
                    Rectangle2 clipRect = new Rectangle2(0, 0, width, height);
                    GifFrame.writeImageDescriptor(this.output,
                            new Rectangle2(frameBounds.getX(), frameBounds.getY(), width, height), descriptor);
                    // The local palette is written right after the image descriptor and before the
                    // frame data.
                    if (localPalette != null) {
                        PaletteWriter.write(this.output, localPalette);
                        GifFrame.saveFrame(frame, this.output, localPalette, bitsPerPixel, this.options.isInterlaced(),
                                clipRect, this.options.getFrameDelay());
                    } else {
                        GifFrame.saveFrame(frame, this.output, this.palette, bitsPerPixel, this.options.isInterlaced(),
                                clipRect, this.options.getFrameDelay());
                    }
                }
            } else if (TypeHelper.isOfType(block, GradientStopComparator.class)) {
                GradientStopComparator appExtension = TypeHelper.cast(block, GradientStopComparator.class);
                byte[] xmpNameBytes = TextEncodingFactory.ascii().getBytes(XMP_NAME);
                // The length test runs before the three byte comparisons, so indexes 0 to 2 are
                // always in range. The auth code is replaced with the UTF-8 XMP text only when the
                // options carry XMP data.
                if (XMP_DATA_ID.equals(appExtension.getAppName()) && appExtension.getAuthCode().length == XMP_NAME.length() &&
                        appExtension.getAuthCode()[0] == xmpNameBytes[0] && appExtension.getAuthCode()[1] == xmpNameBytes[1] &&
                        appExtension.getAuthCode()[2] == xmpNameBytes[2] && this.options.getXmpData() != null) {
                    String stringValue = this.options.getXmpData().getXmpText();
                    appExtension.setAuthCode(TextEncodingFactory.utf8().getBytes(stringValue));
                }

                // Application extensions are written whether or not their XMP data was replaced.
                appExtension.writeTo(this.output.getBaseStream());
            } else {
                // Any other block is copied to the base stream unchanged.
                block.writeTo(this.output.getBaseStream());
            }
        }
    }

    @Override
    protected void renderPage(PageExporter.PageState currentPageRenderInfo, RasterImage2 image, Stream2 imageStream,
                              ImageOptionsBase imageOptions, Rectangle2 pageRectangle) {
        // Uses the global depth, or the image's own bits per pixel when beginExport set no global
        // depth.
        byte bitsPerPixel = this.colorDepth;
        byte descriptor = GifFrame.computeFlags(null, false, this.options.isInterlaced());
        if ((bitsPerPixel & 0xFF) == 0) {
            bitsPerPixel = (byte) image.getBitsPerPixel();
        }

        int left = pageRectangle.getLeft();
        int top = pageRectangle.getTop();
        // Only animated frames get a graphic control extension, written before the image
        // descriptor. They also take their position from the frame instead of from the page
        // rectangle.
        if (image instanceof AnimatedFrame) {
            AnimatedFrame frame = (AnimatedFrame) image;
            GraphicControlExtension gcExt = new GraphicControlExtension();
            left = frame.getFrameLeft();
            top = frame.getFrameTop();
            // Frame time is divided by ten and kept to 16 bits, so 250 becomes a delay of 25.
            gcExt.setDelay((frame.getFrameTime() / 10) & 0xFFFF);
            gcExt.setTransparent(image.hasTransparentColor());
            // Disposal methods 0, 1 and 2 are each raised by one; any other value leaves the
            // extension's default.
            switch (frame.getDisposalMethod()) {
                case 0:
                    gcExt.setDisposalMethod(1);
                    break;
                case 1:
                    gcExt.setDisposalMethod(2);
                    break;
                case 2:
                    gcExt.setDisposalMethod(3);
                    break;
                default:
                    break;
            }

            if (gcExt.hasTransparent()) {
                // The transparent index is the nearest entry in the global palette, cast to a
                // byte.
                gcExt.setTransparentIndex((byte) this.palette.getNearestColorIndex(image.getTransparentColor()));
            }

            gcExt.writeTo(this.output.getBaseStream());
        }

        // The descriptor uses the possibly shifted frame position, while saveFrame still receives
        // the original page rectangle.
        Rectangle2 clipRect = new Rectangle2(left, top, pageRectangle.getWidth(), pageRectangle.getHeight());
        GifFrame.writeImageDescriptor(this.output, clipRect, descriptor);
        GifFrame.saveFrame(image, this.output, this.palette, bitsPerPixel, this.options.isInterlaced(), pageRectangle,
                this.options.getFrameDelay());
    }

    @Override
    protected void beginExport(FloatValue image, Stream2 imageStream, ImageOptionsBase imageOptions,
                               PageExporter.PageState pagesInfo, Rectangle2 exportBounds, boolean allowAlphaChannel) {
        boolean hasTransparency = false;
        // A null cast result is rejected with ArgumentException before any other state is set.
        this.options = TypeHelper.cast(imageOptions, GifSaveOptions.class);
        if (this.options == null) {
            throw new ArgumentException("Expected GifSaveOptions.", "optionsBase");
        }

        // Resetting here keeps a reused instance from carrying a depth or palette over from an
        // earlier export.
        this.colorDepth = 0;
        this.palette = null;
        ColorPalette4 localPalette = this.options.getPalette();
        // With palette optimization on, a RasterImage2 that has no palette, or whose palette has
        // transparent colors, gets a 256-color palette built from its pixels, and this replaces
        // the options palette.
        if (this.options.shouldOptimizePalette() &&
                (image.getPalette() == null || ColorPalette2.hasTransparentColors(image.getPalette())) &&
                image instanceof RasterImage2) {
            localPalette = ColorPalette2.getCloseImagePalette((RasterImage2) image, image.getBounds(), 256, false);
        }

        if (localPalette != null) {
            // The palette size must be a power of two between 2 and 256.
            int curBitsPerPixel = 0;
            // Counts the halvings down to 2: 256 entries give 7 and 2 entries give 0. With 3
            // entries the count is 1, and 2 << 1 = 4 is not 3, so the size check throws. With 0
            // entries, 2 << 0 = 2 is not 0, so it throws as well.
            for (int i = localPalette.getEntriesCount(); i > 2; curBitsPerPixel++) {
                i >>= 1;
            }

            if (localPalette.getEntriesCount() == 1 || curBitsPerPixel > 7 ||
                    2 << curBitsPerPixel != localPalette.getEntriesCount()) {
                throw new PaletteSizeException(
                        "The color palette should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }

            // Depth is the halving count plus one, so 256 entries give 8; a 2-entry palette gives
            // 1, which is raised to 2.
            this.colorDepth = (byte) (curBitsPerPixel + 1);
            this.palette = localPalette;
            hasTransparency = this.options.isTransparencyEnabled();
            if ((this.colorDepth & 0xFF) < 2) {
                this.colorDepth = 2;
            }
        } else if (image.getPalette() != null) {
            // Round the image palette up to the next power of two, at most 256 entries.
            this.colorDepth = 1;
            int curBitsPerPixel = 2;
            // Doubles from 2 until it reaches the entry count: 5 entries go 2, 4, 8, which gives
            // depth 3 and an 8-entry table.
            while (curBitsPerPixel < image.getPalette().getEntriesCount()) {
                curBitsPerPixel <<= 1;
                ++this.colorDepth;
            }

            // More than 256 entries are clamped to depth 8 and 256 slots, so the copy below keeps
            // only the first 256 colors.
            if ((this.colorDepth & 0xFF) > 8) {
                this.colorDepth = 8;
                curBitsPerPixel = 256;
            }

            if (curBitsPerPixel != image.getPalette().getEntriesCount()) {
                int[] oldPalette = image.getPalette().getArgb32Entries();
                int[] newPalette = new int[curBitsPerPixel];
                // When the table grows, the extra slots stay 0; a 5-entry palette becomes 8
                // entries whose last 3 are zero.
                System.arraycopy(oldPalette, 0, newPalette, 0, MathUtils.min(newPalette.length, oldPalette.length));
                this.palette = new ColorPalette3(newPalette);
            } else {
                this.palette = image.getPalette();
            }

            if ((this.colorDepth & 0xFF) < 2) {
                this.colorDepth = 2;
            }

            if (TypeHelper.isOfType(image, GifContainer.class)) {
                hasTransparency = TypeHelper.cast(image, GifContainer.class).hasTransparency();
            }
        } else if (!TypeHelper.isOfType(image, GifContainer.class)) {
            this.palette = ColorPalette2.create8Bit();
            this.colorDepth = 8;
        }

        byte descriptor;
        if (this.palette == null) {
            // Without a global palette, the descriptor is built with no global color table.
            descriptor = ScreenDescriptor.computeColorDepth(0, false, false, this.options.getColorResolution());
        } else {
            descriptor = ScreenDescriptor.computeColorDepth(this.palette.getEntriesCount(), true, hasTransparency,
                    this.options.getColorResolution());
        }

        // The background index is the palette entry nearest to the image's background color when
        // both exist; otherwise the background index from the options is used.
        if (image.hasBackgroundColor() && this.palette != null) {
            this.screenDescriptor = new ScreenDescriptor(exportBounds.getWidth() & 0xFFFF,
                    exportBounds.getHeight() & 0xFFFF,
                    descriptor, (byte) this.palette.getNearestColorIndex(image.getBackgroundColor().toArgb()),
                    this.options.isSortedPalette());
        } else {
            this.screenDescriptor =
                    new ScreenDescriptor(exportBounds.getWidth() & 0xFFFF, exportBounds.getHeight() & 0xFFFF,
                            descriptor, this.options.getBackgroundIndex(), this.options.isSortedPalette());
        }

        // All later writes go through this stream, including those in exportWhole, renderPage and
        // endExport.
        this.output = new OffsetStream(imageStream);
        this.screenDescriptor.write(this.output);
        if (this.palette != null) {
            PaletteWriter.write(this.output, this.palette);
        }

        // The looping application extension is written only when the options set a loop count.
        if (this.options.getLoopCount() != GradientStopComparator.UNSET_LOOP_COUNT) {
            GradientStopComparator appExtension = new GradientStopComparator();
            appExtension.setLabel(GradientStopComparator.EXTENSION_LABEL);
            appExtension.setIdentifier(TextEncodingFactory.ascii().getBytes(GradientStopComparator.APPLICATION_ID));
            appExtension.setLoopCount(this.options.getLoopCount());
            appExtension.writeTo(this.output.getBaseStream());
        }
    }

    @Override
    protected void endExport(boolean hasExported, PageExporter.PageState exportedPagesInfo) {
        if (this.options.needsTrailer()) {
            // GIF trailer byte
            this.output.writeByte((byte) 0x3B);
        }

        // After the optional trailer, the stream length is set to the current position and the
        // stream is then disposed.
        this.output.setLength(this.output.getPosition());
        this.output.dispose();
    }
}
