/*
 * Writes GIF streams in three steps that share state through fields. prepareStream picks the
 * global palette and its bit depth, then writes the screen descriptor and that palette. Next,
 * writeFrames re-encodes the blocks of an existing GIF image, or exportRaster writes one raster or
 * animation frame. finishStream writes the optional trailer, trims the stream and disposes it.
 * prepareStream must run before the frame methods, since they read saveOptions, palette,
 * colorDepth and output, which it sets.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.exporters;

import com.belvovio.viewer.internal.drawing7.ArgbColorPalette;
import com.belvovio.viewer.internal.drawing7.ColorPalette;
import com.belvovio.viewer.internal.drawing7.Image;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.drawing7.PaletteHelper;
import com.belvovio.viewer.internal.drawing7.RasterImage;
import com.belvovio.viewer.internal.drawing7.Rectangle;
import com.belvovio.viewer.internal.drawing7.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.errors.imaging.InvalidPaletteException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.Z.GifFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.gif.GifImage2;
import com.belvovio.viewer.internal.c.a.ps.internal.gifblocks.ExtensionBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.gifblocks.GifImageBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.gifblocks.GraphicControlBlock;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.gifcommon.GifStreamUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.multipage.AnimationFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.io.streams.ImageSource;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.GifOptions;

/**
 * Gif image exporter.
 */
public class GifExporter extends RasterExporterBase {
    private static final String XMP_ID = "XMP";
    private static final String XMP_DATA_LABEL = "XMP Data";

    /**
     * Bits per global palette entry chosen by prepareStream; 0 means no global palette was chosen,
     * so frame writers fall back to the frame's or raster's own depth.
     */
    private byte colorDepth;
    /**
     * Global gif screen descriptor
     */
    private GifHeader screenDescriptor;
    /**
     * Options provided by save method
     */
    private GifOptions saveOptions;
    /**
     * Canvas palette
     */
    private ColorPalette palette;
    /**
     * Output stream
     */
    private StreamContainer output;

    // Base class contract

    @Override
    protected String getFormatName() {
        return "Gif";
    }

    @Override
    protected boolean stopAfterFirstPage() {
        return false;
    }

    @Override
    protected boolean isExportable(Image image, ImageOptionsBase optionsBase) {
        // A GIF image is re-encoded block by block only when no multi-page options are given or
        // their mode is 4; other cases go through per-frame export.
        return TypeHelper.isOfType(image, GifImage2.class)
                && (optionsBase.getMultiPageOptions() == null
                || (optionsBase.getMultiPageOptions() != null
                && optionsBase.getMultiPageOptions().getMode() == 4));
    }

    @Override
    protected void writeFrames(Image image, ImageSource imageSource, ImageOptionsBase optionsBase, Rectangle bounds) {
        // Blocks are written in source order: image blocks are re-encoded, extension blocks may
        // get new XMP data, and any other block is copied as is.
        for (GifFrame frame : TypeHelper.castTo(image, GifImage2.class).toBlockArray()) {
            if (TypeHelper.isOfType(frame, GifImageBlock.class)) {
                GifImageBlock sourceFrame = TypeHelper.castTo(frame, GifImageBlock.class);
                // Masking with 65535 reads left and top as unsigned 16-bit values, so a stored -1
                // gives 65535.
                Rectangle frameRect = new Rectangle(sourceFrame.getLeft() & 65535, sourceFrame.getTop() & 65535, sourceFrame.getWidth(), sourceFrame.getHeight());
                // gif exporter silently ignores impossible images
                if (frameRect.getWidth() <= 0 || frameRect.getHeight() <= 0)
                    continue;

                // we either write global palette (raster image), or write local palette for each frame (gif image)
                ColorPalette framePalette = null;
                byte colorDepth = this.colorDepth;
                byte flags;
                // A frame keeps its own local palette and depth only when the options give no
                // palette and the frame has one; otherwise it is encoded against the global
                // palette.
                if (saveOptions.getPalette() == null && sourceFrame.getPalette() != null) {
                    flags = GifImageBlock.computeFlags(sourceFrame.getPalette(), sourceFrame.isPaletteSorted(), saveOptions.getInterlaced());
                    framePalette = sourceFrame.getPalette();
                    colorDepth = sourceFrame.getColorDepth();
                } else {
                    flags = GifImageBlock.computeFlags(null, false, saveOptions.getInterlaced());
                    // Depth 0 means prepareStream chose no global palette, so the frame's own
                    // depth is used.
                    if ((colorDepth & 0xFF) == 0)
                        colorDepth = sourceFrame.getColorDepth();
                }


                // Only the size is clipped to the export bounds, not the position: a 300x200 frame
                // with 256x256 bounds is written as 256x200 at its original offset.
                final int w = MathUtils.min(frameRect.getWidth(), bounds.getWidth());
                final int h = MathUtils.min(frameRect.getHeight(), bounds.getHeight());

                Rectangle imgrect = new Rectangle(0, 0, w, h);

                GifImageBlock.writeImageDescriptor(output, new Rectangle(frameRect.getX(), frameRect.getY(), w, h), flags);
                if (framePalette != null) {
                    // The local palette must sit between the image descriptor and the pixel data.
                    GifStreamUtils.writePalette(output, framePalette);
                    GifImageBlock.writeFrame(sourceFrame, output, framePalette, colorDepth, saveOptions.getInterlaced(), imgrect, saveOptions.getTransparentIndex());
                } else {
                    GifImageBlock.writeFrame(sourceFrame, output, palette, colorDepth, saveOptions.getInterlaced(), imgrect, saveOptions.getTransparentIndex());
                }
            } else if (TypeHelper.isOfType(frame, ExtensionBlock.class)) {
                ExtensionBlock extension = TypeHelper.castTo(frame, ExtensionBlock.class);
                byte[] xmpIdBytes = EncodingBase.getAscii().getBytes(XMP_ID);
                // The payload is replaced with the options' XMP text, as UTF-8, only when the
                // label matches, the data is exactly the three identifier bytes, and the options
                // carry XMP data.
                if (XMP_DATA_LABEL.equals(extension.getLabel()) && extension.getData().length == XMP_ID.length()
                        && extension.getData()[0] == xmpIdBytes[0]
                        && extension.getData()[1] == xmpIdBytes[1]
                        && extension.getData()[2] == xmpIdBytes[2]
                        && saveOptions.getXmpData() != null) {
                    String xmpText = saveOptions.getXmpData().getText();
                    extension.setData(EncodingBase.getUtf8().getBytes(xmpText));
                }
                // Written whether or not its data was replaced.
                extension.writeTo(output.getInnerStream());
            } else
                frame.writeTo(output.getInnerStream());
        }
    }

