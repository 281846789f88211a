/*
 * Renders the document to one bitmap and writes it as a TIFF through the ImageIO TIFF writer. save
 * adjusts the image for JPEG compression, builds the baseline tags, dispatches on the colour mode
 * and disposes of the bitmap. writeImageData sets compression from the options, merges the tags
 * into the writer's default metadata and sends the encoded bytes to the stream writer.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.io6.MemoryStream2;
import com.belvovio.viewer.internal.c.a.n.internal.metadata.MetadataEntry;
import com.belvovio.viewer.internal.records2.ImageUtils;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffRational;
import com.belvovio.viewer.internal.c.a.n.internal.tiff.TiffTagEntry;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * TIFF image writer
 */
class TiffImageWriter extends BitmapExporter
{
    /**
     * Output buffer.
     */
    private final MemoryStream2 outputBuffer;

    /**
     * Initializes a new instance of the {@link TiffImageWriter} class.
     *
     * @param document The document.
     * @param stream The stream.
     * @param options The options.
     */
    public TiffImageWriter(Document document, OutputStream stream, TiffSaveOptions options)
    {
        super(document, stream, options);
        outputBuffer = new MemoryStream2();
    }

    /**
     * Initializes a new instance of the {@link TiffImageWriter} class.
     *
     * @param document The document.
     * @param filePath The file path.
     * @param options The options.
     */
    public TiffImageWriter(Document document, String filePath, TiffSaveOptions options) throws FileNotFoundException
    {
        super(document, filePath, options);
        outputBuffer = new MemoryStream2();
    }

    /**
     * Saves this instance.
     */
    @Override
    public void save() throws IOException
    {
        Bitmap2 bitmap = renderBitmap();
        BufferedImage bufferedImage = bitmap.getBufferedImage();
        // Compression code 6 maps to JPEG in compressionName. For it, the image is first copied
        // with ImageUtils.copyImage, using argument 1 for colour mode 0 and 10 otherwise.
        if (this.getOptions().getCompression() == 6)
        {
            if (this.getOptions().getColorMode() == 0)
            {
                bufferedImage = ImageUtils.copyImage(bufferedImage, 1);
            }
            else
            {
                bufferedImage = ImageUtils.copyImage(bufferedImage, 10);
            }
        }
        try
        {
            ArrayList<MetadataEntry> tags = buildTiffTags(bufferedImage);

            // Modes 0, 1 and 2 each end in writeImageData with the same arguments; any other mode
            // writes no image.
            switch (this.getOptions().getColorMode())
            {
                case 0:
                    writeBilevel(bufferedImage, tags);
                    break;
                case 1:
                    writeGrayscale(bufferedImage, tags);
                    break;
                case 2:
                    writeColor(bufferedImage, tags);
                    break;
                default:
                    break;
            }
        }
        finally
        {
            // Placed in finally so the bitmap is disposed even when tag building or writing
            // throws.
            if (bitmap != null)
            {
                bitmap.dispose();
            }
        }

        // The buffer is rewound to its start before its whole length is copied to the stream
        // writer.
        outputBuffer.seek(0L, 0);
        getStreamWriter().write(outputBuffer.getBuffer(), 0, (int)outputBuffer.getLength());
    }

    /**
     * Builds the tiff tags
     *
     * @param bufferedImage The image
     * @return tiff tags
     */
    private ArrayList<MetadataEntry> buildTiffTags(BufferedImage bufferedImage)
    {
        ArrayList<MetadataEntry> tags = new ArrayList<>();
        // Tag numbers follow the TIFF standard: 256 and 257 are image width and length, stored as
        // LONG (type 4).
        tags.add(new TiffTagEntry(256, (short)4, bufferedImage.getWidth()));
        tags.add(new TiffTagEntry(257, (short)4, bufferedImage.getHeight()));

        long scale = 0x20000L;
        // Resolution is stored as a RATIONAL over 2^17. For example, 96 dpi gives (96 × 131072 +
        // 1) / 131072 = 12582913 / 131072.
        TiffRational resolution = new TiffRational((long)(this.getOptions().getResolution() * scale + 1), scale);
        // ResolutionUnit 2 means inches, and XResolution (282) and YResolution (283) share the
        // same rational.
        tags.add(new TiffTagEntry(296, (short)3, 2));
        tags.add(new TiffTagEntry(282, (short)5, resolution));
        tags.add(new TiffTagEntry(283, (short)5, resolution));
        // RowsPerStrip equal to the image height puts the whole image in a single strip.
        tags.add(new TiffTagEntry(278, (short)4, bufferedImage.getHeight()));
        // PlanarConfiguration (284) is set to 2, planar, and Orientation (274) to 1, rows top to
        // bottom and left to right.
        tags.add(new TiffTagEntry(284, (short)3, 2));
        tags.add(new TiffTagEntry(274, (short)3, 1));
        return tags;
    }

