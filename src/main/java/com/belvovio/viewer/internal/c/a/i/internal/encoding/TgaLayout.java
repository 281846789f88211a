/*
 * Lays out a TGA file before it is written. computeOffsets walks the sections in file order,
 * starting right after the header, and each helper checks its section's sizes, records where that
 * section starts, and advances a running offset shared through a one-element array. The start
 * positions are stored on the image's header, metadata or extension-area objects. The image data
 * step also passes the bytes per pixel back through a second one-element array, which the postage
 * stamp check uses later. Developer area, extension area and footer are laid out only when
 * metadata is present, and some fields, such as the ID length and the developer entry list, are
 * changed along the way.
 */
package com.belvovio.viewer.internal.c.a.i.internal.encoding;

import com.belvovio.viewer.internal.drawing3.formats.tga.PaletteImage;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.FormatException;
import com.belvovio.viewer.internal.drawing3.internal.developer.DeveloperArea;
import com.belvovio.viewer.internal.drawing3.internal.developer.DeveloperAreaEntry;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.fileheader.FileHeader;
import com.belvovio.viewer.internal.fileheader.PostageStamp;
import com.belvovio.viewer.internal.drawing3.internal.header.ImageSpec;
import com.belvovio.viewer.internal.c.a.i.internal.metadata.TiffMetadata;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ComparisonTask;
import com.belvovio.viewer.internal.drawing3.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.internal.resources2.Nullable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.UInt16;

public class TgaLayout {

    /**
     * Throws FormatException before any offset is set if the header or pixel data is missing; it
     * returns nothing, so its results are only the fields it updates on the image.
     */
    public final void computeOffsets(PaletteImage image) {
        if (image.getHeader() == null) {
            throw new FormatException("Header is null.");
        }

        if (image.getPixelData() == null) {
            throw new FormatException("Image or Color Map Data is null.");
        }

        // Offsets start right after the 18-byte file header; all sums wrap as unsigned 32-bit values.
        final long[] offset = new long[]{18L};
        // The ID, the color map and then the image data are added in that order, as each step's
        // start is the previous total; reordering the calls would shift every later offset.
        addImageIdOffset(image, offset);
        addColorMapSize(image, offset);

        // Stays 0 when the color type is 0, because the image data step then adds nothing and
        // leaves it untouched.
        final int[] bytesPerPixel = new int[]{0};
        addImageDataOffset(image, offset, bytesPerPixel);

        // Without metadata the total stops after the image data, and no developer, extension or
        // footer offsets are stored.
        if (image.getMetadata() != null) {
            addDeveloperAreaOffset(image, offset);
            addExtensionAreaOffset(image, offset, bytesPerPixel[0]);
            addFooterOffset(image, offset);
        }
    }

    /**
     * Stores the table's start through setLength, or 0 when there is no table; a table must be
     * exactly 1024 entries long, and the offset then advances by twice that, 2048.
     */
    private static void addColorCorrectionOffset(final PaletteImage image, final long[] offset) {
        // Color Correction Table - optional.
        FileHeader extArea = image.getProperties();
        if (extArea.getColumnWidths() == null) {
            extArea.setLength(0L);
        } else if (extArea.getColumnWidths().length != 256 * 4) {
            throw new FormatException("ExtensionArea.ColorCorrectionTable.Length should be 256 * 4 (bytes).");
        } else {
            extArea.setLength(offset[0]);
            offset[0] = (offset[0] + extArea.getColumnWidths().length * 2L) & 0xFFFFFFFFL;
        }
    }

    /**
     * Checks run only when the header reports a color map; the data length must equal entry count
     * times bytes per entry, e.g. 256 entries of 24 bits need 256 × 3 = 768 bytes.
     */
    private static void addColorMapSize(PaletteImage image, final long[] offset) {
        if (image.getHeader().hasColorMap()) {
            if (image.getHeader().getColorMapSpec() == null) {
                throw new FormatException("Header.ColorMapSpecification is null");
            }

            if ((image.getHeader().getColorMapSpec().getLength() & 0xFFFF) == 0) {
                throw new FormatException("Header.ColorMapSpecification.ColorMapLength is 0");
            }

            if (image.getPixelData().getFirstData() == null) {
                throw new FormatException("ImageOrColorMapData.ColorMapData is null");
            }

            // Entry bits are rounded up to whole bytes, so both 15 and 16 bits give 2.
            final int colorMapPixelBytes = TypeHelper.toInt32(MathHelper.Ceiling((image.getHeader().getColorMapSpec().getEntryBits() & 0xFF) / 8D));
            if ((image.getHeader().getColorMapSpec().getLength() & 0xFFFF) * colorMapPixelBytes != image.getPixelData().getFirstData().length) {
                throw new FormatException("ImageOrColorMapData.ColorMapData.Length has wrong size!");
            }

            offset[0] = (offset[0] + image.getPixelData().getFirstData().length) & 0xFFFFFFFFL;
        }
    }

