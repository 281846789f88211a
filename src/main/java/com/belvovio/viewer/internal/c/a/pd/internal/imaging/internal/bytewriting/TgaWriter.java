/*
 * Lays out a TGA file for a PaletteRasterImage without writing any bytes here. Each step checks
 * one section, records where it starts in the header or extension objects, and advances a shared
 * running offset by that section's size. write sets the order: image ID, color map, image data,
 * then, only when extra data is present, developer area, extension area and a 26-byte footer. The
 * offset lives in a one-element long array so every step updates it in place. Each sum is masked
 * to 32 bits, so offsets wrap instead of leaving the unsigned 32-bit range.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bytewriting;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.ifd.FieldCollection;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.ifd.IfdField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.data.TgaImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata.FileHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.metadata.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ComparisonOperation;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.IntHasher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.OptionalValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.ImageSpecification;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga.TgaHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imageformats.PaletteRasterImage;

public class TgaWriter
{
    /**
     * Both checks come first because the later steps dereference the header and the metadata
     * without checking them again.
     */
    public final void write(final PaletteRasterImage image)
    {
        if (image.getHeaderData() == null)
            throw new FormatException("Header is null.");

        if (image.getMetadata() == null)
            throw new FormatException("Image or Color Map Data is null.");

        // Offsets start right after the 18-byte header and are kept as unsigned 32-bit values.
        long[] currentOffset ={ 18L };
        writeImageId(image, currentOffset);
        writeColorMap(image, currentOffset);

        // One-element array used as an out parameter. It stays 0 when the color type is 0, because
        // writeImageData then skips the image data, and that 0 is what the postage stamp check
        // receives.
        int[] tempArray ={ 0 };
        writeImageData(image, currentOffset, tempArray);
        int bytesPerPixel = tempArray[0];

        // The developer area, extension area and footer must be placed in this order, since each
        // starts at the offset left by the one before it.
        if (image.getExtra() != null)
        {
            writeDeveloperArea(image, currentOffset);
            writeExtensionArea(image, currentOffset, bytesPerPixel);
            writeFooter(image, currentOffset);
        }
    }

    /**
     * A missing table gets start 0. Otherwise it must hold exactly 1024 values, its start is
     * stored through setCreatedTime, and the offset grows by twice the value count, so 1024 values
     * add 2048 bytes.
     */
    private static void writeColorCorrectionTable(PaletteRasterImage image, long[] currentOffset)
    {
        FileHeader header = image.getInfo();

        if (header.getIntValues() == null)
            header.setCreatedTime(0L);
        else
        {
            if (header.getIntValues().length != 256 * 4)
                throw new FormatException("ExtensionArea.ColorCorrectionTable.Length should be 256 * 4 (bytes).");

            header.setCreatedTime(currentOffset[0]);
            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (header.getIntValues().length * 2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
    }

    /**
     * Only color-mapped images get a color map. Bytes per entry is the entry size in bits rounded
     * up to whole bytes, so 15-bit entries take 2 bytes and 256 entries must supply exactly 512
     * bytes.
     */
    private static void writeColorMap(PaletteRasterImage image, long[] currentOffset)
    {
        if (image.getHeaderData().isColorMapped())
        {
            if (image.getHeaderData().getColorMapSpec() == null)
                throw new FormatException("Header.ColorMapSpecification is null");

            if ((image.getHeaderData().getColorMapSpec().getLength() & 0xFFFF) == 0)
                throw new FormatException("Header.ColorMapSpecification.ColorMapLength is 0");

            if (image.getMetadata().getColorMap() == null)
                throw new FormatException("ImageOrColorMapData.ColorMapData is null");

            int bytesPerEntry = NumberConverter.toInt32(MathUtils.ceiling((image.getHeaderData().getColorMapSpec().getEntrySize() & 0xFF) / 8D));
            if ((image.getHeaderData().getColorMapSpec().getLength() & 0xFFFF) * bytesPerEntry != image.getMetadata().getColorMap().length)
                throw new FormatException("ImageOrColorMapData.ColorMapData.Length has wrong size!");

            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (image.getMetadata().getColorMap().length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
    }

    /**
     * Field data blocks are laid out back to back from the current offset, and the tag directory
     * follows them. The directory's start is what gets stored as the developer area offset. With
     * no field collection the offset is set to 0.
     */
    private static void writeDeveloperArea(PaletteRasterImage image, long[] currentOffset)
    {
        FieldCollection frame = image.getFrame();
        if (frame != null)
        {
            int count = frame.getCount();
            for (int i = 0; i < count; i++)
            {
                IfdField field = frame.getField(i);
                // Null or empty fields are removed in place. Decrementing both i and count stops
                // the loop from skipping the element that slides into slot i.
                if (field == null || field.getDataLength() <= 0)
                {
                    frame.getFields().removeAt(i);
                    --count;
                    --i;
                }
            }

            if (frame.getCount() <= 0)
                image.getExtra().setDeveloperAreaOffset(0L);

            // Sorting by tag puts equal tags next to each other, so comparing neighbours is enough
            // to find any duplicate.
            if (frame.getCount() > 1)
            {
                frame.getFields().sort(new ComparisonOperation<IfdField>()
                {
                    @Override
                    public int compare(IfdField x, IfdField y)
                    {
                        return IntHasher.compare(x.getTag(), y.getTag());
                    }
                });

                for (int i = 0; i < frame.getCount() - 1; i++)
                {
                    if (frame.getField(i).getTag() == frame.getField(i + 1).getTag())
                        throw new FormatException("DeveloperArea has duplicate entry tags.");
                }
            }

            // Each field takes the running offset as its own. For example, fields of 4 and 6 bytes
            // starting at 100 get offsets 100 and 104 and leave the offset at 110.
            for (int i = 0; i < frame.getCount(); i++)
            {
                IfdField field = frame.getField(i);
                field.setOffset(currentOffset[0]);
                currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (field.getDataLength() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }

            image.getExtra().setDeveloperAreaOffset(currentOffset[0]);

            // Directory: 10 bytes per tag entry plus the 2-byte entry count.
            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (frame.getCount() * 10 + 2 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
        else
            image.getExtra().setDeveloperAreaOffset(0L);
    }

    /**
     * Stores 0 as the extension area offset when there is no file info. Otherwise the value set
     * through setVersion starts at 0x1EF, grows by the extra data length modulo 65536, and is the
     * number of bytes the offset advances. After that come the scan line table, postage stamp and
     * color correction table, in that order.
     */
    private static void writeExtensionArea(PaletteRasterImage image, long[] currentOffset, int bytesPerPixel)
    {
        FileHeader info = image.getInfo();
        if (info != null)
        {
            info.setVersion(0x1EF);

            byte[] extraData = info.getExtraData();
            if (extraData != null)
                info.setVersion((info.getVersion() & 0xFFFF) + (extraData.length & 0xFFFF) & 0xFFFF);

            // A missing timestamp is filled with the current time, so laying out the file also
            // changes the info object.
            if (!info.getTimestamp().hasValue())
                info.setTimestamp(new OptionalValue<DateTime>(DateTime.now()));

            image.getExtra().setExtensionAreaOffset(currentOffset[0]);

            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (info.getVersion() & 0xFFFF) & 0xFFFFFFFFL;

            writeScanLineTable(image, currentOffset);
            writePostageStamp(image, currentOffset, bytesPerPixel);
            writeColorCorrectionTable(image, currentOffset);
        }
        else
            image.getExtra().setExtensionAreaOffset(0L);
    }

    /**
     * The footer must be exactly 26 bytes and adds 26 to the offset. It is placed last, so the
     * offset after this step covers every section placed before it.
     */
    private static void writeFooter(PaletteRasterImage image, long[] currentOffset)
    {
        if (image.getExtra().getFooter().length != 26)
            throw new FormatException("Footer.Length is wrong.");

        currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + 26L & 0xFFFFFFFFL;
    }

    /**
     * A null ID sets the ID length to 0 and adds nothing to the offset.
     */
    private static void writeImageId(PaletteRasterImage image, long[] currentOffset)
    {
        TgaImageData imageData = image.getMetadata();

        String imageId = imageData.getImageId();
        if (imageId != null)
        {
            // The length is capped at 255, or at 254 when hasImageId reports true. A 300-character
            // ID without that flag gets length 255, and masking the stored byte with 0xFF reads it
            // back as 255 rather than -1.
            int maxIdLength = 255;
            if (imageData.hasImageId())
                --maxIdLength;

            TgaHeader tgaHeader = image.getHeaderData();
            tgaHeader.setIdLength((byte)MathUtils.min(imageId.length(), maxIdLength));

            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (tgaHeader.getIdLength() & 0xFF) & 0xFFFFFFFFL;
        }
        else
        {
            image.getHeaderData().setIdLength((byte)0);
        }
    }

    /**
     * Color type 0 skips this step entirely, leaving the offset and the bytes per pixel untouched.
     * Otherwise the pixel buffer must be exactly width × height × bytes per pixel, so a 100 by 50
     * image at 24 bits needs 15000 bytes.
     */
    private static void writeImageData(PaletteRasterImage image, long[] currentOffset, int[] bytesPerPixel)
    {
        byte colorType = image.getColorType();
        if (colorType != 0)
        {
            ImageSpecification spec = image.getHeaderData().getImageSpec();
            if (spec == null)
                throw new FormatException("Header.ImageSpec is null.");

            if ((spec.getWidth() & 0xFFFF) == 0 || (spec.getHeight() & 0xFFFF) == 0)
                throw new FormatException("Header.ImageSpec.ImageWidth or Header.ImageSpec.ImageHeight is 0.");

            byte[] imageData = image.getMetadata().getImageData();

            if (imageData == null)
                throw new FormatException("ImageOrColorMapData.ImageData is null.");

            bytesPerPixel[0] = NumberConverter.toInt32(MathUtils.ceiling((spec.getPixelDepth() & 0xFF) / 8D));
            if (image.getWidth() * image.getHeight() * bytesPerPixel[0] != imageData.length)
                throw new FormatException("ImageOrColorMapData.ImageData.Length has wrong size.");

            // Image types 9 to 11 are the run-length encoded variants.
            if (colorType >= 9 && colorType <= 11)
            {
                // The data is RLE-encoded only to measure the compressed length that the offset
                // advances by. A null result is reported as an error.
                byte[] block = RunLengthCodec.encodeRle(imageData, image.getWidth(), image.getHeight());
                if (block == null)
                    throw new FormatException("RLE Compression error. Check Image Data size.");

                currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (block.length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }
            else
                currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (imageData.length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
    }

    /**
     * No postage stamp gives offset 0 via setOffsetA. Otherwise both dimension bytes must be
     * nonzero and, for nonzero color types, the data must be width × height × bytes per pixel, for
     * example 64 × 64 × 3 = 12288 bytes.
     */
    private static void writePostageStamp(PaletteRasterImage image, long[] currentOffset, int bytesPerPixel)
    {
        FileHeader info = image.getInfo();

        ImageData tags = info.getTags();
        if (tags == null)
            info.setOffsetA(0L);
        else
        {
            if ((tags.getFirstByte() & 0xFF) == 0 || (tags.getSecondByte() & 0xFF) == 0)
                throw new FormatException("ExtensionArea.PostageStampImage Width or Height is equal 0.");

            byte[] data = tags.getData();
            if (data == null)
                throw new FormatException("ExtensionArea.PostageStampImage.Data is null.");

            int expectedStampSize = (tags.getFirstByte() & 0xFF) * (tags.getSecondByte() & 0xFF) * bytesPerPixel;
            if (image.getColorType() != 0 && data.length != expectedStampSize)
                throw new FormatException("ExtensionArea.PostageStampImage.Data.Length is wrong.");

            info.setOffsetA(currentOffset[0]);
            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (data.length & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
    }

    /**
     * The scan line table needs one entry per image row and takes 4 bytes per entry, so a 480-row
     * image adds 1920 bytes. Its start is stored through setOffsetB, or 0 when there is no table.
     */
    private static void writeScanLineTable(PaletteRasterImage image, long[] currentOffset)
    {
        FileHeader info = image.getInfo();

        long[] offsets = info.getOffsets();
        if (offsets == null)
            info.setOffsetB(0L);
        else
        {
            if (offsets.length != image.getHeight())
                throw new FormatException("ExtensionArea.ScanLineTable.Length does not equals Height.");

            info.setOffsetB(currentOffset[0]);
            currentOffset[0] = (currentOffset[0] & 0xFFFFFFFFL) + (offsets.length * 4 & 0xFFFFFFFFL) & 0xFFFFFFFFL;
        }
    }
}