    @Override
    protected void exportRaster(ExportState exportState, RasterImage raster, ImageSource imageSource, ImageOptionsBase optionsBase, Rectangle fullImageRect) {
        byte colorDepth = this.colorDepth; // palette bits

        int left = fullImageRect.getLeft();
        int top = fullImageRect.getTop();

        byte flags = GifImageBlock.computeFlags(null, false, saveOptions.getInterlaced());
        // With no global palette depth, the raster's bits per pixel is used, cast to a byte.
        if ((colorDepth & 0xFF) == 0)
            colorDepth = (byte) raster.getBitsPerPixel();

        // check for animation
        if (raster instanceof AnimationFrame) {
            // export this frame info for animations
            AnimationFrame animationFrame = (AnimationFrame) raster;
            GraphicControlBlock graphicControlBlock = new GraphicControlBlock();

            left = animationFrame.getLeft();
            top = animationFrame.getTop();
            // Delay is divided by 10 and kept to 16 bits, so 250 becomes 25.
            graphicControlBlock.setDelay((animationFrame.getDelayTime() / 10) & 0xFFFF);
            graphicControlBlock.setHasTransparency(raster.hasTransparentColor());

            // set disposal mode
            switch (animationFrame.getDisposalMode()) {
                // Source disposal modes 0, 1 and 2 become GIF modes 1, 2 and 3; any other value
                // leaves the block's default.
                case 0:
                    graphicControlBlock.setDisposalMode(1);
                    break;
                case 1:
                    graphicControlBlock.setDisposalMode(2);
                    break;
                case 2:
                    graphicControlBlock.setDisposalMode(3);
                    break;
            }

            // The transparent index is the global palette entry nearest to the raster's
            // transparent color.
            if (graphicControlBlock.hasTransparency())
                graphicControlBlock.setTransparentIndex((byte) palette.getNearestColorIndex(raster.getTransparentColor()));

            // The control block goes out before the image descriptor it applies to.
            graphicControlBlock.writeTo(output.getInnerStream());
        }

        // This frame's image descriptor
        Rectangle frameRect = new Rectangle(left, top, fullImageRect.getWidth(), fullImageRect.getHeight());
        // The descriptor uses the animation frame's offset when there is one, or else the full
        // rectangle's left and top. Its flags declare no local palette, so pixels index the global
        // palette.
        GifImageBlock.writeImageDescriptor(output, frameRect, flags);
        GifImageBlock.writeFrame(raster, output, palette, colorDepth, saveOptions.getInterlaced(), fullImageRect, saveOptions.getTransparentIndex());
    }


