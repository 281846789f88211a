/*
 * Recognizes TGA images in a readable, seekable stream and decodes them into a PaletteRasterImage.
 * Detection first tries the 26-byte footer at the end of the stream. Failing that, it parses the
 * header and requires the stream length to match what the header implies. Loading reads the
 * footer, then the header, image ID and color map from offset 0, then the raw or run-length pixel
 * data. When a footer is present, it then reads the developer and extension areas at absolute
 * offsets taken from it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.RunLengthCodec;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata.FileHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata.ImageData;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.ifd.FieldCollection;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.ifd.IfdField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tgafooter.TgaFooter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.ColorMapSpecification;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.TgaHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.data.TgaImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tgaraster.TgaRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.PixelDataLoaderBase;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imageformats.PaletteRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class TgaLoader extends PixelDataLoaderBase implements ImageLoader {
    /**
     * Any runtime failure in either check counts as not TGA, so a malformed or truncated stream
     * yields false instead of an exception.
     */
    public static boolean isTga(OffsetStream stream) {
        try {
            if (hasFooterSignature(stream)) {
                return true;
            }

            return isValidTgaStream(stream);
        } catch (RuntimeException ex) {
            return false;
        }
    }

    public static boolean hasFooterSignature(OffsetStream stream) {
        try {
            final byte[] data = new byte[26];
            // Reads the final 26 bytes, and a short read gives false. The position is left moved,
            // but isValidTgaStream and readImage both seek to 0 before reading the header.
            stream.seek(-26L, 2);
            if (stream.read(data) != 26) {
                return false;
            }

            return new TgaFooter(data).hasSignature();
        } catch (RuntimeException exception) {
            return false;
        }
    }

    private static boolean isValidTgaStream(OffsetStream stream) {
        try {
            if (!stream.canRead() || !stream.canSeek()) {
                throw new NotSupportedException("Stream reading or seeking is not available.");
            }

            // Stays false for color types outside 1-3 and 9-11, including 0, so such streams never
            // pass this check.
            boolean result = false;

            // A scratch image, used only to read the header fields back through its getters and
            // closed in the finally block.
            final PaletteRasterImage image = PaletteRasterImage.create();
            try {
                stream.seek(0L, 0);

                final byte[] header = new byte[18];
                stream.read(header);

                TgaHeader metadataHeader = new TgaHeader(header);
                image.setHeaderData(metadataHeader);

                if ((metadataHeader.getIdLength() & 0xFF) > 0) {
                    //Read image ID data
                    final byte[] buffer = new byte[metadataHeader.getIdLength()];
                    stream.read(buffer);
                    image.getMetadata().setImageIdBytes(buffer);
                }

                ColorMapSpecification specification = metadataHeader.getColorMapSpec();

                if ((specification.getColorMapLength() & 0xFFFF) > 0) {
                    // The color map entry size in bits is rounded up to whole bytes: 24 bits gives
                    // 3 and 15 bits gives 2, so 256 entries of 24 bits take 768 bytes.
                    final int value = TypeHelper.toByteSize(MathHelper.ceiling((specification.getEntrySize() & 0xFF) / 8d));
                    final byte[] colorMap = new byte[(specification.getColorMapLength() & 0xFFFF) * value];
                    stream.read(colorMap);
                    image.getMetadata().setColorMap(colorMap);
                }

                // Bit depth, width and height come from the header stored by setHeaderData above,
                // so this must follow it. Example: 100 by 50 pixels at 24 bits is 100 * 50 * 3 =
                // 15000 bytes.
                final int bytesPerPixel = TypeHelper.toByteSize(MathHelper.ceiling((image.getBitDepth() & 0xFF) / 8d));
                final int imageSize = image.getWidth() * image.getHeight() * bytesPerPixel;


                switch (image.getColorType()) {
                    case 1:
                    case 2:
                    case 3:
                        // Uncompressed types must end exactly after the pixel data: with no ID and
                        // no color map, that is 18 + 0 + 0 + 15000 = 15018 bytes. (entrySize + 7)
                        // / 8 rounds up the same way as the ceiling above. Trailing bytes make
                        // this false.
                        final long calculatedLength = 18 + (image.getHeaderData().getIdLength() & 0xFF)
                                + (image.getHeaderData().getColorMapSpec().getColorMapLength() & 0xFFFF)
                                * (((image.getHeaderData().getColorMapSpec().getEntrySize() & 0xFF) + 7) / 8)
                                + imageSize;

                        result = stream.getLength() == calculatedLength;
                        break;

                    case 9:
                    case 10:
                    case 11:
                        // Run-length types are checked by walking packets until the decoded size
                        // is covered, then requiring the stream to end exactly there.
                        skipRleData(stream, bytesPerPixel, imageSize);
                        result = stream.getLength() == stream.getPosition();
                        break;
                }

                return result;
            } finally {
                image.close();
            }
        } catch (RuntimeException exception) {
            return false;
        }
    }

    /**
     * Walks run-length packets without decoding them, and counts decoded bytes, not bytes read.
     * The low 7 bits of the packet header plus 1 give the pixel count. A set high bit marks a run
     * packet that stores one pixel; otherwise all its pixels follow raw.
     */
    private static void skipRleData(OffsetStream stream, int bytesPerPixel, int maxLength) {
        int readBytes = 0;
        byte[] headerPacket = new byte[1];
        byte[] pixel = new byte[bytesPerPixel];

        do {
            stream.read(headerPacket, 0, 1);
            byte[] pixelData = new byte[((headerPacket[0] & 0xFF & 0x7F) + 1) * bytesPerPixel];
            if ((headerPacket[0] & 0xFF) >= 128) {
                stream.read(pixel, 0, bytesPerPixel);
            } else {
                stream.read(pixelData, 0, pixelData.length);
            }

            // Example at 3 bytes per pixel: header 0x83 is a run of 4 pixels that reads 3 bytes
            // but adds 12, and header 0x02 is 3 raw pixels that reads and adds 9. At least one
            // packet is read even when maxLength is 0.
            readBytes += pixelData.length;
        } while (readBytes < maxLength);
    }


    @Override
    public final FloatValue load(OffsetStream stream, ImageDataOptions options) {
        if (stream == null) {
            throw new ArgumentNullException("streamContainer");
        }

        return readImage(stream, options);
    }

    private static PaletteRasterImage readImage(OffsetStream stream, ImageDataOptions options) {
        if (!stream.canRead() || !stream.canSeek()) {
            throw new NotSupportedException("Stream reading or seeking is not available.");
        }

        // Set only just before return, so the finally block closes the image whenever a step
        // throws; on success the caller owns the image.
        boolean succeed = false;
        final PaletteRasterImage image = PaletteRasterImage.create();
        try {
            // Cleared first so that the footer check below reflects only what readFooter finds in
            // this stream.
            image.setExtra((TgaFooter) null);
            stream.seek(0L, 0);

            // Streams shorter than one footer are rejected before readFooter seeks 26 bytes back
            // from the end.
            if (stream.getLength() < 26L) {
                throw new FormatException("Wrong image format. TGA 2.0 Version signature is missing.");
            }

            readFooter(image, stream);

            final TgaFooter footer = image.getExtra();
            // readFooter sets the footer only when it carries a signature; otherwise a stream that
            // passes the structural check gets a default TgaFooter. isValidTgaStream moves the
            // position, and the seek to 0 below undoes that.
            if ((footer == null || !footer.hasSignature()) && isValidTgaStream(stream)) {
                //No TGA 2.0 footer, but the stream is a valid TGA file
                image.setExtra(new TgaFooter());
            }

            final TgaFooter validFooter = image.getExtra();
            // Whatever footer is now set must report a signature, or loading stops with
            // FormatException.
            if (validFooter == null || !validFooter.hasSignature()) {
                throw new FormatException("Wrong image format. TGA 2.0 Version signature is missing.");
            }

            //Read image header metadata
            stream.seek(0L, 0);
            // The header reader leaves the position right after the image ID and color map, which
            // is where readPixelData begins, so these two calls must keep this order.
            readHeaderAndPalette(image, stream);
            readPixelData(image, stream);

            // If TGA 2.0
            final TgaFooter extraFooter = image.getExtra();
            if (extraFooter != null && extraFooter.hasSignature()) {
                //Load extra metadata

                readDeveloperArea(image, stream);
                // Both readers seek to absolute offsets taken from the footer, so neither depends
                // on where the pixel reading left the stream.
                readColorMap(image, stream);
            }

            //Create a raster image for pixel manipulation
            //and assign the loader to the current instance

            image.initPixelLoader();
            image.setLoader(new TgaRasterImage(image, options));

            image.loadPalette();
            image.setDirty(false);
            succeed = true;
            return image;
        } finally {
            if (!succeed) {
                image.close();
            }
        }
    }

    /**
     * Expects the stream at offset 0. It consumes the 18-byte header, then the image ID when its
     * length is nonzero, then the color map sized as in isValidTgaStream, storing each in the
     * image's metadata.
     */
    private static void readHeaderAndPalette(PaletteRasterImage image, OffsetStream stream) {
        byte[] data = new byte[18];
        stream.read(data);

        TgaHeader metadataHeader = new TgaHeader(data);
        image.setHeaderData(metadataHeader);
        TgaImageData metadata = image.getMetadata();
        if ((metadataHeader.getIdLength() & 0xFF) > 0) {
            //Read image ID data
            byte[] buffer = new byte[metadataHeader.getIdLength()];
            stream.read(buffer);
            metadata.setImageIdBytes(buffer);
        }

        ColorMapSpecification specification = metadataHeader.getColorMapSpec();

        if ((specification.getColorMapLength() & 0xFFFF) > 0) {
            final int value = TypeHelper.toByteSize(MathHelper.ceiling((specification.getEntrySize() & 0xFF) / 8d));
            final byte[] colorMap = new byte[(specification.getColorMapLength() & 0xFFFF) * value];
            stream.read(colorMap);
            metadata.setColorMap(colorMap);
        }
    }

    private static void readPixelData(PaletteRasterImage image, OffsetStream stream) {
        final byte colorType = image.getColorType();
        // Color type 0 reads no pixel data, and neither does any type outside 1-3 and 9-11, so
        // setImageData is not called for them.
        if (colorType != 0) {
            //Read image data
            final byte[] data;
            final int bytesPerPixel = TypeHelper.toByteSize(MathHelper.ceiling((image.getBitDepth() & 0xFF) / 8d));
            final int imageSize = image.getWidth() * image.getHeight() * bytesPerPixel;
            switch (colorType) {
                case 1:
                case 2:
                case 3:

                    data = new byte[imageSize];
                    stream.read(data);
                    image.getMetadata().setImageData(data);
                    break;

                case 9:
                case 10:
                case 11:

                    // Run-length data is decoded from getBaseStream, not from the OffsetStream.
                    // imageSize is the decoded length to produce and bytesPerPixel is the pixel
                    // size.
                    data = RunLengthCodec.decodeRle(stream.getBaseStream(), imageSize, bytesPerPixel);
                    image.getMetadata().setImageData(data);
                    break;
            }
        }
    }

    private static void readDeveloperArea(PaletteRasterImage image, OffsetStream stream) {
        long developerOffset = image.getExtra().getDeveloperOffset();
        // Offsets are treated as unsigned 32-bit values, and 0 means there is no developer area.
        if ((developerOffset & 0xFFFFffffL) != 0) {
            stream.seek(developerOffset & 0xFFFFffffL, 0);

            FieldCollection fields = new FieldCollection();
            image.setDeveloperFields(fields);
            // The directory is a uint16 entry count followed by that many 10-byte entries: tag
            // (uint16), offset (uint32) and length (uint32).
            long numberOfEntries = readUInt16(stream) & 0xFFFFL;
            int[] tags = new int[(int) (numberOfEntries & 0xFFFFFFFFL)];

            long[] offsets = new long[(int) (numberOfEntries & 0xFFFFFFFFL)];
            long[] fieldLengths = new long[(int) (numberOfEntries & 0xFFFFFFFFL)];
            for (int fieldIndex = 0; fieldIndex < (numberOfEntries & 0xFFFFFFFFL); fieldIndex++) {
                tags[fieldIndex] = readUInt16(stream);
                offsets[fieldIndex] = readUInt32(stream);
                fieldLengths[fieldIndex] = readUInt32(stream);
            }

            final ItemList fields2 = fields.getFields();
            // Field data is read in a second pass because seeking to each field moves the position
            // off the directory, whose entries were all read first.
            for (int fieldIndex = 0; fieldIndex < (numberOfEntries & 0xFFFFFFFFL); fieldIndex++) {
                final long fieldOffset = offsets[fieldIndex] & 0xFFFFffffL;
                final long fieldLength = fieldLengths[fieldIndex] & 0xFFFFffffL;
                // Each field must lie inside the stream: offset 100 with length 20 in a 110-byte
                // stream gives 120 > 110 and throws FormatException.
                if (fieldOffset + fieldLength > stream.getLength()) {
                    throw new FormatException("Wrong image format. Developer field exceeds the stream length.");
                }

                stream.seek(fieldOffset, 0);
                byte[] data = new byte[(int) fieldLength];
                stream.read(data);
                fields2.addItem(new IfdField(tags[fieldIndex], offsets[fieldIndex], data));
            }
        }
    }

    private static void readColorMap(PaletteRasterImage image, OffsetStream stream) {
        long extensionOffset = image.getExtra().getExtensionOffset();
        if ((extensionOffset & 0xFFFFffffL) != 0) {
            // Size of the extension area, capped at 495
            stream.seek(extensionOffset & 0xFFFFffffL, 0);
            int size = MathHelper.min(495, readUInt16(stream));
            // Seeks back so FileHeader receives the block from its start, size field included.
            // Example: a size field of 600 reads 495 bytes, and one of 10 reads 10.
            stream.seek(extensionOffset & 0xFFFFffffL, 0);

            byte[] data = new byte[size & 0xFFFF];
            stream.read(data);
            image.setInfo(new FileHeader(data));

            // Read scan line table
            if ((image.getInfo().getOffsetB() & 0xFFFFffffL) > 0) {
                // The table holds one uint32 per image row, so its length follows the image
                // height.
                stream.seek(image.getInfo().getOffsetB() & 0xFFFFffffL, 0);
                image.getInfo().setOffsets(new long[image.getHeight()]);
                for (int offsetIndex = 0; offsetIndex < image.getInfo().getOffsets().length; offsetIndex++) {
                    image.getInfo().getOffsets()[offsetIndex] = readUInt32(stream);
                }
            }

            // Read imageData
            if ((image.getInfo().getOffsetA() & 0xFFFFffffL) > 0) {
                stream.seek(image.getInfo().getOffsetA() & 0xFFFFffffL, 0);
                byte width = (byte) stream.readByte();
                byte height = (byte) stream.readByte();
                // The block begins with an unsigned width byte and height byte. Example: 64 by 64
                // at 24 bits reads 64 * 64 * 3 = 12288 bytes. A zero width or height gives len 0
                // and stores nothing.
                int len = (width & 0xFF) * (height & 0xFF) * TypeHelper.toByteSize(MathHelper.ceiling((image.getBitDepth() & 0xFF) / 8d));
                if (len > 0) {
                    byte[] imageData = new byte[len];
                    stream.read(imageData);
                    image.getInfo().setTags(new ImageData(width, height, imageData));
                }
            }

            // Read the table of 1024 16-bit values
            if ((image.getInfo().getCreatedTime() & 0xFFFFffffL) > 0) {
                stream.seek(image.getInfo().getCreatedTime() & 0xFFFFffffL, 0);
                image.getInfo().setIntValues(new int[1024]);
                for (int gammaIndex = 0; gammaIndex < image.getInfo().getIntValues().length; gammaIndex++) {
                    image.getInfo().getIntValues()[gammaIndex] = readUInt16(stream);
                }
            }
        }
    }

    private static void readFooter(PaletteRasterImage image, OffsetStream stream) {
        stream.seek(-26L, 2);
        byte[] data = new byte[26];
        stream.read(data);

        TgaFooter footer = new TgaFooter(data);
        // Without a signature the footer is discarded, and the image's extra stays as it was,
        // which is null when called from readImage.
        if (footer.hasSignature()) {
            image.setExtra(footer);
        }
    }

    private static int readUInt16(OffsetStream stream) {
        // NOTE: read 2 bytes. Endian ordering - little endian.
        byte[] data = new byte[2];
        // A short read throws IndexOutOfRangeException and returns no partial value. Example:
        // bytes 0x34, 0x12 give 0x1234 = 4660.
        if (stream.read(data, 0, data.length) < data.length) {
            throw new IndexOutOfRangeException("Could not read data.");
        }

        return ((((data[1] & 0xFF) << 8) | (data[0] & 0xFF)) & 0xFFFF);
    }

    private static long readUInt32( OffsetStream stream) {
        // NOTE: read 4 bytes. Endian ordering - little endian.
        byte[] data = new byte[4];
        if (stream.read(data, 0, data.length) < data.length) {
            throw new IndexOutOfRangeException("Could not read data.");
        }

        // The top byte is multiplied as an int, which turns negative for values from 0x80; masking
        // after widening to long restores the unsigned value. Example: bytes 01 00 00 80 give int
        // -2147483647, widened to 0xFFFFFFFF80000001, masked to 2147483649.
        return (((data[3] & 0xFF) * 16777216)
                | ((data[2] & 0xFF) << 16)
                | ((data[1] & 0xFF) << 8)
                | (data[0] & 0xFF))
                & 0xFFFFffffL;
    }
}
