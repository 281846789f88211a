/*
 * Converts between raster images and BMP file bytes kept in `data`, where `length` counts the
 * bytes after the 14-byte file header. The constructors either read encoded bytes through ImageIO
 * (falling back to decodeBitmap) or encode a BufferedImage as 32-bit bitfield pixels, palette
 * pixels, embedded PNG/JPEG or 24-bit rows. readBitmapBlock, setRawData, loadBitmap and
 * readDibData instead rebuild `data` from a header and pixels found inside a larger buffer.
 * copyTo, copyDataTo and writeHeaderTo write the data back out without the file header. `image`
 * and `data` are shared state: the header writers need `data` allocated at its final size and the
 * short writeInfoHeader reads `image`, while getImage decodes `data` lazily.
 */
package com.belvovio.viewer.internal.common.api.pd.internal.imaging.internal.bmp;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.belvovio.viewer.internal.common.api.pd.internal.imaging.internal.exceptions.ImageException;
import com.belvovio.viewer.internal.common.api.pd.internal.imaging.internal.util.ByteConverter2;

/**
 * Holds one bitmap as BMP file bytes plus an optional decoded image; instances are mutable and the
 * public load methods replace data and length in place.
 */
public final class ObjectType
{
    /**
     * Decoded form of the bitmap; null until a constructor or getImage fills it, and the short
     * writeInfoHeader, getFileSize and writeHeaderTo read its width and height.
     */
    private BufferedImage image;
    /**
     * Full BMP file bytes with the 14-byte file header at offsets 0 to 13, except after
     * loadBitmap, which stores the raw record with no file header.
     */
    byte[] data;
    /**
     * Byte count reported by getSize and getLength, copied by copyTo and compared by equals; most
     * paths set it to data.length - 14, but readBitmapBlock and setRawData use the block length
     * and loadBitmap uses the bytes read.
     */
    int length;

    static final boolean DEBUG = false;

    /**
     * Size of the BMP file header: two signature bytes, the 32-bit file size, four reserved bytes
     * and the 32-bit pixel data offset.
     */
    static final int FILE_HEADER_SIZE = 14;

    /**
     * Written by writeExtendedHeader into the color space type field at file offset 70 of the
     * 108-byte header.
     */
    static final int PROFILE_TAG_A = 544106839;//'Win '
    static final int PROFILE_TAG_B = 1111970419;//'sRGB'

    /**
     * Compression codes stored at file offset 30 of the info header and handed back to callers
     * through the one-element type arrays.
     */
    static final int BI_RGB = 0;
    static final int BI_RLE8 = 1;
    static final int BI_RLE4 = 2;
    static final int BI_BITFIELDS = 3;
    static final int BI_JPEG = 4;
    static final int BI_PNG = 5;

    /**
     * Leaves data null, so the size getters return 0 and copyTo leaves the target untouched until
     * a load method fills the object.
     */
    public ObjectType()
    {
    }

    /**
     * @param bytes BMP file data
     */
    public ObjectType(byte[] bytes)
    {
        super();
        // The array is kept as given; length stays 0, so getSize reports 0 and copyTo copies
        // nothing until another method sets length, while getImage can still decode the bytes.
        data = bytes;
    }

