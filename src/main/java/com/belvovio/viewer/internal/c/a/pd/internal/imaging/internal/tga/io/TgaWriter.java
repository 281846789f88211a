/*
 * Writes a PaletteRasterImage to a stream that must be both writable and seekable. It writes the
 * header's version bytes, then the image ID, color map and pixel data. Only when the image has
 * extra data does it add the frame's field data with a field index, then the drawing settings, and
 * finally the extra bytes. Every section comes from the image's getters as a byte array and is
 * written whole at the current stream position. The class has only static methods and cannot be
 * instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.io;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting.RunLengthCodec;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.ifd.FieldCollection;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.ifd.IfdField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing.DrawingSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.ImageType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.data.TgaImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imageformats.PaletteRasterImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

/**
 * TGA format writer.
 */
public final class TgaWriter {

    public static void write(PaletteRasterImage image, Stream2 stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        // Both checks run before initPixelLoader and before any byte is written, so a rejected
        // stream is left untouched.
        if (!stream.canWrite() || !stream.canSeek()) {
            throw new NotSupportedException("Stream writing or seeking is not available.");
        }

        image.initPixelLoader();

        // Write the standard header.
        byte[] versionData = image.getHeaderData().getVersion();
        stream.write(versionData, 0, versionData.length);

        writeImageData(image, stream);

        // Without extra data, the output ends after the pixel data. The field section and the
        // drawing settings are written only together with the extra bytes, which always come last.
        if (image.getExtra() != null) {
            writeColorMap(image, stream);
            writeMetadata(image, stream);

            byte[] extraData = image.getExtra().toBytes();
            stream.write(extraData, 0, extraData.length);
        }
    }

    private static void writeImageData(PaletteRasterImage image, Stream2 stream) {
        TgaImageData imageData = image.getMetadata();
        if (imageData.getImageId() != null) {
            byte[] imageId = imageData.getImageIdBytes();
            stream.write(imageId, 0, imageId.length);
        }

        // Whether the color map is written depends on isInterlaced, not on the color type; when
        // the flag is true, getColorMap must return a non-null array.
        if (image.isInterlaced()) {
            byte[] colorMap = imageData.getColorMap();
            stream.write(colorMap, 0, colorMap.length);
        }

        byte colorType = image.getColorType();
        // With NO_IMAGE_DATA, the method returns after the ID and color map and writes no pixel
        // bytes.
        if (colorType == ImageType.NO_IMAGE_DATA) {
            return;
        }

        // Codes 9, 10 and 11 select run-length encoding. For example, type 10 is encoded using the
        // image width and height, while type 2 writes the stored bytes unchanged.
        boolean rleEncoded = colorType >= ImageType.RLE_COLOR_MAPPED && colorType <= ImageType.RLE_BLACK_WHITE;
        if (rleEncoded) {
            byte[] rleEncodedPixelData = RunLengthCodec.encodeRle(imageData.getImageData(), image.getWidth(), image.getHeight());
            stream.write(rleEncodedPixelData, 0, rleEncodedPixelData.length);
        } else {
            byte[] pixelData = imageData.getImageData();
            stream.write(pixelData, 0, pixelData.length);
        }
    }

    private static void writeColorMap(PaletteRasterImage image, Stream2 stream) {
        // Write the tag data
        FieldCollection frame = image.getFrame();
        // With no frame, neither the field data nor the field index is written, not even a zero
        // count.
        if (frame == null) {
            return;
        }

        int count = frame.getCount();
        for (int index = 0; index < count; index++) {
            byte[] tagData = frame.getField(index).getData();
            stream.write(tagData, 0, tagData.length);
        }

        // Append the footer: the count of the fields
        byte[] countData = ByteConverter2.toBytes(count & '\uffff');
        // The count is cut to its low 16 bits before conversion: 5 stays 5, and 65541 also becomes
        // 5.
        stream.write(countData, 0, countData.length);

        // Then for each field:
        for (int index = 0; index < count; index++) {
            // This second pass over the same fields writes each field's tag, offset and data
            // length, in that order, after all the field data and the count.
            IfdField field = frame.getField(index);

            // The tag ID
            byte[] fieldTagData = ByteConverter2.toBytes(field.getTag());
            stream.write(fieldTagData, 0, fieldTagData.length);

            // The offset
            byte[] tagOffset = ByteConverter2.toBytes(field.getOffset());
            stream.write(tagOffset, 0, tagOffset.length);

            // The data length
            byte[] tagDataLength = ByteConverter2.toUnsignedBytes(field.getDataLength());
            // Only the data length goes through toUnsignedBytes; the tag and the offset use
            // toBytes.
            stream.write(tagDataLength, 0, tagDataLength.length);
        }
    }

    private static void writeMetadata(PaletteRasterImage image, Stream2 stream) {
        // Nothing is written when there are no drawing settings. Otherwise the serialized settings
        // come first, then each offset, then the tags, then each int value, and any null part is
        // skipped.
        DrawingSettings drawingSettings = image.getInfo();
        if (drawingSettings == null) {
            return;
        }

        byte[] drawingSettingsData = drawingSettings.toBytes();
        stream.write(drawingSettingsData, 0, drawingSettingsData.length);

        long[] offsets = drawingSettings.getOffsets();
        if (offsets != null) {
            for (long offset : offsets) {
                byte[] offsetData = ByteConverter2.toBytes(offset);
                stream.write(offsetData, 0, offsetData.length);
            }
        }

        ImageData tags = drawingSettings.getTags();
        if (tags != null) {
            byte[] tagData = tags.toBytes();
            stream.write(tagData, 0, tagData.length);
        }

        int[] intValues = drawingSettings.getIntValues();
        if (intValues != null) {
            for (int intValue : intValues) {
                byte[] intValueData = ByteConverter2.toBytes(intValue);
                stream.write(intValueData, 0, intValueData.length);
            }
        }
    }

    // Prevent instantiation
    private TgaWriter() {
    }
}
