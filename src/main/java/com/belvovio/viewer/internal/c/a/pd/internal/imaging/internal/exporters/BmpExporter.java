/*
 * Writes one page as a BMP file. renderPage checks BmpOptions, builds a BmpHeader from the
 * rectangle size, compression, bit depth and resolution, and fills in either the data offset or
 * the size and colour fields depending on bit depth. It then passes the pixels to
 * BmpImage.writePixels through an OffsetStream, which it flushes and closes. Whole-image export
 * throws NotImplementedException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exporters;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.UnitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Image;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.BmpOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bmp.BmpHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.bitmap.BmpImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class BmpExporter extends ImageRasterizer {
    @Override
    protected String getFormatName() {
        return "Bmp";
    }

    @Override
    protected boolean supportsWholeImageExport(Image image, ImageOptionsBase optionsBase) {
        return false;
    }

    @Override
    protected boolean shouldStopExport() {
        // Returns true, where the APNG exporter returns false.
        return true;
    }

    @Override
    protected void exportWhole(Image image, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 iterator) {
        throw new NotImplementedException();
    }

    @Override
    protected void renderPage(ImageExporterBase.PageState iterator, RasterImage2 image, Stream2 stream, ImageOptionsBase optionsBase, Rectangle2 rect) {
        BmpOptions bmpOptions = TypeHelper.cast(optionsBase, BmpOptions.class);
        // A palette is required at 8 bits per pixel or less. For example, 4 bits with no palette
        // throws here, before the header is built or anything is written.
        if (bmpOptions.getBitsPerPixel() <= 8 && bmpOptions.getPalette() == null) {
            throw new ArgumentException("You should specify palette for images with 8 bits per pixel or less.", "optionsBase");
        }

        // The OffsetStream wrapping the caller's stream is closed in the finally block, so it is
        // released even when header validation throws.
        OffsetStream offsetStream = new OffsetStream(stream);
        try {
            BmpHeader head = new BmpHeader();
            head.initialize();
            head.setHeight(rect.getHeight());
            head.setWidth(rect.getWidth());
            head.setCompression(bmpOptions.getCompression());
            // Keeps only the low 16 bits, the width of the BMP bit-count field, so a value of 24
            // passes through unchanged.
            head.setBitsPerPixel((bmpOptions.getBitsPerPixel() & 0xFFFF));


            // Compression 0 is always accepted. Any other value must be recognised by the header
            // as an RGB or RLE kind, otherwise export stops with NotImplementedException.
            if (bmpOptions.getCompression() != 0L && !head.isRgbCompression() && !head.isRleCompression()) {
                throw new NotImplementedException("Compression other than RGB && RLE4 and DXT and 8 for 4 and 8 bit images are not supported.");
            }

            // Both axes go through UnitConverter.toDpi and then MathUtils.convertDpi before being
            // stored. Without resolution settings the header keeps the values set by initialize.
            if (bmpOptions.getResolutionSettings() != null) {
                head.setXPixelsPerMeter(TypeHelper.toInt(MathUtils.convertDpi(UnitConverter.toDpi(bmpOptions.getResolutionSettings().getHorizontalResolution()))));
                head.setYPixelsPerMeter(TypeHelper.toInt(MathUtils.convertDpi(UnitConverter.toDpi(bmpOptions.getResolutionSettings().getVerticalResolution()))));
            }

            switch (bmpOptions.getBitsPerPixel()) {
                case 1:
                case 4:
                // Palette depths. For example, a 16-entry palette gives an offset of 64 + 54 = 118
                // and a 256-entry palette gives 1078. The mask keeps the result within unsigned 32
                // bits.
                case 8:
                    // Pixel data follows the 14-byte file header, the 40-byte info header and the 4-byte palette entries.
                    head.setDataOffset(((bmpOptions.getPalette().getEntriesCount() * 4L) + 14L + 40L) & 0xFFFFFFFFL);
                    break;
                case 16:
                case 24:
                case 32:
                    // Direct-colour depths have no palette, so image size and colours used are set
                    // to 0 and the data offset is left as initialize set it.
                    head.setImageSize(0L);
                    head.setColorsUsed(0L);
                    break;
                default:
                    // Any other depth, such as 2 or 12, is rejected here after the palette check
                    // has already passed.
                    throw new ArgumentOutOfRangeException("optionsBase", "You have specified wrong bits per pixel value.");
            }

            BmpImage.writePixels(image, offsetStream, head, bmpOptions.getPalette(), rect.Clone());

            // The flush runs while holding the stream's sync root, so it does not interleave with
            // other users of that lock.
            synchronized (offsetStream.getSyncRoot()) {
                offsetStream.flush();
            }

        } finally {
            offsetStream.close();
        }
    }


}
