/*
 * Detects and decodes TGA images from a readable, seekable stream into a PaletteImage. Detection
 * first looks for a 26-byte footer at the end of the stream and otherwise parses the header, ID
 * field, color map and pixel data and requires the bytes consumed to match the stream length
 * exactly. Decoding reads the footer, rewinds, reads header and pixel data in stream order, then
 * follows footer offsets to the developer and extension areas. The helpers share the stream
 * position, so the header must be read from offset 0 and pixel data straight after it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.formats.tga.PaletteImage;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.core.media.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.media.imaging.internal.developer.DeveloperArea;
import com.belvovio.viewer.internal.core.media.imaging.internal.developer.DeveloperAreaEntry;
import com.belvovio.viewer.internal.c.a.i.internal.encoding.RunLengthCodec;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.fileheader.FileHeader;
import com.belvovio.viewer.internal.fileheader.PostageStamp;
import com.belvovio.viewer.internal.core.media.imaging.internal.footer.TgaFooter;
import com.belvovio.viewer.internal.core.media.imaging.internal.header.ColorMapSpec;
import com.belvovio.viewer.internal.core.media.imaging.internal.header.TgaHeader;
import com.belvovio.viewer.internal.core.media.imaging.internal.memory2.LoaderBase;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.TiffMetadata;
import com.belvovio.viewer.internal.drawing3.internal.decoding2.TgaRasterImage;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class TgaLoader extends LoaderBase implements ImageLoader {
    /**
     * Compared with the footer signature so that a footer which fails isValid but carries this
     * signature is still accepted.
     */
    private static final String SIGNATURE = "TRUEVISION";

    /// <summary>
    /// Checks if the stream contains TGA file.
    /// </summary>
    /// <param name="stream">The stream to check if the TGA file is contained.</param>
    /// <returns>true if the specified stream is in TGA file format; otherwise, false.</returns>
    public static boolean isTga(final OffsetStream stream) {
        // Every RuntimeException raised while seeking or parsing becomes false, so callers can
        // probe arbitrary streams without their own try block.
        try {

            // Check if the stream has 2.0 version footer
            if (hasTgaFooter(stream)) {
                return true;
            }

            // Check if the stream has 1.0 version header
            return isValidTgaFile(stream);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Seeks to 26 bytes before the end and parses that block as a footer; the stream is left
     * there, so later readers must seek before reading.
     */
    public static boolean hasTgaFooter(final OffsetStream stream) {
        try {
            final byte[] buffer = new byte[26];
            // Origin 2: relative to the end of the stream
            stream.seek(-26L, 2);
            // A short read means the stream is too small to hold a footer.
            if (stream.read(buffer) != 26) {
                return false;
            }

            final TgaFooter footer = new TgaFooter(buffer);

            // Either a fully valid footer or a matching signature alone is enough.
            return footer.isValid() || (footer.getSignature() != null && StringHelper.matches(footer.getSignature(), SIGNATURE));
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Parses the header into a throwaway image that is closed in the finally block. For
     * uncompressed types, a 2x2 24-bit image with no ID and no color map must be exactly 18 + 0 +
     * 0 + 2*2*3 = 30 bytes. A file with a footer appended fails this test, which is why the footer
     * check runs first.
     */
    private static boolean isValidTgaFile(final OffsetStream stream) {
        try {
            boolean result = false;

            if (!stream.canRead() || !stream.canSeek()) {
                throw new NotSupportedException("Stream reading or seeking is not available.");
            }

            final PaletteImage image = PaletteImage.createEmpty();
            try {
                stream.seek(0L, 0);

                byte[] buffer = new byte[18];
                stream.read(buffer);
                final TgaHeader header = new TgaHeader(buffer);
                image.setHeader(header);

                // Masking with 255 turns the signed byte into a 0..255 length.
                if ((header.getIdLength() & 255) > 0) {
                    buffer = new byte[header.getIdLength() & 255];
                    stream.read(buffer);

                    image.getPixelData().setNameBytes(buffer);
                }

                final ColorMapSpec colorMap = header.getColorMapSpec();
                if ((colorMap.getLength() & 65535) > 0) {
                    // Color map entry size is in bits and is rounded up to whole bytes, so 15 bits
                    // gives 2 and 24 bits gives 3.
                    final int depth = TypeHelper.toInt(MathHelper.Ceiling((colorMap.getEntrySize() & 255) / 8.0));
                    buffer = new byte[(colorMap.getLength() & 65535) * depth];
                    stream.read(buffer);

                    image.getPixelData().setFirstData(buffer);
                }

                // Bytes per pixel come from the image bit depth, and pixelDataLength is the
                // uncompressed size of the whole image.
                final int depth = TypeHelper.toInt(MathHelper.Ceiling((image.getBitDepth() & 255) / 8.0));
                final int pixelDataLength = image.getWidth() * image.getHeight() * depth;

                // Color type 0 and any type not listed below leave result false.
                if (image.getColorType() != 0) {
                    switch (image.getColorType()) {
                        case (byte) 1:
                        case (byte) 2:
                        case (byte) 3:
                            long length = 18;
                            length += image.getHeader().getIdLength() & 255;
                            // (bits + 7) / 8 is the integer form of the ceiling used above, so
                            // 15-bit entries again count as 2 bytes.
                            length += (image.getHeader().getColorMapSpec().getLength() & 65535) * (((image.getHeader().getColorMapSpec().getEntrySize() & 255) + 7) / 8);
                            length += pixelDataLength;

                            result = stream.getLength() == length;
                            break;
                        case (byte) 9:
                        case (byte) 10:
                        case (byte) 11:
                            // RLE data has no stored size, so the packets are walked until the
                            // decoded size is reached and the stream must then end exactly there.
                            skipRleData(stream, depth, pixelDataLength);
                            result = stream.getLength() == stream.getPosition();
                            break;
                    }
                }
                return result;
            }
            finally {
                image.close();
            }
        } catch (RuntimeException ex) {
            return false;
        }
    }

    /**
     * Walks RLE packets without decoding them. The low 7 bits of each header byte plus one give
     * the pixel count. With the high bit set, one pixel value of depth bytes follows; otherwise
     * count * depth raw bytes follow. With depth 3, header 0x83 reads 3 bytes and adds 12, and
     * header 0x02 reads 9 bytes and adds 9. The do-while always reads at least one packet.
     */
    private static void skipRleData(final OffsetStream stream, final int depth, final int length) {
        int all = 0;
        final byte[] header = new byte[1];
        final byte[] data = new byte[depth];

        do {
            stream.read(header, 0, 1);
            // temp is sized for the decoded packet in both cases, because its length is what
            // advances the running total.
            final byte[] temp = new byte[((header[0] & 255 & 0x7F) + 1) * depth];
            if ((header[0] & 255) >= 128) {
                stream.read(data, 0, data.length);
            } else {
                stream.read(temp, 0, temp.length);
            }

            all += temp.length;
        } while (all < length);
    }

    @Override
    public final Image2 load(final OffsetStream stream, final LoadOptions2 options) {
        // Rejects a null stream before any other step.
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }

        return TgaLoader.readTga(stream, options);
    }

    private static PaletteImage readTga(final OffsetStream stream, final LoadOptions2 options) {
        if (stream.canRead() && stream.canSeek()) {
            // The image is closed on any exception and passes to the caller only once this flag is
            // cleared just before the return.
            boolean closeImageOnException = true;

            final PaletteImage image = PaletteImage.createEmpty();
            try {
                // Starts with no footer so that only readFooter or the fallback below can set one.
                image.setExtraData((TgaFooter) null);
                stream.seek(0L, 0);
                // The footer read seeks 26 bytes back from the end, so shorter streams are
                // rejected first.
                if (stream.getLength() < 26L) {
                    throw new FormatException("Wrong image format. TGA 2.0 Version signature is missing.");
                }

                readFooter(image, stream);
                TgaFooter footer = image.getMetadata();
                if (footer == null || !footer.isValid()) {
                    // Fallback for files without a footer: if the whole-file length check passes,
                    // a default-constructed footer is attached, and decoding goes on only if that
                    // footer reports valid.
                    if (isValidTgaFile(stream)) {
                        image.setExtraData(new TgaFooter());
                    }
                }

                footer = image.getMetadata();
                if (footer == null || !footer.isValid()) {
                    throw new FormatException("Wrong image format. TGA 2.0 Version signature is missing.");
                }

                // Footer reading and the fallback check moved the position, so the stream is
                // rewound to the header.
                stream.seek(0L, 0);
                readHeader(image, stream);
                readPixelData(image, stream);

                footer = image.getMetadata();
                // The developer and extension areas are read only through the footer's offsets,
                // and only when it is valid.
                if (footer != null && footer.isValid()) {
                    readDeveloperArea(image, stream);
                    readExtensionArea(image, stream);
                }
                image.initTracking();
                // The raster is built only after header, pixel data and optional areas are all
                // loaded, and palette setup follows it.
                image.setRasterImage(new TgaRasterImage(image, options));
                image.initPalette();
                image.setTrackingEnabled(false);
                closeImageOnException = false;
                return image;
            }
            finally {
                if (closeImageOnException) {
                    image.close();
                }
            }
        }

        // Reached only when the stream cannot both read and seek.
        throw new NotSupportedException("Stream reading or seeking is not available.");
    }

    /**
     * Must start at offset 0. It consumes the 18-byte header, the ID field and the color map,
     * leaving the stream at the first pixel byte that readPixelData expects.
     */
    private static void readHeader(final PaletteImage image, final OffsetStream stream) {
        byte[] buffer = new byte[18];
        stream.read(buffer);
        final TgaHeader header = new TgaHeader(buffer);
        image.setHeader(header);
        final TiffMetadata pixelData = image.getPixelData();

        if ((header.getIdLength() & 255) > 0) {
            buffer = new byte[header.getIdLength() & 255];
            stream.read(buffer);

            pixelData.setNameBytes(buffer);
        }

        final ColorMapSpec colorMap = header.getColorMapSpec();
        if ((colorMap.getLength() & 65535) > 0) {
            final int depth = TypeHelper.toInt(MathHelper.Ceiling((colorMap.getEntrySize() & 255) / 8.0));
            buffer = new byte[(colorMap.getLength() & 65535) * depth];
            stream.read(buffer);

            pixelData.setFirstData(buffer);
        }
    }

    /**
     * Uncompressed types read exactly width * height * bytesPerPixel bytes; a 640x480 32-bit image
     * gives 640*480*4 = 1,228,800 bytes. RLE types are expanded to that same size by
     * RunLengthCodec, which reads from the underlying base stream rather than the offset wrapper.
     */
    private static void readPixelData(final PaletteImage image, final OffsetStream stream) {
        final byte colorType = image.getColorType();

        if (colorType != 0) {
            final int depth = TypeHelper.toInt(MathHelper.Ceiling((image.getBitDepth() & 255) / 8.0));
            final int pixelDataLength = image.getWidth() * image.getHeight() * depth;

            switch (colorType) {
                case (byte) 1:
                case (byte) 2:
                case (byte) 3:
                    byte[] buffer = new byte[pixelDataLength];
                    stream.read(buffer);
                    image.getPixelData().setSecondData(buffer);

                    break;
                case (byte) 9:
                case (byte) 10:
                case (byte) 11:
                    buffer = RunLengthCodec.decodeRle(stream.getBaseStream(), pixelDataLength, depth);
                    image.getPixelData().setSecondData(buffer);

                    break;
            }
        }
    }

    /**
     * The directory at the footer offset holds a 16-bit count followed by count entries of 16-bit
     * tag, 32-bit offset and 32-bit size. The whole directory is read before any entry, because
     * seeking to an entry would lose the directory position.
     */
    private static void readDeveloperArea(final PaletteImage image, final OffsetStream stream) {
        final long developerDirectorOffset = image.getMetadata().getDeveloperDirectoryOffset();
        if ((developerDirectorOffset & 0xFFFFFFFFL) != 0L) {
            stream.seek(developerDirectorOffset & 0xFFFFFFFFL, 0);
            final DeveloperArea area = new DeveloperArea();
            image.setDeveloperArea(area);
            final long count = readUInt16(stream) & 65535;
            final int[] tags = new int[(int) (count & 0xFFFFFFFFL)];
            final long[] offsets = new long[(int) (count & 0xFFFFFFFFL)];
            final long[] sizes = new long[(int) (count & 0xFFFFFFFFL)];
            for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
                tags[i] = readUInt16(stream);
                offsets[i] = readUInt32(stream);
                sizes[i] = readUInt32(stream);
            }

            final ObjectList items = area.getEntries();
            for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
                final long entryOffset = offsets[i] & 0xFFFFFFFFL;
                final long entrySize = sizes[i] & 0xFFFFFFFFL;
                final long streamLength = stream.getLength();
                // Checks offset before subtraction so the remaining length is never negative. For
                // a 1000-byte stream, offset 900 with size 200 fails because 200 > 100. The
                // Integer.MAX_VALUE limit keeps the cast for the buffer size from overflowing.
                if (entryOffset > streamLength || entrySize > streamLength - entryOffset || entrySize > Integer.MAX_VALUE) {
                    throw new FormatException("Wrong image format. Developer area entry exceeds the stream length.");
                }
                stream.seek(entryOffset, 0);
                final byte[] buffer = new byte[(int) entrySize];
                stream.read(buffer);

                items.addItem(new DeveloperAreaEntry(tags[i], offsets[i], buffer));
            }
        }
    }

    private static void readExtensionArea(final PaletteImage image, final OffsetStream stream) {
        final long extensionAreaOffset = image.getMetadata().getExtensionAreaOffset();
        if ((extensionAreaOffset & 0xFFFFFFFFL) != 0L) {
            stream.seek(extensionAreaOffset & 0xFFFFFFFFL, 0);
            // The area starts with its own 16-bit size, capped at 495. The stream then seeks back
            // so the size field is included in the buffer passed to FileHeader.
            final int size = MathHelper.Min(495, readUInt16(stream));
            stream.seek(extensionAreaOffset & 0xFFFFFFFFL, 0);
            byte[] buffer = new byte[size & 65535];
            stream.read(buffer);
            image.setExtensionArea(new FileHeader(buffer));

            // The offsets below come from the parsed extension area; zero means the table is
            // absent. One 32-bit value is read per image row.
            if ((image.getProperties().getPageOffsetTablePosition() & 0xFFFFFFFFL) > 0L) {
                stream.seek(image.getProperties().getPageOffsetTablePosition() & 0xFFFFFFFFL, 0);
                image.getProperties().setPageOffsets(new long[image.getHeight()]);
                for (int i = 0; i < image.getProperties().getPageOffsets().length; i++) {
                    image.getProperties().getPageOffsets()[i] = readUInt32(stream);
                }
            }

            if ((image.getProperties().getExtraPosition() & 0xFFFFFFFFL) > 0L) {
                stream.seek(image.getProperties().getExtraPosition() & 0xFFFFFFFFL, 0);
                // The thumbnail stores its width and height as single bytes, and its pixels use
                // the main image's bytes per pixel; a zero dimension skips it.
                final byte width = (byte) stream.readByte();
                final byte height = (byte) stream.readByte();

                final int imageSize = (width & 255) * (height & 255) * TypeHelper.toInt(MathHelper.Ceiling((image.getBitDepth() & 255) / 8.0));

                if (imageSize > 0) {
                    buffer = new byte[imageSize];
                    stream.read(buffer);

                    image.getProperties().setExtra(new PostageStamp(width, height, buffer));
                }
            }

            if ((image.getProperties().getColumnWidthsPosition() & 0xFFFFFFFFL) > 0L) {
                stream.seek(image.getProperties().getColumnWidthsPosition() & 0xFFFFFFFFL, 0);
                // Exactly 1024 16-bit values are read from the stored position.
                image.getProperties().setColumnWidths(new int[1024]);
                for (int i = 0; i < image.getProperties().getColumnWidths().length; i++) {
                    image.getProperties().getColumnWidths()[i] = readUInt16(stream);
                }
            }
        }
    }

    /**
     * Attaches the parsed footer only when valid, or a default footer when only the signature
     * matches; otherwise the image keeps the null set in readTga.
     */
    private static void readFooter(final PaletteImage image, final OffsetStream stream) {
        // Origin 2: relative to the end of the stream
        stream.seek(-26L, 2);
        final byte[] buffer = new byte[26];
        stream.read(buffer);

        final TgaFooter footer = new TgaFooter(buffer);

        if (footer.isValid()) {
            image.setExtraData(footer);
        }

        if (!footer.isValid() && footer.getSignature() != null && StringHelper.matches(footer.getSignature(), SIGNATURE)) {
            image.setExtraData(new TgaFooter());
        }
    }

    // Reads a little-endian unsigned 16-bit value
    private static int readUInt16(final OffsetStream stream) {
        final byte[] buffer = new byte[2];

        if (stream.read(buffer, 0, buffer.length) < buffer.length) {
            throw new IndexOutOfRangeException("Could not read data.");
        }

        // Little-endian: bytes 0x34, 0x12 give 0x1234 = 4660. A short read throws instead of
        // returning a partial value.
        return ((buffer[1] & 255) << 8 | (buffer[0] & 255)) & 65535;
    }

    // Reads a little-endian unsigned 32-bit value
    private static long readUInt32(final OffsetStream stream) {
        final byte[] buffer = new byte[4];

        if (stream.read(buffer, 0, buffer.length) < buffer.length) {
            throw new IndexOutOfRangeException("Could not read data.");
        }

        // Bytes 0x78, 0x56, 0x34, 0x12 give 0x12345678. Masking with 0xFFL keeps a high bit in the
        // top byte from sign-extending.
        return (((buffer[3] & 0xFFL)) << 24 | ((buffer[2] & 0xFFL)) << 16
                | ((buffer[1] & 0xFFL)) << 8 | (buffer[0] & 0xFFL)) & 0xFFFFFFFFL;
    }
}