    // General stream writing
    @Override
    protected void prepareStream(Image image, ImageSource imageSource, ImageOptionsBase optionsBase, ExportState exportState, Rectangle exportBounds, boolean singleImage) {
        saveOptions = TypeHelper.castTo(optionsBase, GifOptions.class);
        if (saveOptions == null)
            throw new ArgumentException("Expected GifSaveOptions.", "optionsBase");

        // Cleared on each call so that no palette from an earlier export carries over.
        colorDepth = 0;
        palette = null;
        boolean paletteSorted = false;
        ColorPalette candidatePalette = saveOptions.getPalette();

        // With palette correction on, a raster image with no palette, or one needing correction,
        // gets a built 256-entry palette that takes the place of any palette given in the options.
        if (saveOptions.getDoPaletteCorrection() && (image.getPalette() == null || PaletteHelper.requiresCorrection(image.getPalette()))
                && image instanceof RasterImage)
            candidatePalette = PaletteHelper.buildPalette((RasterImage) image, image.getBounds(), 256, false);

        if (candidatePalette != null) {
            // Halving until 2 or less counts the doublings: 16 goes 8, 4, 2 and gives logSize 3,
            // and 2<<3 equals 16, so depth is 4. With 12 entries, logSize is also 3, but 16 is not
            // 12, so it throws. A single entry is rejected, and 512 entries give logSize 8 and are
            // rejected.
            int c = candidatePalette.getEntriesCount();
            int logSize = 0;
            while (c > 2) {
                c >>= 1;
                logSize++;
            }
            if (candidatePalette.getEntriesCount() == 1 || logSize > 7 || (2 << logSize) != candidatePalette.getEntriesCount())
                throw new InvalidPaletteException("The color palette should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");

            colorDepth = (byte) (logSize + 1);
            palette = candidatePalette;
            paletteSorted = saveOptions.isPaletteSorted();
            // The depth is at least 2, so a 2-entry palette, which gives depth 1, is raised to 2.
            if ((colorDepth & 0xFF) < 2)
                colorDepth = 2;
        } else if (image.getPalette() != null) {
            // The image's palette is rounded up to a power of two: 5 entries step 2, 4, 8, giving
            // size 8 and depth 3. The 5 colors are copied and 3 zero entries are added. Sizes
            // above 256 are capped at 256 and depth 8, and the extra colors are dropped.
            colorDepth = 1;
            int paletteSize = 2;
            while (paletteSize < image.getPalette().getEntriesCount()) {
                paletteSize <<= 1;
                colorDepth++;
            }
            if ((colorDepth & 0xFF) > 8) {
                colorDepth = 8;
                paletteSize = 256;
            }
            if (paletteSize != image.getPalette().getEntriesCount()) {
                // fill remaining colors with 0
                int[] argb32Entries = image.getPalette().getArgb32Entries();
                int[] entries = new int[paletteSize];
                System.arraycopy(argb32Entries, 0, entries, 0, MathUtils.min(entries.length, argb32Entries.length));
                palette = new ArgbColorPalette(entries);
            } else {
                palette = image.getPalette();
            }
            if ((colorDepth & 0xFF) < 2)
                colorDepth = 2;
            if (TypeHelper.isOfType(image, GifImage2.class))
                paletteSorted = TypeHelper.castTo(image, GifImage2.class).isSorted();
        } else if (!TypeHelper.isOfType(image, GifImage2.class)) {
            palette = PaletteHelper.getDefaultPalette();
            colorDepth = 8;
        }

        byte packedFlags;
        // With no global palette, the flags report a zero-size table that is absent.
        if (palette == null)
            packedFlags = GifHeader.packFlags(0, false, false, saveOptions.getColorResolution());
        else
            packedFlags = GifHeader.packFlags(palette.getEntriesCount(), true, paletteSorted, saveOptions.getColorResolution());

        // If the image has a background color, its nearest palette index is used; otherwise the
        // options' background index is used.
        if (image.hasBackgroundColor() && palette != null)
            screenDescriptor = new GifHeader(
                    exportBounds.getWidth() & 0xFFFF,
                    exportBounds.getHeight() & 0xFFFF,
                    packedFlags,
                    (byte) palette.getNearestColorIndex(image.getBackgroundColor().toArgb()),
                    saveOptions.getPixelAspectRatio());
        else
            screenDescriptor = new GifHeader(
                    exportBounds.getWidth() & 0xFFFF,
                    exportBounds.getHeight() & 0xFFFF,
                    packedFlags, saveOptions.getBackgroundColorIndex(),
                    saveOptions.getPixelAspectRatio());

        // The header and global palette are written here, so all frame data follows them.
        output = new StreamContainer(imageSource);
        screenDescriptor.save(output);
        if (palette != null)
            GifStreamUtils.writePalette(output, palette);
    }

    @Override
    protected void finishStream(boolean completed, ExportState exportState) {
        // 0x3B is the GIF trailer byte, written only when the options ask for it.
        if (saveOptions.hasTrailer())
            output.writeByte((byte) 0x3B);
        // Setting the length to the current position drops any bytes past what this export wrote.
        output.setLength(output.getPosition());
        output.dispose();
    }
}