    private static void addDeveloperAreaOffset(PaletteImage image, final long[] offset) {
        DeveloperArea devArea = image.getExtraData();
        if (devArea != null) {
            // Null entries and entries without a positive size are removed from the list in place;
            // stepping i and length back keeps the entry that slides into slot i from being
            // skipped.
            for (int i = 0, length = devArea.getCount(); i < length; ++i) {
                DeveloperAreaEntry record = devArea.getEntry(i);
                if (record == null || record.getSize() <= 0) {
                    devArea.getEntries().removeAt(i);
                    --length;
                    --i;
                }
            }

            if (devArea.getCount() <= 0) {
                image.getMetadata().setDeveloperAreaOffset(0L);
            }

            // The entries are sorted by unsigned tag and checked for duplicate tags when there
            // is more than one.
            if (devArea.getCount() > 1) {
                devArea.getEntries().sort(new ComparisonTask<DeveloperAreaEntry>() {
                    @Override
                    public int compare(DeveloperAreaEntry x, DeveloperAreaEntry y) {
                        return UInt16.Compare(x.getTag(), y.getTag());
                    }
                });
                // After the sort, equal tags sit next to each other, so comparing neighbours finds
                // any duplicate.
                for (int i = 0; i < devArea.getCount() - 1; i++) {
                    if (devArea.getEntry(i).getTag() == devArea.getEntry(i + 1).getTag()) {
                        throw new FormatException("DeveloperArea has duplicate entry tags.");
                    }
                }
            }

            // Entry data is placed back to back in sorted tag order, each size read as unsigned
            // 32-bit.
            for (int i = 0, length = devArea.getCount(); i < length; ++i) {
                DeveloperAreaEntry record = devArea.getEntry(i);
                record.setOffset(offset[0]);
                offset[0] = (offset[0] + (record.getSize() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            }

            // The directory follows the entry data and takes 10 bytes per entry plus 2, e.g. 3
            // entries take 32 bytes.
            image.getMetadata().setDeveloperAreaOffset(offset[0]);
            offset[0] = (offset[0] + devArea.getCount() * 10L + 2L) & 0xFFFFFFFFL;
        } else {
            image.getMetadata().setDeveloperAreaOffset(0L);
        }
    }

    /**
     * Stores the extension area's start and adds its size, then lays out the scan line table,
     * postage stamp and color correction table after it, in that order.
     */
    private static void addExtensionAreaOffset(PaletteImage image, final long[] offset, int bytesPerPixel) {
        FileHeader extArea = image.getProperties();
        if (extArea != null) {
            // The version field is used here as the area's byte count: 495 plus the payload
            // length, kept to 16 bits, so a 20-byte payload gives 515.
            extArea.setVersion(495);

            byte[] data = extArea.getPayload();
            if (data != null) {
                extArea.setVersion((extArea.getVersion() & 0xFFFF) + (data.length & 0xFFFF) & 0xFFFF);
            }

            // A missing page settings value is filled with the current time before the area's
            // offset is stored.
            if (!extArea.getPageSettings().hasValue()) {
                extArea.setPageSettings(new Nullable<DateTime>(DateTime.getNow()));
            }
            image.getMetadata().setExtensionAreaOffset(offset[0]);
            offset[0] = (offset[0] + (extArea.getVersion() & 0xFFFF)) & 0xFFFFFFFFL;
            addScanLineTableOffset(image, offset);
            addPostageStampOffset(image, offset, bytesPerPixel);
            addColorCorrectionOffset(image, offset);
        } else {
            image.getMetadata().setExtensionAreaOffset(0L);
        }
    }

    private static void addFooterOffset(PaletteImage image, final long[] offset) {
        // The footer is always 26 bytes long.
        if (image.getMetadata().getBytes().length != 26) {
            // Fails when the metadata's byte array is not exactly 26 bytes.
            throw new FormatException("Footer.Length is wrong.");
        }

        offset[0] = (offset[0] + 26L) & 0xFFFFFFFFL;
    }

    /**
     * The ID length is the name's char count, capped at 255, or at 254 when hasName() is true; a
     * 300-char name stores byte 255, which the & 0xFF mask reads back as 255.
     */
    private static void addImageIdOffset(PaletteImage image, final long[] offset) {
        final TiffMetadata detectColorsImage = image.getPixelData();
        final String imageIdField = detectColorsImage.getName();
        if (imageIdField != null) {
            int maxIdLength = 255;
            if (detectColorsImage.hasName()) {
                maxIdLength--;
            }

            image.getHeader().setIdLength((byte) MathHelper.Min(imageIdField.length(), maxIdLength));
            offset[0] = (offset[0] + (image.getHeader().getIdLength() & 0xFF)) & 0xFFFFFFFFL;
        } else {
            // No name means no ID field, so the offset is not advanced.
            image.getHeader().setIdLength((byte) 0);
        }
    }

    /**
     * Checks the image spec and pixel buffer, returns bytes per pixel through the array, and
     * advances by the size the data will occupy.
     */
    private static void addImageDataOffset(PaletteImage image, final long[] offset, int[] bytesPerPixel) {
        final byte colorImage = image.getColorType();

        // Image type 0 carries no image data.
        if (colorImage != 0) {
            final ImageSpec imageSpec = image.getHeader().getImageSpec();
            if (imageSpec == null) {
                throw new FormatException("Header.ImageSpec is null.");
            }

            if ((imageSpec.getWidth() & 0xFFFF) == 0 || (imageSpec.getHeight() & 0xFFFF) == 0) {
                throw new FormatException("Header.ImageSpec.ImageWidth or Header.ImageSpec.ImageHeight is 0.");
            }

            final byte[] imageData = image.getPixelData().getSecondData();
            if (imageData == null) {
                throw new FormatException("ImageOrColorMapData.ImageData is null.");
            }

            bytesPerPixel[0] = TypeHelper.toInt32(MathHelper.Ceiling((imageSpec.getPixelDepth() & 0xFF) / 8D));
            // For example, a 100 × 50 image at 24 bits needs 100 × 50 × 3 = 15000 bytes.
            if (image.getWidth() * image.getHeight() * bytesPerPixel[0] != imageData.length) {
                throw new FormatException("ImageOrColorMapData.ImageData.Length has wrong size.");
            }

            // Image types 9 to 11 are stored run-length encoded.
            if (colorImage >= 9 && colorImage <= 11) {
                // The offset grows by the encoded length rather than the raw length, and a null
                // result from the encoder becomes a FormatException.
                byte[] encodedImageData = RunLengthCodec.encodeRle(imageData, image.getWidth(), image.getHeight());
                if (encodedImageData == null) {
                    throw new FormatException("RLE Compression error. Check Image Data size.");
                }

                offset[0] = (offset[0] + encodedImageData.length) & 0xFFFFFFFFL;
            } else {
                offset[0] = (offset[0] + imageData.length) & 0xFFFFFFFFL;
            }
        }
    }

    /**
     * Stores the stamp's start through setCreatedTicks, or 0 when there is no stamp.
     */
    private static void addPostageStampOffset(final PaletteImage image, final long[] offset, int bytesPerPixel) {
        // Postage Stamp Image - optional
        final FileHeader extArea = image.getProperties();
        final PostageStamp stampImage = extArea.getExtra();
        if (stampImage == null) {
            extArea.setCreatedTicks(0L);
        } else {
            if ((stampImage.getWidth() & 0xFF) == 0 || (stampImage.getHeight() & 0xFF) == 0) {
                throw new FormatException("ExtensionArea.PostageStampImage Width or Height is equal 0.");
            }

            final byte[] stampImageData = stampImage.getData();
            if (stampImageData == null) {
                throw new FormatException("ExtensionArea.PostageStampImage.Data is null.");
            }

            // Width and height are read as unsigned bytes, e.g. an 8 × 8 stamp at 3 bytes per
            // pixel must hold 192 bytes; for color type 0, bytesPerPixel is 0 and the check is
            // skipped.
            final int stampImageLength = (stampImage.getWidth() & 0xFF) * (stampImage.getHeight() & 0xFF) * bytesPerPixel;
            if (image.getColorType() != 0) {
                if (stampImageData.length != stampImageLength) {
                    throw new FormatException("ExtensionArea.PostageStampImage.Data.Length is wrong.");
                }
            }

            extArea.setCreatedTicks(offset[0]);
            offset[0] = (offset[0] + stampImageData.length) & 0xFFFFFFFFL;
        }
    }


    /**
     * Stores the table's start through setModifiedTicks; it needs one entry per image row at 4
     * bytes each, so a 480-row image adds 1920 bytes.
     */
    private static void addScanLineTableOffset(final PaletteImage image, final long[] offset) {
        //Scan line table offset  - optional
        final FileHeader extArea = image.getProperties();
        final long[] scanLines = extArea.getPageOffsets();
        if (scanLines == null) {
            extArea.setModifiedTicks(0L);
        } else {
            if (scanLines.length != image.getHeight()) {
                throw new FormatException("ExtensionArea.ScanLineTable.Length does not equals Height.");
            }

            extArea.setModifiedTicks(offset[0]);
            offset[0] = (offset[0] + scanLines.length * 4L) & 0xFFFFFFFFL;
        }
    }
}
