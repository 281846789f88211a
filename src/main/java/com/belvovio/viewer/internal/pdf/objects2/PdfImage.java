/*
 * Turns one encoded picture into a PDF image XObject, with an optional palette stream and an
 * optional soft mask stream written as separate objects after it. The constructor stores the
 * bytes, applies the optional grayscale color replacement and fixes the filter type, estimating
 * one when the setting is 0. At write time each stored picture is decoded, and its pixels or JPEG
 * bytes go into the inherited stream buffer. The same step fills imageInfo, colorSpace and
 * bitsPerComponent, which chooseFilter and writeBody read. If writing throws a RuntimeException,
 * placeholder bytes replace the first picture and writing is retried once.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.EncodedPair;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.path.ImageElement;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.ColorPair;
import com.belvovio.viewer.internal.external.imaging.drawing.support.images.ImageDetector;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.MarginTransform;
import com.belvovio.viewer.internal.core.shared.platform.framework.rendering.RenderArea;
import com.belvovio.viewer.internal.encoding.StreamUtils;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

class PdfImage extends PrintableAnnotation {
    // Filter types: 1 none, 2 run-length, 3 Flate, 4 LZW with early change, 5 LZW, 6 JPEG, 7 and 8 CCITT fax.
    private int filterType;
    /**
     * This and bitsPerComponent are filled from the decoded pixels during writing.
     * chooseFilterType also sets both briefly while it measures candidates.
     */
    private ColorSpaceType colorSpace;
    private int bitsPerComponent;

    /**
     * There is one entry per picture. The constructor stores exactly one, but writeBody2 walks all
     * entries and sums their heights.
     */
    private byte[][] rawData;
    /**
     * Set to null by the fallback in write3 so that the placeholder bytes are opened directly.
     */
    private MarginTransform decoder;
    private RenderArea imageInfo;
    /**
     * The indexed /ColorSpace writes paletteSize - 1 as the highest index, so 256 colors give 255.
     */
    private int paletteSize;
    private ContentStreamObject palette;
    /**
     * Written after the image and then cleared. It is created only when the pixel data is flagged
     * and the document is not compressed.
     */
    private CategoryItem softMask;
    /**
     * Low and high color bounds, written as the /Mask array.
     */
    private ColorPair mask = null;

    /*
     * The filter type comes from the settings or from the image element; when it is 0, the filter
     * giving the smallest estimated size is chosen.
     */
    PdfImage(PdfWriteContext context, byte[] imageData, MarginTransform transform, ColorPair colorsToMask, ImageElement imageNode) {
        super(context);
        rawData = new byte[1][];
        rawData[0] = imageData;
        // The grayscale replacement runs before anything else reads the bytes, so both the filter
        // choice and writing see the converted image.
        rawData = compressAll(rawData);
        decoder = transform;
        filterType = document.getSettings().getImageCompression();
        mask = colorsToMask;

        // A non-null image element overrides the setting, and its getRotation value becomes the
        // filter type.
        if (imageNode != null) {
            filterType = imageNode.getRotation();
        }

        // This runs last because chooseFilterType reads rawData[0], which must already be stored.
        if (filterType == 0) {
            filterType = chooseFilterType();
        }
    }


    /**
     * Acts only when grayscale is on and a color model is set. It decodes the bytes, calls
     * replaceColor with that model and re-saves with format code 4 when the image's color space is
     * 4, and 5 otherwise. In every other case the input array is returned unchanged.
     */
    private byte[] compressBytes(byte[] binary) {
        if (getDocument().getSettings().isGrayscale() && getDocument().getSettings().getColorModel() != null) {
            RasterImage2 image = new RasterImage2(binary);

            try {
                image.replaceColor(getDocument().getSettings().getColorModel());
                ByteStream stream = new ByteStream();
                try {
                    if (image.getColorSpace() == 4) {
                        image.save(stream, 4);
                    } else {
                        image.save(stream, 5);
                    }

                    binary = stream.toArray();
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        }

        return binary;
    }

    /**
     * Returns a new array of the same length, holding each entry passed through compressBytes.
     */
    private byte[][] compressAll(byte[][] binaryList) {
        byte[][] result = new byte[binaryList.length][];
        for (int i = 0; i < binaryList.length; i++) {
            result[i] = compressBytes(binaryList[i]);
        }

        return result;
    }


    /**
     * Only rawData[0] is examined. For a compressed document the result depends on the channel
     * count alone. Otherwise Flate (3) and LZW with early change (4) are measured against the raw
     * size.
     */
    private int chooseFilterType() {
        byte[] binary = rawData[0];

        if (document.isCompressed()) {
            // Pick JPEG for four-channel images and Flate otherwise, without measuring.

            return ImageDetector.getChannelCount(binary) == 4 ? 6 : 3;
        } else {
            RasterImage2 image = openImage(binary);

            try {
                // Select the filter type which provides the smallest file size as far as the size estimation can help to judge.

                RenderArea rememberImageInfo = imageInfo;
                ColorSpaceType rememberColorSpace = colorSpace;

                int rememberBitsPerComponent = bitsPerComponent;
                // Building an LZW candidate reads the width from imageInfo, the component count
                // from colorSpace, and bitsPerComponent. These fields are therefore filled from
                // this image for the measurement and restored before returning.
                imageInfo = RenderArea.fromSize(image.getWidth(), image.getHeight(), image.getHorizontalResolution(), image.getVerticalResolution());
                EncodedPair pixels = image.getPixelData(false, false);
                colorSpace = ColorSpaceType.fromCode(pixels.getFirstLength());
                bitsPerComponent = pixels.getSecondLength();
                // Flate is the starting choice, so it is returned even when no candidate beats the
                // raw size.
                int filter = 3;
                // Raw size is width * height * bits / 8. For example, 100 x 50 pixels at 24 bits
                // gives 15000 bytes.
                long size = image.getWidth() * image.getHeight() * bitsPerComponent / 8;
                long candidateSize = measureSize(pixels.getPrimary(), 3);
                if (candidateSize < size) {
                    size = candidateSize;
                    filter = 3;
                }

                // LZW wins only when it is smaller than the smaller of the raw size and the Flate
                // size, because size was lowered only if Flate beat the raw size.
                candidateSize = measureSize(pixels.getPrimary(), 4);
                if (candidateSize < size) {
                    filter = 4;
                }

                imageInfo = rememberImageInfo;
                colorSpace = rememberColorSpace;
                bitsPerComponent = rememberBitsPerComponent;
                return filter;
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        }
    }


    /**
     * Switches filterType temporarily so that chooseFilter builds the candidate filter. The
     * finally block restores it even if encoding throws. The result is the length of the encoded
     * output once the filter stream has been disposed and flushed.
     */
    private long measureSize(byte[] pixels, int filter) {
        long result;
        int rememberFilterType = filterType;
        filterType = filter;

        // Only types 3 and 4 are passed in here, and both yield a non-null filter.
        StreamFilter streamFilter = chooseFilter();
        try {
            ByteStream stream = new ByteStream();

            try {
                OutputSink filterStream = streamFilter.wrapStream(stream);
                try {
                    filterStream.write(pixels, 0, pixels.length);
                } finally {
                    if (filterStream != null) {
                        filterStream.dispose();
                    }
                }
                result = stream.toArray().length;
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } finally {
            filterType = rememberFilterType;
        }

        return result;
    }


    @Override
    public void write3(PdfObjectWriter writer) {
        // On any RuntimeException, the first entry is swapped for StreamUtils.getNoImageBytes and
        // decoder is cleared, then the body is written again. A second failure propagates to the
        // caller. The JPEG path's unexpected-color-model exception also lands here.
        try {
            writeBody2(writer);
        } catch (RuntimeException ex) {
            rawData[0] = StreamUtils.getNoImageBytes();
            decoder = null;
            writeBody2(writer);
        }

    }

    private void writeBody2(PdfObjectWriter writer) {
        // Pictures are decoded in order. imageInfo ends with the last picture's width and
        // resolution and the summed height, so heights 40 and 60 give 100.
        int totalHeight = 0;

        for (int i = 0; i < rawData.length; i++) {

            // Put the image data into the image data stream and deliver the basic information about the image

            RasterImage2 image = openImage(rawData[i]);
            try {
                totalHeight += image.getHeight();
                imageInfo = RenderArea.fromSize(image.getWidth(), image.getHeight(), image.getHorizontalResolution(), image.getVerticalResolution());
                // Images in pixel category 1 carry a palette, which is copied into a separate RGB
                // stream and referenced by the indexed color space.
                if (image.getPixelCategory() == 1) {
                    writePalette(image.getPalette());

                    if (filterType == 6) {
                        // JPEG files do not support palette, in this case, JPEG will be skipped in favor of FLATE
                        filterType = 3;
                    }
                }

                encodeImage(image);
            } finally {
                if (image != null) {
                    image.dispose();
                }
            }
        }

        imageInfo = RenderArea.fromSize(imageInfo.getWidth(), totalHeight, imageInfo.getHorizontalResolution(), imageInfo.getVerticalResolution());

        // By this point imageInfo, colorSpace, bitsPerComponent, palette and softMask are set, and
        // writeBody reads all of them. Palette and soft mask are written as their own objects
        // afterwards and cleared once written.
        super.write3(writer);
        if (palette != null) {
            palette.write3(writer);
            palette = null;
        }

        if (softMask != null) {
            softMask.write3(writer);
            softMask = null;
        }

    }


    /**
     * The picture goes through decoder only when decoder exists and reports margins. Otherwise the
     * bytes are opened as they are.
     */
    private RasterImage2 openImage(byte[] imageBytes) {
        if (decoder != null && decoder.hasMargins()) {
            return decoder.renderImage(imageBytes);
        }

        return new RasterImage2(imageBytes);
    }


    private void encodeImage(RasterImage2 image) {
        switch (filterType) {
            case 6:
                // JPEG image: saved as JPEG, an alpha channel may become a soft mask.

                setColorModel(image);
                break;

            case 7:
            case 8:
                // CCITT fax filters take monochrome pixel data.

                encodeImage(image, true);
                break;

            // Every filter other than JPEG and CCITT takes full-color pixel data through this
            // branch.
            default:
                encodeImage(image, false);
                break;

        }

    }


    /**
     * Saves the JPEG bytes at the configured quality straight into the buffer, then reads pixel
     * data again only for the soft mask and the color space. Category 0 becomes DeviceRGB and
     * category 2 DeviceGray, both at 8 bits. Any other category throws after the JPEG bytes are
     * already buffered.
     */
    private void setColorModel(RasterImage2 image) {
        image.saveJpeg(getBuffer(), document.getSettings().getJpegQuality());

        // requireMask is false for compressed documents, so no soft mask is created there.
        boolean requireMask = !document.isCompressed();
        EncodedPair pixels = image.getPixelData(false, !requireMask);
        if (pixels.isFlagged() && requireMask) {
            softMask = new CategoryItem(document, pixels.getSecondary(), imageInfo.getWidth(), imageInfo.getHeight());
        }


        switch (image.getPixelCategory()) {
            case 0:
                colorSpace = ColorSpaceType.deviceRgb();
                bitsPerComponent = 8;
                break;

            case 2:
                colorSpace = ColorSpaceType.deviceGray();
                bitsPerComponent = 8;
                break;

            default:
                throw new InvalidOperationException2("Unexpected color model.");

        }

    }


    /**
     * The primary bytes become the stream content. colorSpace comes from getFirstLength and
     * bitsPerComponent from getSecondLength of the same pair. The soft mask follows the same rule
     * as the JPEG path.
     */
    private void encodeImage(RasterImage2 image, boolean monochrome) {
        boolean generateMask = !document.isCompressed();
        EncodedPair pixels = image.getPixelData(monochrome, !generateMask);

        writeBytes(pixels.getPrimary(), 0, pixels.getPrimary().length);
        colorSpace = ColorSpaceType.fromCode(pixels.getFirstLength());
        bitsPerComponent = pixels.getSecondLength();
        if (pixels.isFlagged() && generateMask) {
            softMask = new CategoryItem(document, pixels.getSecondary(), imageInfo.getWidth(), imageInfo.getHeight());
        }
    }


    /**
     * Each color becomes three bytes in red, green, blue order, so 16 colors give a 48-byte
     * stream. The byte cast keeps the low 8 bits of each component.
     */
    private void writePalette(Color2[] colors) {
        palette = new ContentStreamObject(document);
        paletteSize = colors.length;
        for (int i = 0; i < paletteSize; i++) {
            palette.writeByte((byte) colors[i].getRed());
            palette.writeByte((byte) colors[i].getGreen());
            palette.writeByte((byte) colors[i].getBlue());
        }


    }


    @Override
    StreamFilter chooseFilter() {
        switch (filterType) {
            case 1:
                return null;

            case 2:
                return new RunLengthFilter();

            case 3:
                return new FlateFilter();

            case 4:
            case 5: {
                LzwFilter filter = new LzwFilter();
                filter.setBitsPerComponent(bitsPerComponent);
                filter.setColumns(imageInfo.getWidth());
                filter.setColors(colorSpace.getComponentCount());
                filter.setEarlyChange(filterType == 4);
                return filter;
            }

            case 6:
                return new DctFilter();

            case 7:
            case 8:
                return new CcittFaxFilter(filterType, imageInfo);

            default:
                throw new InvalidOperationException2("Unknown image compression filter type.");

        }

    }


    @Override
    void writeBody(PdfObjectWriter writer) {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Image");

        // Width and height come from imageInfo, where the height is the sum of all pictures'
        // heights.
        writer.writeIntEntry("/Width", imageInfo.getWidth());
        writer.writeIntEntry("/Height", imageInfo.getHeight());
        if (mask != null) {
            // The order is red, then green, then blue, each as a low/high pair. For example, low
            // (10,20,30) and high (40,50,60) give [10 40 20 50 30 60].
            writer.writeArrayEntry("/Mask", new int[]{mask.getLowColor().getRed(), mask.getHighColor().getRed(), mask.getLowColor().getGreen(), mask.getHighColor().getGreen(), mask.getLowColor().getBlue(), mask.getHighColor().getBlue()});
        }

        if (colorSpace == ColorSpaceType.indexed()) {
            // palette is still set here because writeBody2 clears it only after super.write3. For
            // example, 256 entries in object 7 give [/<name>/DeviceRGB 255 7 0 R].
            writer.writeEntry("/ColorSpace", Strings.format("[/{0}/DeviceRGB {1} {2}]", new Object[]{colorSpace.getName(), paletteSize - 1, palette.getReference()}));
        } else {
            writer.writeEntry("/ColorSpace", Strings.format("/{0}", new Object[]{colorSpace.getName()}));
        }

        writer.writeIntEntry("/BitsPerComponent", bitsPerComponent);
        // /SMask is written only when writing produced a soft mask.
        if (softMask != null) {
            writer.writeEntry("/SMask", softMask.getReference());
        }


    }
}
