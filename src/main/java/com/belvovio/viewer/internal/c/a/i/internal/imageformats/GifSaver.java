/*
 * Writes GIF output in three stages that share the fields below, so beginExport must run before
 * any page and endExport last. beginExport checks for GifSaveOptions, picks the global palette and
 * color depth, and writes the logical screen descriptor, the global palette and, when asked, a
 * NETSCAPE loop extension. Each page then arrives either through exportPage, which copies the
 * blocks of an existing GifImage2 while re-encoding its frames, or through renderPage, which
 * writes one raster as a frame. endExport appends the optional trailer byte, truncates the stream
 * at the written length and disposes it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageformats;

import com.belvovio.viewer.internal.drawing3.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Frame;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.graphics.imaging.OneArgOperation;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.PaletteFactory;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.errors.imaging.ImagingException;
import com.belvovio.viewer.internal.common.api.imaging.formats.gif.GifBlock2;
import com.belvovio.viewer.internal.common.api.imaging.formats.gif.GifImage2;
import com.belvovio.viewer.internal.gif.extensions.ApplicationExtension;
import com.belvovio.viewer.internal.gif.extensions.GifFrame;
import com.belvovio.viewer.internal.gif.extensions.GraphicControlExtension;
import com.belvovio.viewer.internal.core.api.imaging.options.GifSaveOptions;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.gif.BlockReader;
import com.belvovio.viewer.internal.gif.GifHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class GifSaver extends VectorPageRenderer {
    private static final String XMP_TAG = "XMP";
    private static final String XMP_DATA_ID = "XMP Data";

    private byte colorDepth;
    private GifHeader screenDescriptor;
    private GifSaveOptions gifOptions;
    private Palette palette;
    private OffsetStream output;

    @Override
    protected String formatName() {
        return "Gif";
    }

    @Override
    protected boolean canExportDirectly(OneArgOperation image, ExportOptions options) {
        // Direct block copying is used only for a GifImage2 source, and then only with no
        // multi-page options or with multi-page mode 4.
        return TypeHelper.is(image, GifImage2.class) && (!(options.getMultiPageOptions() != null)
                || (options.getMultiPageOptions() != null && options.getMultiPageOptions().getMode() == 4));
    }

    @Override
    protected boolean exportsWholeImage() {
        return false;
    }

    @Override
    protected void exportPage(OneArgOperation image, Stream2 stream, ExportOptions options, Rectangle2 bounds) {
        GifImage2 gifImage = TypeHelper.as(image, GifImage2.class);
        // The loop count from the options is set on the source image itself before its blocks are
        // copied.
        gifImage.setLoopsCount(gifOptions.getLoopsCount());

        for (GifBlock2 block : gifImage.getBlocks()) {
            if (TypeHelper.is(block, GifFrame.class)) {
                GifFrame frame = TypeHelper.as(block, GifFrame.class);

                // Masking keeps the low 16 bits, so an offset stored as -1 reads as 65535.
                Rectangle2 frameRect = new Rectangle2(frame.getLeft() & 0xffff, frame.getTop() & 0xffff, frame.getWidth(), frame.getHeight());
                // A frame with zero width or height is skipped entirely: no descriptor or data is
                // written for it.
                if (frameRect.getWidth() > 0 && frameRect.getHeight() > 0) {
                    Palette framePalette = null;
                    byte depth = colorDepth;
                    byte flags;
                    // The frame keeps its own local palette and bit depth only when the options
                    // force no palette; otherwise it is encoded against the global palette.
                    if (gifOptions.getPalette() == null && frame.getPalette() != null) {
                        flags = GifFrame.computeFlags(frame.getPalette(),
                                frame.isPaletteSorted(), gifOptions.getInterlaced());
                        framePalette = frame.getPalette();
                        depth = frame.getGifFrameBitsPerPixel();
                    } else {
                        flags = GifFrame.computeFlags(null, false, gifOptions.getInterlaced());
                        // A depth of 0 means beginExport chose no global palette, so the frame's
                        // own bits per pixel are used.
                        if ((depth & 0xff) == 0) {
                            depth = frame.getGifFrameBitsPerPixel();
                        }
                    }

                    // The frame is clipped to the export bounds while keeping its offset; for
                    // example a 300x200 frame in 256x256 bounds is written as 256x200.
                    int fitWidth = MathHelper.Min(frameRect.getWidth(), bounds.getWidth());
                    int fitHeight = MathHelper.Min(frameRect.getHeight(), bounds.getHeight());
                    Rectangle2 fitRect = new Rectangle2(0, 0, fitWidth, fitHeight);

                    GifFrame.writeImageDescriptor(output, new Rectangle2(frameRect.getX(), frameRect.getY(), fitWidth, fitHeight), flags);

                    // The local palette must follow the image descriptor directly and come before
                    // the frame data.
                    if (framePalette != null) {
                        BlockReader.writePalette(output, framePalette);
                        GifFrame.writeFrame(frame, output, framePalette, depth, fitRect, gifOptions);
                    } else {
                        GifFrame.writeFrame(frame, output, palette, depth, fitRect, gifOptions);
                    }
                }
            } else if (TypeHelper.is(block, ApplicationExtension.class)) {
                ApplicationExtension appExt = TypeHelper.as(block, ApplicationExtension.class);
                byte[] xmpBytes = Encoding2.getAscii().getBytes(XMP_TAG);
                // An XMP application block has its data replaced by the options' XMP as UTF-8 XML;
                // the length check runs first, so the three byte reads cannot go past a shorter
                // code. Any other application block is written as it is.
                if ((XMP_DATA_ID.equals(appExt.getApplicationIdentifier())) &&
                        (appExt.getApplicationAuthenticationCode().length == XMP_TAG.length()) &&
                        (appExt.getApplicationAuthenticationCode()[0] == xmpBytes[0]) &&
                        (appExt.getApplicationAuthenticationCode()[1] == xmpBytes[1]) &&
                        (appExt.getApplicationAuthenticationCode()[2] == xmpBytes[2]) &&
                        gifOptions.getXmpData() != null) {
                    String xmpText = gifOptions.getXmpData().toXml();
                    appExt.setApplicationData(Encoding2.getUtf8().getBytes(xmpText));
                }
                appExt.write(output.getBaseStream());
            } else {
                block.write(output.getBaseStream());
            }
        }
    }

    @Override
    protected void renderPage(BaseImageExporter.ExportState state, RasterImage3 raster, Stream2 stream,
                              ExportOptions options, Rectangle2 bounds) {
        byte depth = colorDepth;

        // These flags never declare a local palette, so every rendered frame uses the global
        // palette chosen in beginExport.
        byte flags = GifFrame.computeFlags(null, false, gifOptions.getInterlaced());
        // If beginExport chose no depth, the raster's own bits per pixel are used.
        if ((depth & 0xff) == 0) {
            depth = (byte) raster.getBitsPerPixel();
        }

        int left = bounds.getLeft();
        int top = bounds.getTop();

        // A Frame raster brings its own offset, a delay (frame time divided by 10 and kept to 16
        // bits, so 250 becomes 25) and a disposal method mapped 0→1, 1→2 and 2→3. Any other value
        // leaves the control block's default.
        if (raster instanceof Frame) {
            Frame frame = (Frame) raster;

            GraphicControlExtension control = new GraphicControlExtension();
            left = frame.getFrameLeft();
            top = frame.getFrameTop();
            control.setDelayTime((frame.getFrameTime() / 10) & 0xffff);
            control.setTransparentColor(raster.hasTransparentColor());
            switch (frame.getDisposalMethod()) {
                case 0:
                    control.setDisposalMethod(1);
                    break;
                case 1:
                    control.setDisposalMethod(2);
                    break;
                case 2:
                    control.setDisposalMethod(3);
                    break;
            }
            
            if (control.hasTransparentColor()) {
                // The transparent index is the global palette entry nearest to the raster's
                // transparent color.
                control.setTransparentColorIndex((byte) palette.getNearestColorIndex(raster.getTransparentColor()));
            }

            control.write(output.getBaseStream());
        } else if (raster.hasAlpha() && gifOptions.hasTransparentColor()) {
            GraphicControlExtension control = new GraphicControlExtension();
            control.setTransparentColor(true);
            control.setTransparentColorIndex((byte) 0);
            control.setDisposalMethod(2);
            control.write(output.getBaseStream());
        }

        // The position comes from the Frame when there is one, otherwise from the bounds; the size
        // always comes from the bounds.
        Rectangle2 frameRect = new Rectangle2(left, top, bounds.getWidth(), bounds.getHeight());

        GifFrame.writeImageDescriptor(output, frameRect, flags);
        GifFrame.writeFrame(raster, output, palette, depth, bounds, gifOptions);
    }

    @Override
    protected void beginExport(OneArgOperation image, Stream2 stream, ExportOptions options,
                               BaseImageExporter.ExportState state, Rectangle2 bounds, boolean first) {
        gifOptions = TypeHelper.as(options, GifSaveOptions.class);
        if (gifOptions == null) {
            throw new ArgumentException("Expected GifOptions.", "optionsBase");
        }

        // The depth and palette are reset so that a reused instance does not carry over the last
        // export's palette.
        colorDepth = 0;
        palette = null;

        boolean paletteSorted = false;

        Palette workingPalette = gifOptions.getPalette();
        final RasterImage3 raster = TypeHelper.as(image, RasterImage3.class);
        // Palette correction builds a 256-entry palette from the whole raster, but only when the
        // image has no palette or a replaceable one.
        if (gifOptions.getDoPaletteCorrection() &&
                (image.getPalette() == null || PaletteFactory.isReplaceable(image.getPalette())) && raster != null) {
            Palette corrected = PaletteFactory.buildPalette((RasterImage3) image, image.getBounds().copy(), 256, false, gifOptions.getBackgroundColor().toPaletteColor());
            // The corrected entries shift right by one and the last one is dropped; with 256
            // entries, index 0 becomes the background and entries 0–254 move to 1–255.
            if (!first && gifOptions.hasTransparentColor() && raster.hasAlpha()) {
                // reserve the first entry for the background color
                int[] entries = new int[corrected.getArgb32Entries().length];
                entries[0] = gifOptions.getBackgroundColor().toArgb();
                for (int i = 0; i < corrected.getArgb32Entries().length - 1; i++) {
                    entries[i + 1] = corrected.getArgb32Entries()[i];
                }

                workingPalette = new ColorPalette2(entries);
            } else {
                workingPalette = corrected;
            }
        }

        if (workingPalette != null) {
            // The background index is forced to 0 when the first entry is 0 or equals the
            // background color.
            if (workingPalette.getArgb32Entries()[0] == 0 ||
                    workingPalette.getArgb32Entries()[0] == gifOptions.getBackgroundColor().toArgb()) {
                gifOptions.setBackgroundColorIndex((byte) 0);
            }

            int entriesCount = workingPalette.getEntriesCount();
            int bits = 0;
            // bits counts the halvings until the count is at most 2. For 256 that gives 7, and
            // 2<<7 equals 256. For 12 it gives 3, and 2<<3 is 16, not 12, so the check below
            // throws. For 512 it gives 8, which is above 7, and also throws.
            while (entriesCount > 2) {
                entriesCount >>= 1;
                bits++;
            }

            if (workingPalette.getEntriesCount() == 1 || bits > 7 ||
                    (2 << bits) != workingPalette.getEntriesCount()) {
                throw new ImagingException(
                        "The color palette should contain entries count equal to power of 2. Minimal palette size is 2, maximal is 256.");
            }

            colorDepth = (byte) (bits + 1);
            palette = workingPalette;
            paletteSorted = gifOptions.isPaletteSorted();

            // GIF code size needs at least 2 bits, so a 2-entry palette (bits 0, depth 1) is
            // raised to 2.
            if ((colorDepth & 0xff) < 2) {
                colorDepth = (byte) 2;
            }  
        } else if (image.getPalette() != null) {
            colorDepth = (byte) 1;
            int size = 2;
            while (size < image.getPalette().getEntriesCount()) {
                size <<= 1;
                colorDepth++;
            }

            if ((colorDepth & 0xff) > 8) {
                colorDepth = (byte) 8;
                size = 256;
            }

            if (size != image.getPalette().getEntriesCount()) {
                int[] argb32Entries = image.getPalette().getArgb32Entries();
                int[] entries = new int[size];
                System.arraycopy(argb32Entries, 0, entries, 0, MathHelper.Min(entries.length, argb32Entries.length));
                palette = new ColorPalette2(entries);
            } else {
                palette = image.getPalette();
            }

            if ((colorDepth & 0xff) < 2) {
                colorDepth = (byte) 2;
            }

            if (TypeHelper.is(image, GifImage2.class)) {
                paletteSorted = TypeHelper.as(image, GifImage2.class).isPaletteSorted();
            }
        } else if (!TypeHelper.is(image, GifImage2.class)) {
            palette = PaletteFactory.getDefault8BitPalette();
            colorDepth = (byte) 8;
        }

        byte packedFlags;
        if (palette == null) {
            packedFlags = GifHeader.packFlags(0, false, false, gifOptions.getColorResolution());
        } else {
            packedFlags = GifHeader.packFlags(palette.getEntriesCount(), true, paletteSorted,
                    gifOptions.getColorResolution());
        }

        // When the image has a background color, the screen uses the nearest palette index to it
        // instead of the options' index.
        if (image.hasBackgroundColor() && palette != null) {
            screenDescriptor = new GifHeader(bounds.getWidth() & 0xffff, bounds.getHeight() & 0xffff,
                    packedFlags, (byte) palette.getNearestColorIndex(image.getBackgroundColor().toArgb()),
                    gifOptions.getPixelAspectRatio());
        } else {
            screenDescriptor = new GifHeader(bounds.getWidth() & 0xffff, bounds.getHeight() & 0xffff,
                    packedFlags, gifOptions.getBackgroundColorIndex(), gifOptions.getPixelAspectRatio());
        }

        // Every later write goes through this wrapper, which endExport truncates and disposes.
        output = new OffsetStream(stream);
        screenDescriptor.writeTo(output);
        if (palette != null) {
            BlockReader.writePalette(output, palette);
        }
        // A loop count of 1 writes no NETSCAPE extension.
        if (gifOptions.getLoopsCount() != 1) {
            ApplicationExtension netscapeExt = new ApplicationExtension();
            netscapeExt.setApplicationIdentifier("NETSCAPE");
            netscapeExt.setApplicationAuthenticationCode(Encoding2.getAscii().getBytes("2.0"));
            netscapeExt.setLoopCount(gifOptions.getLoopsCount());
            netscapeExt.write(output.getBaseStream());
        }
    }

    @Override
    protected void endExport(boolean flag, BaseImageExporter.ExportState state) {
        if (gifOptions.hasTrailer()) {
            output.writeByte((byte) 0x3b);
        }

        // Truncating at the current position drops any bytes the stream held past what this export
        // wrote.
        output.setLength(output.getPosition());

        output.dispose();
    }
}