    /**
     * Writes a image with Bilevel color mode
     *
     * @param bufferedImage The image
     * @param tags List of tags
     */
    private void writeBilevel(BufferedImage bufferedImage, ArrayList<MetadataEntry> tags) throws IOException
    {
        writeImageData(bufferedImage, tags);
    }

    /**
     * Writes a image with Grayscale color modes
     *
     * @param bufferedImage The image
     * @param tags List of tags
     */
    private void writeGrayscale(BufferedImage bufferedImage, ArrayList<MetadataEntry> tags) throws IOException
    {
        writeImageData(bufferedImage, tags);
    }

    /**
     * Writes a image with Color color modes
     *
     * @param bufferedImage The image
     * @param tags List of tags
     */
    private void writeColor(BufferedImage bufferedImage, ArrayList<MetadataEntry> tags) throws IOException
    {
        writeImageData(bufferedImage, tags);
    }

    /**
     * Uses {@link ImageWriter} to write image
     *
     * @param bufferedImage The image
     * @param tags List of tags
     */
    private void writeImageData(BufferedImage bufferedImage, ArrayList<MetadataEntry> tags) throws IOException
    {
        // This ImageIO stream wraps the stream writer directly, so encoded bytes reach it when the
        // stream flushes or closes.
        final MemoryCacheImageOutputStream outputStream = new MemoryCacheImageOutputStream(getStreamWriter());
        final MemoryStream2 compressedStream = new MemoryStream2(64 * 1024);
        // Takes the first registered TIFF writer; the iterator's next throws
        // NoSuchElementException if none is registered.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();

        ImageWriteParam writeParam = writer.getDefaultWriteParam();

        writeParam.setDestinationType(ImageTypeSpecifier.createFromBufferedImageType(bufferedImage.getType()));

        // Code 0 disables compression. Any other code selects the compression type named by
        // compressionName, which throws for unknown codes.
        if (this.getOptions().getCompression() != 0)
        {
            writeParam.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            writeParam.setCompressionType(compressionName(this.getOptions().getCompression()));
            // Only JPEG takes a quality, scaled from a percentage; for example, 75 gives 0.75.
            if (this.getOptions().getCompression() == 6)
                writeParam.setCompressionQuality(this.getOptions().getQuality() / 100f);
        }
        else
            writeParam.setCompressionMode(ImageWriteParam.MODE_DISABLED);

        writer.setOutput(outputStream);

        ImageTypeSpecifier specifier = ImageTypeSpecifier.createFromRenderedImage(bufferedImage);
        IIOMetadata metdata = writer.getDefaultImageMetadata(specifier, writeParam);
        // The default metadata for this image and these parameters is merged with the
        // native-format tree returned by the q object built from the tags.
        metdata.mergeTree(metdata.getNativeMetadataFormatName(),
                new com.belvovio.viewer.internal.c.a.n.internal.twelvemonkeys.imageio.plugins.tiff.q(tags)
                .getAsTree(metdata.getNativeMetadataFormatName()));

        // No stream metadata is passed, so the tags travel in the merged image metadata.
        writer.write(null, new IIOImage(bufferedImage, null, metdata), writeParam);

        writer.dispose();

        // Closing flushes the cached bytes to the stream writer, and MemoryCacheImageOutputStream
        // leaves that destination stream open.
        outputStream.close();
    }

    private static String compressionName(int compression)
    {
        // Maps option codes 0 to 6 to TIFF compression type names for ImageIO; any other code
        // throws IllegalArgumentException.
        switch (compression)
        {
            case 0:
                return "None";
            case 1:
                return "CCITT RLE";
            case 2:
                return "CCITT T.4";
            case 3:
                return "CCITT T.6";
            case 4:
                return "LZW";
            case 5:
                return "PackBits";
            case 6:
                return "JPEG";
            default:
                throw new IllegalArgumentException("Unknown compression");
        }
    }
}