    /**
     * Reads an encoded image; JPEG and PNG data is wrapped into a BMP file header.
     *
     * @param bytes encoded image
     * @param type  receives the compression used for wrapped JPEG/PNG data, may be null
     * @throws ImageException if the image cannot be read
     */
    public ObjectType(byte[] bytes, int[] type) throws ImageException
    {
        super();
        try
        {
            // ImageIO picks a reader from the content, and only the first reader it offers is
            // used.
            ImageInputStream imageInput = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes));
            Iterator iter = ImageIO.getImageReaders(imageInput);
            if (iter.hasNext())
            {
                ImageReader reader = (ImageReader) iter.next();
                String format = reader.getFormatName();
                reader.setInput(imageInput);
                // The image is read before any header is written because the short writeInfoHeader
                // takes width and height from it.
                image = reader.read(0);

                // BMP input is stored unchanged, and length excludes only the 14-byte file header.
                if (format.equalsIgnoreCase("BMP"))
                {
                    data = bytes;
                    length = data.length - FILE_HEADER_SIZE;
                }
                else
                {
                    // Any other recognised format, such as GIF, sets image but leaves data null
                    // and length 0, so the size getters return 0 for it.
                    if (format.equalsIgnoreCase("PNG") || format.equalsIgnoreCase("JPEG")
                                    || format.equalsIgnoreCase("JPG"))
                    {
                        // Both JPEG spellings map to BI_JPEG, and PNG maps to BI_PNG.
                        int compression = format.equalsIgnoreCase("JPEG") || format.equalsIgnoreCase("JPG")
                                        ? BI_JPEG
                                        : BI_PNG;
                        if (type != null)
                        {
                            type[0] = compression;
                        }
                        // 54 is the 14-byte file header plus the 40-byte info header; no palette
                        // follows, so the encoded stream starts right there.
                        int dataOffset = 54;
                        data = new byte[dataOffset + bytes.length];
                        // data must already have its final size because writeFileHeader stores
                        // data.length as the file size.
                        writeFileHeader(dataOffset);
                        // Writes a bit count of 0 with the JPEG/PNG compression code and the
                        // stream length as the image size; for a 1000-byte PNG, data becomes 1054
                        // bytes and length becomes 1040.
                        writeInfoHeader(40, 0, compression, bytes.length, 0, 0);
                        for (int i = 0, j = dataOffset; i < bytes.length; i++, j++)
                        {
                            data[j] = bytes[i];
                        }
                        length = data.length - 14;
                    }
                }
            }
            else
            {
                // try to decode non JFIF/PNG BMP image.
                int[] typeRef = new int[1];
                // No ImageIO reader recognised the bytes, so they are parsed as BMP directly;
                // image stays null if decodeBitmap rejects them, and the compression it reports
                // goes into a local array rather than the caller's type.
                image = decodeBitmap(bytes, typeRef);

                data = bytes;
                length = data.length - 14;
            }
        }
        catch (IOException e)
        {
            // Any read failure surfaces as an ImageException with a fixed message.
            throw new ImageException("Can't read image");
        }
    }

    /**
     * Encodes an image as BMP data.
     *
     * @param bmp            image to encode
     * @param writeAsJfifPng whether an image without alpha may be stored as embedded JPEG/PNG
     * @param type           receives the compression used, may be null
     */
    public ObjectType(BufferedImage bmp, boolean writeAsJfifPng, int[] type) throws ImageException
    {
        super();
        image = bmp;
        int fileHeaderSize;
        int infoHeaderSize;

        // Which of the four encodings below is used depends on the color model: whether it has
        // alpha, whether it is indexed, and its pixel size.
        ColorModel colorModel = bmp.getColorModel();
        int compression = BI_RGB; // Specifies whether or not the bitmap is compressed
        int dataSize = 0;

        // Alpha images keep their transparency either through 32-bit masks with an alpha channel
        // or through a palette whose reserved byte holds each entry's alpha.
        if (colorModel.hasAlpha())
        {
            // Non-indexed models and indexed models above 8 bits cannot use a BMP palette, so they
            // take the 32-bit bitfields form.
            if (!(colorModel instanceof IndexColorModel) || ((IndexColorModel) colorModel).getPixelSize() > 8)
            {
                compression = BI_BITFIELDS;
                // 108 is the size of the V4 info header, which has room for the four masks, so the
                // pixel data starts at 14 + 108 = 122.
                infoHeaderSize = 108;
                // Offset of the pixel data
                fileHeaderSize = 14 + infoHeaderSize;
                // Each pixel is 4 bytes, so every row is already 32-bit aligned and needs no
                // padding.
                dataSize = 4 * bmp.getWidth() * bmp.getHeight();
                data = new byte[fileHeaderSize + dataSize];
                writeFileHeader(fileHeaderSize);
                // The height is written negated, which marks top-down rows and matches the loop
                // below storing row y = 0 first.
                writeInfoHeader(infoHeaderSize, 32, compression, dataSize, 0, 0);
                // The masks describe the default ARGB int that getRGB returns, with alpha in the
                // top byte and blue in the lowest.
                int rmask = 0x00FF0000;
                int gmask = 0x0000FF00;
                int bmask = 0x000000FF;
                int amask = 0xFF000000;
                writeExtendedHeader(amask, rmask, gmask, bmask);

                int p = fileHeaderSize;
                for (int y = 0; y < bmp.getHeight(); y++)
                {
                    for (int x = 0; x < bmp.getWidth(); x++)
                    {
                        // getRGB converts each pixel to the default ARGB form whatever the image's
                        // own color model is.
                        ByteConverter2.writeInt32(data, p , bmp.getRGB(x, y));
                        p += 4;
                    }
                }
            }
            else
            {
                // We can use the palette
                IndexColorModel modelCurrent = (IndexColorModel) colorModel;
                // Rounds the palette pixel size up to a depth BMP stores: 1 and 2 stay, 3 and 4
                // become 4, and 5 to 8 become 8; a 3-bit model is written with a 16-entry palette.
                int bppres = modelCurrent.getPixelSize();
                if (bppres > 2)
                {
                    if (bppres <= 4)
                    {
                        bppres = 4;
                    }
                    else
                    {
                        bppres = 8;
                    }
                }

                // The palette is always written with all 2^bppres entries, read from the model by
                // index.
                int numpalete = 1 << bppres;

                // Bitmaps are stored with 4-byte alignment (32 bit)
                int bytesPerLine = (((bmp.getWidth() * bppres + 31) / 32) * 4);
                dataSize = bytesPerLine * bmp.getHeight();

                // Offset of the pixel data
                fileHeaderSize = 14 + 40 + 4 * numpalete;

                data = new byte[fileHeaderSize + dataSize];

                // Write the headers
                writeFileHeader(fileHeaderSize);
                writeInfoHeader(40, bppres, compression, dataSize, 0, 0);

                // Writing the palette
                for (int i = 14 + 40, c = 0; c < numpalete; c++)
                {
                    data[i++] = (byte) modelCurrent.getBlue(c);
                    data[i++] = (byte) modelCurrent.getGreen(c);
                    data[i++] = (byte) modelCurrent.getRed(c);
                    data[i++] = (byte) modelCurrent.getAlpha(c);
                }

                Raster raster = bmp.getRaster();
                int pixel;
                int pixelsPerByte = 8 / bppres;

                int w = bmp.getWidth();
                int idx;
                int h = bmp.getHeight();
                int p = fileHeaderSize;

                // Pixels are packed most significant bits first: u counts the bits already used in
                // item, and a full byte is flushed before the next pixel is added; at 4 bits,
                // samples 3 and 9 give the byte 0x39.
                for (int y = 0; y < h; ++y)
                {
                    // Each row starts at its own aligned offset, so the padding bytes at the end
                    // of a row keep the zeros from allocation.
                    idx = p + bytesPerLine * y;
                    byte item = 0;
                    int u = 0;
                    for (int x = 0; x < w; x++)
                    {
                        pixel = raster.getSample(x, y, 0);
                        if (u >= 8)
                        {
                            data[idx++] = item;
                            item = 0;
                            u = 0;
                        }
                        item |= pixel << (8 - bppres - u);
                        u += bppres;
                    }
                    // Flushes the last, possibly partial, byte of the row; its unused low bits
                    // stay zero.
                    if (u > 0)
                    {
                        data[idx] = item;
                    }
                }
            }
        }
        else
        {
            boolean canWriteJpeg = false;
            boolean canWritePng = false;
            // The writer lookups run only when embedding is allowed; otherwise both flags stay
            // false and the raw encodings below are used.
            if (writeAsJfifPng)
            {
                canWriteJpeg = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                canWritePng = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }

            byte[] rawData = null;

            if (canWriteJpeg || canWritePng)
            {
                try
                {
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    // PNG is chosen for indexed images or when no JPEG writer exists, and JPEG
                    // otherwise; an RGB image with both writers available becomes JPEG, while a
                    // palette image becomes PNG.
                    if (canWritePng && ((colorModel instanceof IndexColorModel) || !canWriteJpeg))
                    {
                        compression = BI_PNG;
                        ImageIO.write(bmp, "PNG", output);
                    }
                    else
                    {
                        compression = BI_JPEG;
                        ImageIO.write(bmp, "JPEG", output);
                    }

                    rawData = output.toByteArray();
                }
                catch (IOException e)
                {
                    // A failed write leaves rawData null, so the raw palette or 24-bit encoding
                    // below is used instead.
                    rawData = null;
                    // ignore
                }
            }

            if (rawData != null)
            {
                // Same layout as the reading constructor: a 54-byte header with the encoded stream
                // right behind it and a bit count of 0.
                int dataOffset = 54;
                data = new byte[dataOffset + rawData.length];
                writeFileHeader(dataOffset);
                writeInfoHeader(40, 0, compression, rawData.length, 0, 0);
                for (int i = 0, j = dataOffset; i < rawData.length; ++i, ++j)
                {
                    data[j] = rawData[i];
                }
            }
            else
            {
                // Without alpha, indexed models of up to 8 bits keep their palette; everything
                // else becomes 24-bit rows.
                if ((colorModel instanceof IndexColorModel) && ((IndexColorModel) colorModel).getPixelSize() <= 8)
                {
                    IndexColorModel modelCurrent = (IndexColorModel) colorModel;

                    // Same rounding as in the alpha branch: 1 and 2 stay, 3 and 4 become 4, and 5
                    // to 8 become 8.
                    int bppres = modelCurrent.getPixelSize();
                    if (bppres > 2)
                    {
                        if (bppres <= 4)
                        {
                            bppres = 4;
                        }
                        else
                        {
                            bppres = 8;
                        }
                    }

                    int numpalete = 1 << bppres;
                    int wr = bmp.getWidth();

                    // Bitmaps are stored with 4-byte alignment (32 bit)
                    int scanlen = (((wr * bppres + 31) / 32) * 4);
                    dataSize = bmp.getHeight() * scanlen;

                    // Offset of the pixel data
                    fileHeaderSize = 14 + 40 + 4 * numpalete;

                    data = new byte[fileHeaderSize + dataSize];

                    // Write the headers
                    writeFileHeader(fileHeaderSize);
                    writeInfoHeader(40, bppres, compression, dataSize, 0, 0);

                    // Writing the palette
                    int i = fileHeaderSize - 4 * numpalete;
                    for (int c = 0; c < numpalete; c++)
                    {
                        data[i++] = (byte) modelCurrent.getBlue(c);
                        data[i++] = (byte) modelCurrent.getGreen(c);
                        data[i++] = (byte) modelCurrent.getRed(c);
                        // Unlike the alpha branch, the fourth byte of every entry is written as 0.
                        data[i++] = 0;
                    }

                    Raster raster = bmp.getRaster();
                    int pixel;
                    int pixelsPerByte = 8 / bppres;

                    int w = bmp.getWidth();
                    int idx;
                    int h = bmp.getHeight();
                    int p = fileHeaderSize;

                    // Same MSB-first packing as the alpha branch, with each row starting at its
                    // own 32-bit aligned offset.
                    for (int y = 0; y < h; ++y)
                    {
                        idx = p + scanlen * y;
                        byte item = 0;
                        int u = 0;
                        for (int x = 0; x < w; x++)
                        {
                            pixel = raster.getSample(x, y, 0);
                            if (u >= 8)
                            {
                                data[idx++] = item;
                                item = 0;
                                u = 0;
                            }
                            item |= pixel << (8 - bppres - u);
                            u += bppres;
                        }
                        if (u > 0)
                        {
                            data[idx] = item;
                        }
                    }
                }
                else
                {
                    // 24 bits per pixel in BI_RGB needs neither a palette nor masks, so pixels
                    // start right after the 54-byte header.
                    int bpp = 24;
                    fileHeaderSize = 54;
                    infoHeaderSize = 40;

                    // 4 byte align
                    int scanlen = (((image.getWidth() * bpp + 31) / 32) * 4);
                    // The length is the total of all scanlines
                    dataSize = bmp.getHeight() * scanlen;

                    data = new byte[fileHeaderSize + dataSize];

                    // Write the headers
                    writeFileHeader(fileHeaderSize);

                    compression = BI_RGB;
                    writeInfoHeader(infoHeaderSize, bpp, compression, dataSize, 0, 0);

                    for (int y = 0; y < bmp.getHeight(); ++y)
                    {
                        // Each row's start is recomputed from scanlen, so the padding bytes stay
                        // zero.
                        int p = fileHeaderSize + y * scanlen;
                        for (int x = 0; x < bmp.getWidth(); ++x)
                        {
                            // getRGB returns the pixel as an ARGB int, and its bytes are stored
                            // lowest first, giving the blue, green, red order of 24-bit BMP rows.
                            int pixelData = bmp.getRGB(x, y);
                            // write data in order blue, green, red
                            this.data[p++] = (byte) (pixelData);
                            this.data[p++] = (byte) (pixelData >> 8);
                            this.data[p++] = (byte) (pixelData >> 16);
                        }
                    }
                }
            }
        }

        if (type != null)
        {
            // The caller learns the compression actually used, which for an image without alpha
            // depends on which writers are registered.
            type[0] = compression;
        }
        length = data.length - 14;
    }

    /**
     * Builds a BMP file from an info header at start, followed by a palette, and the pixel data found at
     * rasterSize with fileSize bytes.
     *
     * @return offset after the block
     */
    public int readBitmapBlock(byte[] bytes, int start, int headerSize, int rasterSize, int fileSize)
                    throws IOException
    {
        int result;
        // The block runs from the info header at start to the end of the fileSize pixel bytes
        // found at rasterSize.
        length = rasterSize + fileSize - start;
        // Anything shorter than a 40-byte info header yields an empty object, and returning start
        // unchanged tells the caller nothing was consumed.
        if (length < 40)
        {
            image = null;
            length = 0;
            return start;
        }
        // Reads the bit count at offset 14 and the header size at offset 0 of the info header;
        // clusUsed is the value at offset 16, the compression field, compared with 3
        // (BI_BITFIELDS) below.
        int bpp = ByteConverter2.readUInt16(bytes, 14 + start);
        int size = ByteConverter2.readInt32(bytes, start);
        int clusUsed = ByteConverter2.readInt32(bytes, 16 + start);

        int colorTableLen = 0;
        // Below 15 bits the palette length comes from the colors-used field at offset 32; zero or
        // more than 2^bpp becomes 2^bpp, times 4 bytes per entry, so 4 bits with 0 gives 64 bytes.
        if (bpp < 15)
        {
            colorTableLen = ByteConverter2.readInt32(bytes, 32 + start);
            if (colorTableLen == 0 || colorTableLen > (1 << bpp))
            {
                colorTableLen = (1 << bpp);
            }
            colorTableLen *= 4;
        }
        else if (size == 40 && clusUsed == 3)
        {
            // A 40-byte header with bitfield compression is followed by three 32-bit color masks,
            // which take the palette's place.
            colorTableLen = 3 * Integer.BYTES;
        }

        // fix wrong file size
        if ((length - size - fileSize) < colorTableLen)
        {
            // The gap between the header and the pixels must hold the table: with size 40,
            // fileSize 100, length 150 and a 64-byte table, the 10-byte gap is too small and
            // length becomes 204.
            length = size + fileSize + colorTableLen;
        }

        // Rounds the buffer up to a multiple of 4; length 204 plus 14 is 218, which becomes 220.
        int expectedLength = length + FILE_HEADER_SIZE;
        if (expectedLength % Integer.BYTES != 0)
        {
            expectedLength = ((expectedLength / Integer.BYTES) + 1) * Integer.BYTES;
        }
        data = new byte[expectedLength];
        // Only the info header is copied here; the table and pixels are placed separately below.
        for (int i = 0; i < size; i++)
        {
            data[i + FILE_HEADER_SIZE] = bytes[i + start];
        }

        // For non-bitfield data the colors-used field gets the entry count actually laid out,
        // which is 0 for 15 bits and above.
        if (clusUsed != 3)
        {
            // correct number of colors
            ByteConverter2.writeInt32(data, 32 + FILE_HEADER_SIZE, colorTableLen / Integer.BYTES);
        }

        // check if we have palette in file
        int src, dst;
        // filledSize is the number of table bytes present between the header and headerSize; when
        // fewer than the table needs, a gray ramp is written first, placed from headerSize after
        // the file header.
        int filledSize = headerSize - size;
        if (filledSize < colorTableLen)
        {
            // no mask nor palette in file
            for (int j = 0; j < colorTableLen; j += 4)
            {
                // Spreads the gray levels evenly from 0 to 255; with four entries (16 bytes), j =
                // 0, 4, 8 and 12 give 0, 85, 170 and 255.
                byte value = (byte)((255 * j) / (colorTableLen - 4));
                dst = FILE_HEADER_SIZE + headerSize + j;
                data[dst] = value;
                data[dst + 1] = value;
                data[dst + 2] = value;
                data[dst + 3] = 0;
            }
        }
        else
        {
            // When the file holds the whole table or more, only the table length is copied, so
            // extra bytes before the pixels are dropped.
            filledSize = colorTableLen;
        }

        // copy metadata and/or palette in file into internal image
        src = start + size;
        dst = FILE_HEADER_SIZE + size;
        for (int i = 0; i < filledSize; i++, dst++, src++)
        {
            data[dst] = bytes[src];
        }

        // copy pixel data
        dst = FILE_HEADER_SIZE + size + colorTableLen;
        for (int i = 0; i < fileSize; i++)
        {
            data[dst + i] = bytes[rasterSize + i];
        }

        // fill unused data
        for (int i = length + 14; i < expectedLength; i++)
        {
            data[i] = 0;
        }

        // FILE_HEADER
        data[0] = 'B';
        data[1] = 'M';
        ByteConverter2.writeInt32(data, 2, data.length);
        ByteConverter2.writeInt32(data, 6, 0); //zeros;
        ByteConverter2.writeInt32(data, 10, dst);// offset;

        // Returns the offset just past the block, measured with the possibly enlarged length, so
        // the caller can continue reading there.
        result = start + length;
        return result;
    }


    private void writeFileHeader(int fileHeaderSize)
    {
        // Callers allocate data at its final size first, because the file size stored at offset 2
        // is data.length; fileHeaderSize is the pixel offset stored at 10.
        data[0] = 'B';
        data[1] = 'M';
        ByteConverter2.writeInt32(data, 2, data.length);
        ByteConverter2.writeInt32(data, 6, 0); //zeros;
        ByteConverter2.writeInt32(data, 10, fileHeaderSize);// offset;
    }

    /**
     * Takes width and height from image, so image must be set before this is called;
     * InfosizeBytes3 is written as the 16-bit bits-per-pixel field at offset 28.
     */
    private void writeInfoHeader(int headerSize, int InfosizeBytes3, int compression, int dataSize, int xPixelsPerM,
                                 int yPixelsPerM)
    {
        writeInfoHeader(headerSize, image.getWidth(), image.getHeight(), InfosizeBytes3, compression, dataSize, xPixelsPerM,
                        yPixelsPerM);
    }

    private void writeInfoHeader(int headerSize, int width, int height, int InfosizeBytes3, int compression, int dataSize,
                                 int xPixelsPerM, int yPixelsPerM)
    {
        // INFOHEADER
        ByteConverter2.writeInt32(data, 14, headerSize);
        ByteConverter2.writeInt32(data, 18, width);
        // A negative height marks top-down rows, so every writer in this class stores its first
        // row first.
        ByteConverter2.writeInt32(data, 22, -height);
        ByteConverter2.writeInt16(data, 26, (short) 1); //planes
        ByteConverter2.writeInt16(data, 28, (short) InfosizeBytes3);
        ByteConverter2.writeInt32(data, 30, compression); //compression
        ByteConverter2.writeInt32(data, 34, dataSize); //dataSize;
        ByteConverter2.writeInt32(data, 38, xPixelsPerM); //xPixelsPerM;
        ByteConverter2.writeInt32(data, 42, yPixelsPerM); //yPixelsPerM;
        // Colors used is 0, which in BMP means a full palette of 2^bpp entries for palette images,
        // matching the palette writers above.
        ByteConverter2.writeInt32(data, 46, 0); //colors used;
        ByteConverter2.writeInt32(data, 50, 0); //important colors;
    }

    /**
     * Writes the color masks and the color space type of a V4 info header.
     */
    private void writeExtendedHeader(int amask, int rmask, int gmask, int bmask)
    {
        // The masks sit right after the 40 bytes of the basic header, at offsets 54 to 69, in red,
        // green, blue, alpha order.
        ByteConverter2.writeInt32(data, 54, rmask);
        ByteConverter2.writeInt32(data, 58, gmask);
        ByteConverter2.writeInt32(data, 62, bmask);
        ByteConverter2.writeInt32(data, 66, amask);
        ByteConverter2.writeInt32(data, 70, PROFILE_TAG_A);

        // Clears offsets 74 to 107; the rest of the V4 header up to the pixel offset at 122 keeps
        // the zeros of the newly allocated array.
        Arrays.fill(data, 74, 108, (byte) 0);
    }

    /**
     * Wraps headerSize bytes found at start into a BMP file header.
     *
     * @param core whether the data uses a core (OS/2) header
     */
    public void setRawData(byte[] bytes, int start, int headerSize, boolean core) throws IOException
    {
        // The whole block of headerSize bytes (info header, table and pixels) is copied behind a
        // new file header.
        length = headerSize;
        if (length < 40)
        {
            image = null;
            length = 0;
            return;
        }

        // round the buffer length up to a multiple of 4, with extra padding
        int expectedLength = length + FILE_HEADER_SIZE;
        if (expectedLength % Integer.BYTES != 0)
        {
            expectedLength = ((expectedLength / Integer.BYTES) + 2) * Integer.BYTES;
        }

        data = new byte[expectedLength];

        // copy length size of data following the start offset
        for (int i = 0; i < length; i++)
        {
            data[i + FILE_HEADER_SIZE] = bytes[i + start];
        }

        // fill remained bytes to achieve 4 divide able length
        for (int i = length + 14; i < expectedLength; i++)
        {
            data[i] = 0;
        }

        // FILE_HEADER
        data[0] = 'B';
        data[1] = 'M';
        // The file size field is length + 14, not the padded buffer length.
        ByteConverter2.writeInt32(data, 2, length + FILE_HEADER_SIZE); // dataSize;
        ByteConverter2.writeInt32(data, 6, 0); //zeros;

        int size = ByteConverter2.readInt32(bytes, start);
        short bitCount = ByteConverter2.readInt16(bytes, start + 14);
        int colorTableLength = ByteConverter2.readInt32(bytes, start + 32);
        // The header fields are read from the source block; a colors-used value of 0 at 8 bits or
        // less means the full 2^bitCount palette.
        if (colorTableLength == 0 && bitCount <= 8)
        {
            colorTableLength = 1 << bitCount;
        }

        // Core data above 8 bits and any data above 16 bits has no color table, while 16-bit data
        // keeps its colors-used value.
        if (core && bitCount > 8)
        {
            colorTableLength = 0;
        }
        else if ((bitCount > 16))
        {
            colorTableLength = 0;
        }

        // Entries count 2 bytes for core data and 4 otherwise; size 40 with 256 entries gives 14 +
        // 40 + 1024 = 1078.
        int dataOffset = FILE_HEADER_SIZE + size + colorTableLength * (core ? 2 : 4);
        ByteConverter2.writeInt32(data, 10, dataOffset);//dataOffset;
    }

    /**
     * Reads a bitmap record with a 16-bit aligned header (width, height, planes, bits per pixel) and its rows.
     *
     * @return number of bytes read
     * @throws ImageException if the header is invalid or the pixel format is unknown
     */
    public int loadBitmap(byte[] bytes, int offset, int size) throws ImageException
    {
        int result;
        int oldOffset = offset;
        // size is an end index into bytes; fewer than 16 bytes left yields an empty object and 0
        // bytes consumed.
        if (size - offset < 16)
        {
            image = null;
            length = 0;
            return 0;
        }

        // Load the header of the BMP
        int width;
        int height;
        int ncolor;
        int bpp;

        // The record header is four unsigned 16-bit values: width, height, ncolor and bits per
        // pixel, 8 bytes in all.
        width = ByteConverter2.readUInt16(bytes, offset);
        offset += 2;
        height = ByteConverter2.readUInt16(bytes, offset);
        offset += 2;
        ncolor = ByteConverter2.readUInt16(bytes, offset);
        offset += 2;
        bpp = ByteConverter2.readUInt16(bytes, offset);
        offset += 2;

        // Only ncolor equal to 1 is accepted.
        if (ncolor != 1)
        {
            throw new ImageException("Error reading bitmap.");
        }

        // Record rows are 16-bit aligned: width 10 at 1 bit is 10 bits, giving (10 + 15) / 16 * 2
        // = 2 bytes.
        int line = (((width * bpp + 15) / 16) * 2);

        // All depths decode into 24-bit BGR, and pixel values are read as gray levels rather than
        // through a palette.
        BufferedImage bitmap = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        switch (bpp)
        {
            case 1:
            case 2:
            case 4:
                int maxpel = 8 / bpp;
                int nbcol = 1 << bpp;
                int[] colors = new int[nbcol];
                for (int c = 0; c < nbcol; c++)
                {
                    // Maps index c to an even gray ramp; at 2 bits, indexes 0 to 3 become 0, 85,
                    // 170 and 255.
                    int col = (int) (255.0 * c / (nbcol - 1) + 0.5);
                    colors[c] = col | col << 8 | col << 16;
                }
                int shift = 8 - bpp;
                for (int y = 0; y < height; y++)
                {
                    int pixpos = 0;
                    int pos = offset;
                    byte pixel = 0;

                    for (int x = 0; x < width; x++)
                    {
                        if (pixpos == 0)
                        {
                            pixpos = maxpel;
                            pixel = bytes[pos++];
                        }
                        // The top bpp bits of pixel are the current sample; shifting left by bpp
                        // brings the next one up, and a new byte is fetched after maxpel samples.
                        bitmap.setRGB(x, y, colors[(pixel & 0xFF) >> shift]);
                        pixel <<= bpp;
                        pixpos--;
                    }
                    offset += line;
                }
                break;
            case 8:
                for (int y = 0; y < height; y++)
                {
                    int pos = offset;
                    for (int x = 0, col; x < width; x++, pos++)
                    {
                        // One byte per pixel, copied into all three channels as gray.
                        bitmap.setRGB(x, y, (col = bytes[pos] & 0xFF) | col << 8 | col << 16);
                    }
                    offset += line;
                }
                break;
            case 16:
                for (int y = 0; y < height; y++)
                {
                    int pos = offset;
                    for (int x = 0; x < width; x++, pos += 2)
                    {
                        // The lowest 5 bits go into the lowest byte of the RGB value, the blue
                        // channel in setRGB, and the highest 5 into red; each is scaled so 31
                        // becomes 255.
                        int col = ByteConverter2.readInt16(bytes, pos);
                        int r = (col & 0x1F);
                        col >>= 5;
                        int g = (col & 0x1F);
                        col >>= 5;
                        int b = (col & 0x1F);
                        bitmap.setRGB(x, y, (int) (r / 31.0 * 255.0 + 0.5) | (int) (g / 31.0 * 255.0 + 0.5) << 8
                                        | (int) (b / 31.0 * 255.0 + 0.5) << 16);
                    }
                    offset += line;
                }
                break;
            case 24:
            case 32:
                // stp is the pixel step in bytes, 3 or 4; the low 24 bits of the 32-bit value read
                // become the RGB.
                int stp = bpp / 8;
                for (int y = 0; y < height; y++)
                {
                    int pos = offset;
                    for (int x = 0; x < width; x++, pos += stp)
                    {
                        bitmap.setRGB(x, y, ByteConverter2.readInt32(bytes, pos) & 0x00FFFFFF);
                    }
                    offset += line;
                }
                break;
            default:
                throw new ImageException("Error reading bitmap: unknown pixel format.");
        }
        image = bitmap;
        // The result counts the 8 header bytes plus all rows; width 10, height 2 at 8 bits gives 8
        // + 2 * 10 = 28.
        result = offset - oldOffset;
        length = result;

        // data holds the raw record bytes with no BMP file header, and length equals its size.
        data = new byte[length];
        for (int i = 0; i < data.length; i++)
        {
            data[i] = bytes[oldOffset++];
        }
        return result;
    }

    /**
     * Converts a bitmap record with 16-bit aligned rows into BMP data with 32-bit aligned rows.
     *
     * @return number of bytes read
     */
    public int readDibData(byte[] buffer, int offset, int size) throws ImageException
    {
        int oldStart = offset;
        // Fewer than 16 bytes before the end index size yields an empty object with data null and
        // 0 bytes consumed.
        if (size - offset < 16)
        {
            image = null;
            length = 0;
            data = null;
            return 0;
        }

        // Load the header of the BMP

        ByteConverter2.readInt16(buffer, offset); // type
        offset += 2;
        short width = ByteConverter2.readInt16(buffer, offset);
        offset += 2;
        short height = ByteConverter2.readInt16(buffer, offset);
        offset += 2;
        ByteConverter2.readInt16(buffer, offset); // row length
        offset += 2;

        // skip the planes byte
        offset++;
        byte bpp = buffer[offset++];

        // copysize is the 16-bit aligned source row and size2 the 32-bit aligned BMP row; width 5
        // at 8 bits gives 6 and 8 bytes.
        int copysize = (width * bpp + 15) / 16 * 2;

        int size2 = (width * bpp + 31) / 32 * 4;
        int colnum = 0;
        if (bpp < 16)
        {
            // Below 16 bits a full palette of 2^bpp four-byte entries is reserved after the info
            // header; it keeps the zeros of allocation.
            colnum = 1 << bpp;
        }
        int offBits = 54 + 4 * colnum;
        int dataSize = height * size2;
        data = new byte[offBits + dataSize];

        length = data.length - 14;
        writeFileHeader(offBits);
        // The height is stored negated, so the rows are copied in record order as top-down rows.
        writeInfoHeader(40, width, height, bpp, BI_RGB, dataSize, 0, 0);

        int rows = height;
        for (int i = 0; i < rows; i++)
        {
            // Only copysize bytes of each row are copied, leaving the extra BMP padding zero.
            System.arraycopy(buffer, offset + copysize * i, data, offBits + size2 * i, copysize);
        }

        // Returns 10 header bytes plus copysize bytes for each row.
        int result = offset + copysize * height - oldStart;
        return result;
    }

    /**
     * Same as the two-argument form without reporting the compression.
     */
    static BufferedImage decodeBitmap(byte[] data)
    {
        return decodeBitmap(data, null);
    }

    /**
     * Decodes BMP file data.
     *
     * @param data BMP file data
     * @param type receives the compression of the data, may be null
     * @return decoded image, or null for unsupported data
     */
    static BufferedImage decodeBitmap(byte[] data, int[] type)
    {
        BufferedImage decodedBmp = null;

        // The smallest accepted input is a file header plus a 12-byte core header.
        if (data.length < FILE_HEADER_SIZE + 12)
        {
            return null;
        }

        ColorModel modelExt = null;
        // The pixel data offset from the file header; it is checked against the array length
        // below.
        int dataOffset = ByteConverter2.readInt32(data, 10);
        int headerSize = 14; // start of BITMAPINFOHEADER.biSize
        int CoreBITMAPINFOSize = ByteConverter2.readInt32(data, headerSize);
        int width, height, colorBit, compressionType, mask1, mask2, mask3, mask4;
        // A 12-byte core header has 16-bit width and height and its bit count at offset 10, and
        // never compression.
        if (CoreBITMAPINFOSize == 12)
        { // version OS2 - BITMAPCOREHEADER
            width = ByteConverter2.readInt16(data, headerSize + 4);
            height = ByteConverter2.readInt16(data, headerSize + 6);
            colorBit = ByteConverter2.readInt16(data, headerSize + 10);
            compressionType = 0;// No compression;

            mask1 = mask2 = mask3 = mask4 = 0;
        }
        else
        {
            // A longer header must reach at least past the compression field at offset 16.
            if (data.length < headerSize + 36)
            {
                return null;
            }
            width = ByteConverter2.readInt32(data, headerSize + 4);
            height = ByteConverter2.readInt32(data, headerSize + 8);
            colorBit = ByteConverter2.readInt16(data, headerSize + 14);
            compressionType = ByteConverter2.readInt32(data, headerSize + 16);
            ByteConverter2.readInt32(data, headerSize + 32); // colors used

            mask1 = mask2 = mask3 = mask4 = 0;

            // Masks follow the 40-byte header either as part of a longer header or as the three
            // bitfield values; alpha is read only when the header extends past offset 52.
            if (CoreBITMAPINFOSize > 40 || compressionType == 3)
            {
                if (data.length < headerSize + 52)
                {
                    return null;
                }
                mask1 = ByteConverter2.readInt32(data, headerSize + 40);
                mask2 = ByteConverter2.readInt32(data, headerSize + 44);
                mask3 = ByteConverter2.readInt32(data, headerSize + 48);
                if (CoreBITMAPINFOSize > 52 && data.length >= headerSize + 56)
                    mask4 = ByteConverter2.readInt32(data, headerSize + 52);
            }
        }

        // A negative height marks top-down rows, and the builders take the signed height to pick
        // the row order.
        int absHeight = Math.abs(height);

        if (type != null)
        {
            // The compression is reported even when the data is rejected below.
            type[0] = compressionType;
        }
        if (CoreBITMAPINFOSize < 12 || dataOffset < 0 || dataOffset > data.length)
        {
            return null;
        }
        // Uncompressed and bitfield data is rejected when the rows would run past the end of the
        // array.
        if ((compressionType == BI_RGB || compressionType == BI_BITFIELDS)
                        && !hasPixelRows(data, dataOffset, width, absHeight, colorBit))
        {
            return null;
        }
        // Compression values without a case, such as BI_RLE8 and BI_RLE4, leave the result null.
        switch (compressionType)
        {
            case BI_JPEG:
            case BI_PNG:
                try
                {
                    // The embedded stream starts at the pixel offset and runs to the end of the
                    // array, and a read failure leaves the result null.
                    decodedBmp = ImageIO.read(new ByteArrayInputStream(data, dataOffset, data.length - dataOffset));
                }
                catch (IOException e)
                {
                    // Do nothing
                }
                break;
            case BI_BITFIELDS:
                // The row stride is the 32-bit aligned length, and the masks come from the header.
                decodedBmp = buildDirectImage(width, height, data, dataOffset, colorBit, mask1, mask2, mask3, mask4,
                                (width * colorBit + 31) / 32 * 4);
                decodedBmp = reencodeAsPng(decodedBmp);
                break;
            case BI_RGB:
                // BMP rows are 32-bit aligned; width 10 at 24 bits gives 240 bits, or 32 bytes.
                int line = (((width * colorBit + 31) / 32) * 4);
                if (colorBit == 1)
                {
                    // Three table entries (12 bytes) are read after the info header, so they must
                    // lie inside the array.
                    if ((long) headerSize + CoreBITMAPINFOSize + 12 > data.length)
                    {
                        return null;
                    }
                    int nbcol = 2;
                    byte[] colorTable = new byte[3 * nbcol + 3];
                    int j = 0;
                    for (int c = 0; c < 3; c++)
                    {
                        int entry = headerSize + CoreBITMAPINFOSize + 4 * c;
                        // Table entries are stored blue, green, red, and are reordered to red,
                        // green, blue for the model; only the first 2 of the 3 entries read are
                        // used.
                        colorTable[j++] = data[entry + 2];
                        colorTable[j++] = data[entry + 1];
                        colorTable[j++] = data[entry];
                    }
                    modelExt = new IndexColorModel(colorBit, nbcol, colorTable, 0, false);
                    decodedBmp = buildByteImage(modelExt, width, height, data, dataOffset, colorBit, line);
                }
                else if (colorBit <= 8)
                {
                    // The entry count comes from the gap between the header and the pixels; offset
                    // 1078 with a 40-byte header gives (1078 - 14 - 40) / 4 = 256.
                    int nbcol = (dataOffset - headerSize - CoreBITMAPINFOSize) / 4;
                    if (nbcol < 1)
                    {
                        return null;
                    }
                    byte[] colorTable = new byte[3 * nbcol + 3];
                    int j = 0;
                    for (int c = 0; c < nbcol; c++)
                    {
                        int entry = headerSize + CoreBITMAPINFOSize + 4 * c;
                        colorTable[j++] = data[entry + 2];
                        colorTable[j++] = data[entry + 1];
                        colorTable[j++] = data[entry];
                    }
                    modelExt = new IndexColorModel(colorBit, nbcol, colorTable, 0, false);
                    decodedBmp = buildByteImage(modelExt, width, height, data, dataOffset, colorBit, line);
                }
                else if (colorBit == 16)
                {
                    // Uncompressed 16-bit data uses 5 bits each for red, green and blue, plus an
                    // alpha mask only if the header supplied one.
                    decodedBmp = buildDirectImage(width, height, data, dataOffset, colorBit, 0x00007C00, 0x000003E0, 0x0000001F, mask4, line);
                    decodedBmp = reencodeAsPng(decodedBmp);
                }
                else if (colorBit == 24)
                {
                    // 24-bit data becomes an opaque sRGB byte image; buildByteImage reverses each
                    // stored blue, green, red triple.
                    modelExt = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                                    Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                    decodedBmp = buildByteImage(modelExt, width, height, data, dataOffset, colorBit, line);
                }
                else
                {
                    // Any other bit count, 32 in particular, uses 8-bit red, green and blue masks
                    // with no alpha.
                    decodedBmp = buildDirectImage(width, height, data, dataOffset, colorBit, 0x00FF0000, 0x0000FF00,
                                    0x000000FF, 0, line);
                    decodedBmp = reencodeAsPng(decodedBmp);
                }
                break;
        }

        // Palette images are also re-encoded through PNG once the switch has built them.
        if (modelExt != null && modelExt instanceof IndexColorModel)
        {
            decodedBmp = reencodeAsPng(decodedBmp);
        }

        return decodedBmp;
    }

    private static boolean hasPixelRows(byte[] data, int dataOffset, int width, int height, int colorBit)
    {
        // Empty or negative dimensions and bit counts never pass the row check.
        if (width <= 0 || height <= 0 || colorBit <= 0)
        {
            return false;
        }
        long rowBits = (long) width * colorBit;
        // Rejects rows whose aligned length or total pixel count would overflow an int in the
        // builders.
        if (rowBits > (Integer.MAX_VALUE - 31) / 4 || (long) width * height > Integer.MAX_VALUE)
        {
            return false;
        }
        long rowBytes = (rowBits + 7) / 8;
        long stride = (rowBits + 31) / 32 * 4;
        // Only the last row must hold its pixel bytes, not its padding; width 10 at 24 bits, 4
        // rows, offset 54 needs 54 + 32 * 3 + 30 = 180 bytes.
        return (long) dataOffset + stride * (height - 1) + rowBytes <= data.length;
    }

    private static BufferedImage reencodeAsPng(BufferedImage image)
    {
        // Writes the image as PNG and reads it back; on failure the given image is returned.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try
        {
            // The image is written as PNG, four zero bytes are appended to the stream, and the
            // result is read back, which gives it the model of the PNG reader.
            ImageIO.write(image, "png", outputStream);
            outputStream.write((byte)0);
            outputStream.write((byte)0);
            outputStream.write((byte)0);
            outputStream.write((byte)0);

            image = ImageIO.read(new ByteArrayInputStream(outputStream.toByteArray()));
        }
        catch (IOException e)
        {
        }
        catch (IndexOutOfBoundsException e)
        {
        }

        // On a write or read failure the image passed in is returned unchanged.
        return image;
    }

    /**
     * Builds an image from palette or component pixel rows.
     *
     * @param javaColorTypeIndex color model of the image
     * @param width              image width
     * @param height             image height, positive for bottom-up rows
     * @param rawData            source data
     * @param dataOffset         offset of the first stored row
     * @param colorBit           bits per pixel
     * @param line               stored row length
     * @return decoded image
     */
    private static BufferedImage buildByteImage(ColorModel javaColorTypeIndex, int width, int height, byte[] rawData,
                                                int dataOffset, int colorBit, int line)
    {
        byte[] data;
        // dataLine is the 16-bit aligned row length; the *4, +3 and /4 steps cancel out, so the
        // buffer holds dataLine * absHeight bytes.
        int dataLine = (width * colorBit + 15) / 16 * 2;

        int absHeight = Math.abs(height);
        int readLength = dataLine * (absHeight) * 4;

        readLength += 3;
        readLength /= 4;
        data = new byte[readLength];

        WritableRaster raster;
        final DataBufferByte dataBuffer;

        int dataReadPos, dataWritePos;
        // Positive heights mean bottom-up rows, so reading starts at the last stored row and steps
        // backward; with 3 rows of 12 bytes at offset 54 the rows are read from 78, 66 and then
        // 54.
        if (height > 0)
        {
            dataReadPos = line * (absHeight - 1);
            line = -line;
        }
        else
        {
            dataReadPos = 0;
        }
        dataReadPos += dataOffset;
        if (colorBit <= 8)
        {
            // Rows are written back to back with no padding, which is the packed layout the
            // compatible sample model uses for these depths.
            int rowBytes = (width * colorBit + 7) / 8;
            for (int dataWritePos2 = dataWritePos = 0; dataWritePos2 < absHeight; dataWritePos2++)
            {
                int dataReadPos2 = dataReadPos;
                for (int x = 0; x < rowBytes; x++)
                {
                    data[dataWritePos++] = rawData[dataReadPos2++];
                }
                dataReadPos += line;
            }
        }
        else if (colorBit == 16)
        {
            for (int dataWritePos2 = dataWritePos = 0; dataWritePos2 < absHeight; dataWritePos2++)
            {
                int dataReadPos2 = dataReadPos;
                for (int x = 0; x < width; x++)
                {
                    // The two bytes of each 16-bit pixel are swapped.
                    data[dataWritePos++] = rawData[dataReadPos2 + 1];
                    data[dataWritePos++] = rawData[dataReadPos2];
                    dataReadPos2 += 2;
                }
                dataReadPos += line;
            }
        }
        else if (colorBit == 24)
        {
            for (int dataWritePos2 = dataWritePos = 0; dataWritePos2 < absHeight; dataWritePos2++)
            {
                int dataReadPos2 = dataReadPos;
                for (int x = 0; x < width; x++)
                {
                    // Each stored blue, green, red triple is reversed into red, green, blue order
                    // for the component model.
                    data[dataWritePos++] = rawData[dataReadPos2 + 2];
                    data[dataWritePos++] = rawData[dataReadPos2 + 1];
                    data[dataWritePos++] = rawData[dataReadPos2];
                    dataReadPos2 += 3;
                }
                dataReadPos += line;
            }
        }
        else if (colorBit == 32)
        {
            for (int dataWritePos2 = dataWritePos = 0; dataWritePos2 < absHeight; dataWritePos2++)
            {
                int dataReadPos2 = dataReadPos;
                for (int x = 0; x < width; x++)
                {
                    // The four bytes of each 32-bit pixel are written in reverse order.
                    data[dataWritePos++] = rawData[dataReadPos2 + 3];
                    data[dataWritePos++] = rawData[dataReadPos2 + 2];
                    data[dataWritePos++] = rawData[dataReadPos2 + 1];
                    data[dataWritePos++] = rawData[dataReadPos2];
                    dataReadPos2 += 4;
                }
                dataReadPos += line;
            }
        }

        // The buffer is used directly as the raster's storage, and the null location places the
        // raster at the origin.
        dataBuffer = new DataBufferByte(data, data.length);

        raster = WritableRaster.createWritableRaster(
                        javaColorTypeIndex.createCompatibleSampleModel(width, absHeight), dataBuffer, null);

        return new BufferedImage(javaColorTypeIndex, raster, false, null);
    }

    /**
     * Builds an image with a direct color model from the given masks.
     *
     * @param width    image width
     * @param height   image height, positive for bottom-up rows
     * @param rawData  source data
     * @param offset   offset of the first stored row
     * @param bpp      bits per pixel
     * @param mask1    red mask
     * @param mask2    green mask
     * @param mask3    blue mask
     * @param mask4    alpha mask, 0 for none
     * @param dataLine stored row length
     * @return decoded image, or null for an unsupported bit count
     */
    private static BufferedImage buildDirectImage(int width, int height, byte[] rawData, int offset, int bpp, int mask1,
                                                  int mask2, int mask3, int mask4, int dataLine)
    {
        short[] shortData;
        int[] intData;
        byte[] data;
        BufferedImage image = null;
        WritableRaster raster;

        // A zero alpha mask means no alpha, so the three-mask model is used.
        boolean haveAlpha = (mask4 != 0);
        ColorModel modelCurrent;
        int absHeight = Math.abs(height);
        int linewidth = dataLine;
        int readOffset, writeOffset, dx;
        // Positive heights are bottom-up, so reading starts at the last stored row and linewidth
        // is negated to step backward.
        if (height > 0)
        { // bottom-up rows: start at the last stored row
            readOffset = offset + linewidth * (absHeight - 1);
            linewidth = -linewidth;
        }
        else
        {
            readOffset = offset;
        }

        if (haveAlpha)
        {
            modelCurrent = new DirectColorModel(bpp, mask1, mask2, mask3, mask4);
        }
        else
        {
            modelCurrent = new DirectColorModel(bpp, mask1, mask2, mask3);
        }

        if (bpp <= 8)
        {
            // dx is the byte step per pixel, bpp / 8.
            dx = bpp / 8;

            data = new byte[width * absHeight];

            DataBufferByte dub = new DataBufferByte(data, data.length);

            writeOffset = 0;
            for (int y = 0; y < absHeight; y++)
            {
                int dp = readOffset;

                for (int x = 0; x < width; x++)
                {
                    data[writeOffset] = rawData[dp];
                    writeOffset++;
                    dp += dx;
                }
                readOffset += linewidth;
            }
            raster = WritableRaster.createWritableRaster(
                            modelCurrent.createCompatibleSampleModel(width, absHeight), dub, null);
            image = new BufferedImage(modelCurrent, raster, false, null);
        }
        else if (bpp == 16)
        {
            dx = bpp / 8;
            shortData = new short[width * absHeight];

            DataBufferUShort dub = new DataBufferUShort(shortData, shortData.length);

            writeOffset = 0;
            for (int y = 0; y < absHeight; y++)
            {
                int dp = readOffset;
                for (int x = 0; x < width; x++)
                {
                    // Each 16-bit pixel is read with ByteConverter2 and its channels are picked by
                    // the masks.
                    shortData[writeOffset] = ByteConverter2.readInt16(rawData, dp);
                    writeOffset++;
                    dp += dx;
                }
                readOffset += linewidth;
            }
            raster = WritableRaster.createWritableRaster(
                            modelCurrent.createCompatibleSampleModel(width, absHeight), dub, null);
            image = new BufferedImage(modelCurrent, raster, false, null);
        }
        else if (bpp == 24)
        {
            dx = bpp / 8;
            intData = new int[width * absHeight];

            DataBufferInt dub = new DataBufferInt(intData, intData.length);

            writeOffset = 0;
            for (int y = 0; y < absHeight; y++)
            {
                int dp = readOffset;
                for (int x = 0; x < width; x++)
                {
                    intData[writeOffset] = (rawData[dp + 2] << 16) + (rawData[dp + 1] << 8) + rawData[dp];
                    writeOffset++;
                    dp += dx;
                }
                readOffset += linewidth;
            }
            raster = WritableRaster.createWritableRaster(
                            modelCurrent.createCompatibleSampleModel(width, absHeight), dub, null);
            image = new BufferedImage(modelCurrent, raster, false, null);
        }
        // 32 bit
        else if (bpp == 32)
        {
            dx = bpp / 8;

            intData = new int[width * absHeight];
            DataBufferInt dub = new DataBufferInt(intData, intData.length);

            writeOffset = 0;
            for (int y = 0; y < absHeight; y++)
            {
                int dp = readOffset;
                for (int x = 0; x < width; x++)
                {
                    // Each 32-bit pixel is read with ByteConverter2, and the masks given to the
                    // model pick its channels.
                    intData[writeOffset] = ByteConverter2.readInt32(rawData, dp);
                    writeOffset++;
                    dp += dx;
                }
                readOffset += linewidth;
            }
            raster = WritableRaster.createWritableRaster(
                            modelCurrent.createCompatibleSampleModel(width, absHeight), dub, null);
            image = new BufferedImage(modelCurrent, raster, false, null);
        }
        // Bit counts without a branch leave image null.
        return image;
    }

    /**
     * Returns length, or 0 while data is null; getLength returns the same value.
     */
    public int getSize()
    {
        int size = 0;
        if (this.data == null)
        {
            return 0;
        }
        size = this.length;
        return size;
    }

    public int getLength()
    {
        int length = 0;
        if (this.data == null)
        {
            return 0;
        }
        length = this.length;
        return length;
    }

    /**
     * The size of the record writeHeaderTo produces: 10 header bytes plus 16-bit aligned rows;
     * width 10, height 2 at 8 bits gives 10 + 10 * 2 = 30. It needs image set, and takes the bit
     * count from offset 28 of data.
     */
    public int getFileSize()
    {
        if (this.data == null)
        {
            return 0;
        }

        return 10 + ((((ByteConverter2.readInt16(this.data, 28) * this.image.getWidth()) + 15) / 16) * 2) * this.image.getHeight();
    }

    /**
     * @return offset of the pixel data, counted without the file header
     */
    public int getPixelDataOffset()
    {
        if (this.data == null)
        {
            return 0;
        }
        // Subtracts the file header so the offset matches the bytes copied by copyTo; a pixel
        // offset of 1078 becomes 1064.
        return ByteConverter2.readInt32(this.data, 10) - 14;
    }

    public int getExtraBytes()
    {
        int result;
        if (this.data == null)
        {
            return 0;
        }
        // The bytes from the pixel data to the end of length; with offset 54 and length 140 this
        // is 140 - 54 + 14 = 100.
        result = ByteConverter2.readInt32(data, 10);
        result = this.length - result + 14;
        return result;
    }

    /**
     * Copies the data without the file header.
     *
     * @return offset after the copied data
     */
    public int copyTo(byte[] buf, int offset)
    {
        if (this.data == null)
        {
            return offset;
        }

        // Copies length bytes starting after the file header; buf must have that much room from
        // offset.
        System.arraycopy(data, 14, buf, offset, this.length);
        offset += this.length;
        return offset;
    }

    /**
     * Copies the data without the file header.
     *
     * @return offset after the copied data
     */
    public int copyDataTo(byte[] buf, int offset)
    {
        if (this.data == null)
        {
            return offset;
        }
        // Same copy as copyTo.
        System.arraycopy(data, 14, buf, offset, this.length);
        offset += this.length;
        return offset;
    }

    /**
     * Writes a bitmap record header followed by 16-bit aligned pixel rows.
     *
     * @param buf    byte[] buffer
     * @param offset int offset
     * @return int offset after the header.
     */
    public int writeHeaderTo(byte[] buf, int offset)
    {
        // Writes the 10-byte record header that readDibData reads: type 0, width, height, row
        // length, a planes byte left as it is in buf, and the bit count.
        int result = offset;
        ByteConverter2.writeInt16(buf, result, (short) 0);
        result += 2;

        ByteConverter2.writeInt16(buf, result, (short) this.image.getWidth());
        result += 2;

        int height = this.image.getHeight();
        ByteConverter2.writeInt16(buf, result, (short) height);
        result += 2;
        short bpp = ByteConverter2.readInt16(this.data, 28);
        // The record row is 16-bit aligned while the stored row is 32-bit aligned; width 5 at 8
        // bits gives 6 and 8 bytes, and only the first 6 of each are copied.
        int words = ((bpp * this.image.getWidth()) + 15) / 16;
        int rowlen = words * 2;
        ByteConverter2.writeInt16(buf, result, (short) rowlen);
        result += 2;

        // skip the planes byte
        result++;

        // set bpp
        buf[result++] = (byte) bpp;
        int size = (((bpp * this.image.getWidth()) + 31) / 32) * 4;
        int dataOffset = 14 + getPixelDataOffset();

        for (int i = 0; i < height; i++)
        {
            // Rows go out in stored order; the encoding constructors store them top-down because
            // of the negated height.
            System.arraycopy(data, dataOffset + i * size, buf, result + i * rowlen, rowlen);
        }

        // The returned offset is just past the 10 header bytes, not past the rows; getFileSize
        // gives the full record size.
        return result;
    }



    /**
     * @param obj object obj
     * @return boolean false if obj is null or not Instance of ObjectType.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof ObjectType))
        {
            return false;
        }
        ObjectType bm = (ObjectType) obj;
        // Objects whose lengths differ are never equal.
        if (this.length != bm.length)
        {
            return false;
        }
        for (int i = 0; i < this.length; i++)
        {
            // For each index below length both data[i] and, when inside both arrays, data[i + 14]
            // must match, so bytes 0 to length + 13 are compared as far as the arrays reach.
            if (this.data[i] != bm.data[i] || i + FILE_HEADER_SIZE < Math.min(this.data.length, bm.data.length)
                && this.data[i + FILE_HEADER_SIZE] != bm.data[i + FILE_HEADER_SIZE])
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Cached hash; 0 means not yet computed, so a hash that is really 0 is recomputed on each
     * call.
     */
    private int hashValue = 0;

    @Override
    public int hashCode()
    {
        if (hashValue == 0)
        {
            int r = 0;
            // Hashes the first length bytes, all of which equals compares, so equal objects always
            // get the same hash.
            for (int i = 0; i < this.length; i++)
            {
                r = (r * 31 + (int) this.data[i]);
            }
            hashValue = r;
        }
        return hashValue;
    }

    /**
     * @return the image, decoded from the data when not yet available
     */
    public BufferedImage getImage()
    {
        // Decodes lazily, first with ImageIO and then with decodeBitmap; all exceptions are
        // swallowed, so null data or unreadable bytes simply return null.
        if (this.image == null)
        {
            try
            {
                this.image = ImageIO.read(new ByteArrayInputStream(this.data));
            }
            catch (Exception e)
            {
            }
            if (this.image == null)
            {

                try
                {

                    this.image = decodeBitmap(this.data);
                }
                catch (Exception ex)
                {
                }
            }
        }
        return this.image;
    }

    public void setImage(BufferedImage value)
    {
        // Only the image changes; getFileSize and writeHeaderTo combine its size with the bit
        // count in data, so both should describe the same bitmap.
        this.image = value;
    }

    public byte[] getData()
    {
        // Returns the internal array itself, so changes made through it alter this object.
        return data;
    }
}
