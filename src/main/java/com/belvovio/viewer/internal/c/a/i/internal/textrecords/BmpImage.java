package com.belvovio.viewer.internal.c.a.i.internal.textrecords;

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
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.belvovio.viewer.internal.common.drawing.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.common.drawing.imaging.internal.binary.BinaryIo;

/**
 * The Class BmpImage.
 */
public final class BmpImage
{
    /** The debug flag. */
    static final boolean debug = false;
    
    /** The Constant FILE_HEADER_SIZE. */
    static final int FILE_HEADER_SIZE = 14;
    
    /** The Constant WIN_COLOR_SPACE. */
    static final int WIN_COLOR_SPACE = 544106839;
    
    /** The Constant SRGB_COLOR_SPACE. */
    static final int SRGB_COLOR_SPACE = 1111970419;
    
    /** The Constant COMPRESSION_RGB. */
    static final int COMPRESSION_RGB = 0;
    
    /** The Constant COMPRESSION_RLE8. */
    static final int COMPRESSION_RLE8 = 1;
    
    /** The Constant COMPRESSION_RLE4. */
    static final int COMPRESSION_RLE4 = 2;
    
    /** The Constant COMPRESSION_BITFIELDS. */
    static final int COMPRESSION_BITFIELDS = 3;
    
    /** The Constant COMPRESSION_JPEG. */
    static final int COMPRESSION_JPEG = 4;
    
    /** The Constant COMPRESSION_PNG. */
    static final int COMPRESSION_PNG = 5;
    
    /** The image. */
    private BufferedImage image;
    
    /** The data. */
    byte[] data;
    
    /** The length. */
    int length;
    
    /** The hash cache. */
    private int hashCache = 0;

    /**
     * Instantiates a new bmp image.
     */
    public BmpImage()
    {
    }

    /**
     * Instantiates a new bmp image.
     *
     * @param data
     *            byte[] data
     */
    public BmpImage(byte[] data)
    {
        this.data = data;
    }

    // Create image from array, trying to recognize bitmap type
    /**
     * Instantiates a new bmp image.
     *
     * @param data
     *            byte[] data
     * @param format
     *            int[] format
     * @throws FormatException2
     *             TheFormatException2
     */
    public BmpImage(byte[] data, int[] format) throws FormatException2
    {
        // Try to use stream API, if fails decode manually
        try
        {
            ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(data));
            
            // Find all image readers that recognize the image format
            Iterator<ImageReader> iter = ImageIO.getImageReaders(iis);

            // No readers found - try to decode image
            if (!iter.hasNext())
            {
                int[] f = new int[1];

                image = decodeImage(data, f);
                // this image has an alpha channel only if f[0] here is not jpeg or png
                boolean hasAlphaChannel = image != null && f[0] != COMPRESSION_JPEG && f[0] != COMPRESSION_PNG;
                this.data = data; // set DIB
                length = this.data.length - FILE_HEADER_SIZE;
            }
            else
            {
                // Use the first reader
                ImageReader reader = iter.next();
                String format1 = reader.getFormatName();
                reader.setInput(iis);
                image = reader.read(0);

                // If this is a BMP image, copy it to the local data
                if (format1.equalsIgnoreCase("BMP"))
                {
                    this.data = data; // set DIB
                    length = this.data.length - FILE_HEADER_SIZE;
                }
                else if (format1.equalsIgnoreCase("PNG") || 
                         format1.equalsIgnoreCase("JPEG") || 
                         format1.equalsIgnoreCase("JPG"))
                {
                    int ct = (format1.equalsIgnoreCase("JPEG") || 
                              format1.equalsIgnoreCase("JPG")) ? COMPRESSION_JPEG : COMPRESSION_PNG;
                    if (format != null)
                        format[0] = ct;
                        
                    // Create V3 header
                    int headerSize = 40;
                    int o = FILE_HEADER_SIZE + headerSize;

                    // Create data array
                    this.data = new byte[o + data.length];

                    // Write headers
                    writeFileHeader(o);
                    writeInfoHeader(headerSize, 0, ct, data.length, 0, 0);
                    
                    // Copy data
                    for (int i = 0; i < data.length; )
                        this.data[o++] = data[i++];
                        
                    // Correct length
                    length = this.data.length - FILE_HEADER_SIZE;
                }
            }
        }
        catch (IOException e)
        {
            throw new FormatException2("Can't read image");
        }
    }
    
    /**
     * Instantiates a new bmp image.
     *
     * @param image
     *            BufferedImage image
     * @param bestCompression
     *            boolean best compression
     * @param format
     *            int[] format
     * @throws FormatException2
     *             TheFormatException2
     */
    public BmpImage(BufferedImage image, boolean bestCompression, int[] format)
        throws FormatException2
    {
        // Set the image reference
        this.image = image;
        
        // Check model
        ColorModel cm = image.getColorModel();
        int compression = COMPRESSION_RGB;

        if (cm.hasAlpha())
        {
            // If it's an indexed image (but not more then 8 bpp),
            // create an uncompressed bitmap keeping the palette alpha
            if (cm instanceof IndexColorModel && ((IndexColorModel) (cm)).getPixelSize() <= 8)
            {
                IndexColorModel icm = (IndexColorModel) (cm);
                int bpp = icm.getPixelSize();

                // 1 and 2 bits stay, 3 and 4 bits are written as 4, 5-8 bits as 8
                switch (bpp)
                {
                case 1:
                case 2:
                    break;
                case 3:
                case 4:
                    bpp = 4;
                    break;
                default:
                    bpp = 8;
                }

                int colorCount = 1 << (bpp);

                // Size of one line
                int lineSize = (image.getWidth() * bpp + 31) / 32 * 4;
                int pixelBufferSize = lineSize * image.getHeight();

                // Index offset and buffer size
                int o = FILE_HEADER_SIZE + 40 + colorCount * 4;
                data = new byte[o + pixelBufferSize];

                // Write headers
                writeFileHeader(o);
                writeInfoHeader(40, bpp, compression, pixelBufferSize, 0, 0);

                int pos = FILE_HEADER_SIZE + 40;

                for (int i = 0; i < colorCount; i++)
                {
                    data[pos++] = (byte)(icm.getBlue(i));
                    data[pos++] = (byte)(icm.getGreen(i));
                    data[pos++] = (byte)(icm.getRed(i));
                    data[pos++] = (byte)(icm.getAlpha(i));
                }

                // Write indexes
                Raster raster = image.getRaster();
                int pixelsInByte = 8 / bpp;
                int w = image.getWidth();
                int h = image.getHeight();
                int pixelStart = FILE_HEADER_SIZE + 40 + colorCount * 4;

                // Write all scanlines
                for (int y = 0; y < h; ++y)
                {
                    int x = 0;
                    pos = pixelStart + lineSize * y;
                    // Begin new byte (for formats having few bits per pixel)
                    int pixelNum = 0;
                    byte currentByte = 0;

                    // Write all pixels of the scanline
                    while (x < w)
                    {
                        int index = raster.getSample(x, y, 0);

                        if (pixelNum >= 8) // Begin next byte
                        {
                            data[pos++] = currentByte;
                            currentByte = 0;
                            pixelNum = 0;
                        }

                        currentByte |= (index << (8 - bpp - pixelNum));
                        pixelNum += bpp;

                        x++; // next point
                    }

                    // If scanline contains only part of byte, write it too
                    if (pixelNum > 0)
                        data[pos] = currentByte;
                }
            }
            else
            {
                int headerSize = FILE_HEADER_SIZE + 108; // V4 header size
                int pixelbytes = image.getWidth() * image.getHeight() * 4;
                // Create a new DIB
                data = new byte[headerSize + pixelbytes];

                writeFileHeader(headerSize);
                compression = COMPRESSION_BITFIELDS;
                writeInfoHeader(108, 32, compression, pixelbytes, 0, 0);

                // Create the V4 header
                int redMask = 0xff << 16;
                int greenMask = 0xff << 8;
                int blueMask = 0xff;
                int alphaMask = 0xff << 24;
                writeBitmapV4Header(alphaMask, redMask, greenMask, blueMask);

                // Write color values
                int p = headerSize;

                for (int y = 0; y < image.getHeight(); ++y)
                    for (int x = 0; x < image.getWidth(); ++x)
                    {
                        BinaryIo.writeInt(data, p, image.getRGB(x, y));
                        p += 4;
                    }
            }
        }
        else
        {
            byte[] buffer = null;
            boolean hasJpeg = false;
            boolean hasPng = false;

            if (bestCompression)
            {
                hasJpeg = ImageIO.getImageWritersByFormatName("JPEG").hasNext();
                hasPng = ImageIO.getImageWritersByFormatName("PNG").hasNext();
            }

            // Encode as JPEG or PNG, if possible
            if (hasJpeg || hasPng)
            {
                try
                {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    if (hasPng && (cm instanceof IndexColorModel || !hasJpeg))
                    {
                        compression = COMPRESSION_PNG;
                        ImageIO.write(image, "PNG", bos);
                    }
                    else
                    {
                        compression = COMPRESSION_JPEG;
                        ImageIO.write(image, "JPEG", bos);
                    }

                    buffer = bos.toByteArray();
                }
                catch (IOException e)
                {
                    // Ignore and write an uncompressed bitmap
                }
            }

            if (buffer != null)
            {
                // Create V3 header
                int headerSize = 40;
                int o = FILE_HEADER_SIZE + headerSize;

                // Create data array
                data = new byte[o + buffer.length];

                // Write headers
                writeFileHeader(o);
                writeInfoHeader(headerSize, 0, compression, buffer.length, 0, 0);

                // Copy data
                for (int i = 0; i < buffer.length; i++, o++)
                    data[o] = buffer[i];
            }
            else if (cm instanceof IndexColorModel && ((IndexColorModel) (cm)).getPixelSize() <= 8)
            {
                IndexColorModel icm = (IndexColorModel) (cm);
                int bpp = icm.getPixelSize();

                // 1 and 2 bits stay, 3 and 4 bits are written as 4, 5-8 bits as 8
                switch (bpp)
                {
                case 1:
                case 2:
                    break;
                case 3:
                case 4:
                    bpp = 4;
                    break;
                default:
                    bpp = 8;
                }

                int colorCount = 1 << (bpp);

                // Size of one line
                int lineSize = (image.getWidth() * bpp + 31) / 32 * 4;
                int pixelBufferSize = lineSize * image.getHeight();

                // Index offset and buffer size
                int o = FILE_HEADER_SIZE + 40 + colorCount * 4;
                data = new byte[o + pixelBufferSize];

                // Write headers
                writeFileHeader(o);
                writeInfoHeader(40, bpp, compression, pixelBufferSize, 0, 0);

                int pos = FILE_HEADER_SIZE + 40;

                for (int i = 0; i < colorCount; i++)
                {
                    data[pos++] = (byte)(icm.getBlue(i));
                    data[pos++] = (byte)(icm.getGreen(i));
                    data[pos++] = (byte)(icm.getRed(i));
                    data[pos++] = 0;
                }

                // Write indexes
                Raster raster = image.getRaster();
                int pixelsInByte = 8 / bpp;
                int w = image.getWidth();
                int h = image.getHeight();
                int pixelStart = FILE_HEADER_SIZE + 40 + colorCount * 4;

                // Write all scanlines
                for (int y = 0; y < h; ++y)
                {
                    int x = 0;
                    pos = pixelStart + lineSize * y;
                    // Begin new byte (for formats having few bits per pixel)
                    int pixelNum = 0;
                    byte currentByte = 0;

                    // Write all pixels of the scanline
                    while (x < w)
                    {
                        int index = raster.getSample(x, y, 0);

                        if (pixelNum >= 8) // Begin next byte
                        {
                            data[pos++] = currentByte;
                            currentByte = 0;
                            pixelNum = 0;
                        }

                        currentByte |= (index << (8 - bpp - pixelNum));
                        pixelNum += bpp;

                        x++; // next point
                    }

                    // If scanline contains only part of byte, write it too
                    if (pixelNum > 0)
                        data[pos] = currentByte;
                }
            }
            else
            // cannot be index color model, 
            // bitmaps with > 8bpp are written without color maps. 
            {
                int bitCount = 24;
                int headerSize = 54; // FILE_HEADER_SIZE + 40 (dib header)
                int lineSize = (image.getWidth() * bitCount + 31) / 32 * 4;
                int pixelBufferSize = lineSize * image.getHeight();
                
                this.data = new byte[headerSize + pixelBufferSize];
                
                writeFileHeader(headerSize);
                compression = COMPRESSION_RGB;
                writeInfoHeader(40, bitCount, compression, pixelBufferSize, 0, 0);
                
                // Write color values
                for (int y = 0; y < image.getHeight(); y++)
                {
                    int p = headerSize + y * lineSize;
                    
                    for (int x = 0; x < image.getWidth(); x++)
                    {
                        int color = image.getRGB(x, y);
                        
                        this.data[p++] = (byte)(color);
                        this.data[p++] = (byte)((color >> 8));
                        this.data[p++] = (byte)((color >> 16));
                    }
                }
            }
        }

        if (format != null)
            format[0] = compression;

        // Set length
        length = data.length - FILE_HEADER_SIZE;
    }

    /**
     * Copy raw bitmap.
     *
     * @param data
     *            byte[] data
     * @param start
     *            int start
     * @param end
     *            int end
     * @param pixelStart
     *            int pixel start
     * @param pixelLength
     *            int pixel length
     * @return int
     * @throws IOException
     *             TheIOException
     */
    public int copyRawBitmap(byte[] data, int start, int end, int pixelStart, int pixelLength)
        throws IOException
    {
        // Length of the whole image
        this.length = (pixelStart + pixelLength) - start;

        // Less then 40 bytes - bad image
        if (this.length < 40)
        {
            image = null;
            length = 0;
            return start;
        }
        
        // Get bitmap data
        int bitCount = BinaryIo.readUShort(data, start + 14);
        int infoHeaderSize = BinaryIo.readInt(data, start + 0);
        int colorTableLength = 0;
        int fileCompression = BinaryIo.readInt(data, start + 16);
        
        // Get color table length
        if (bitCount < 15)
        {
            int ct = BinaryIo.readInt(data, start + 32);
            
            if (ct == 0 || ct > ( 1 << bitCount ))
                ct = 1 << bitCount;
                
            colorTableLength = ct * 4; // color table length
        }
        else
        {
            if (infoHeaderSize == 40 && fileCompression == COMPRESSION_BITFIELDS)
                colorTableLength = 3 * 4;
        }

        // Calculate headers length
        if (this.length - infoHeaderSize - pixelLength < colorTableLength)
        {
            this.length = infoHeaderSize + pixelLength + colorTableLength;
        }

        // Create DIB data array, padded to 4 bytes
        int o = FILE_HEADER_SIZE + this.length;

        if (o % 4 != 0)
            o = ((o / 4) + 1) * 4;

        this.data = new byte[o];

        // Copy bitmap information header
        for (int i = 0; i < infoHeaderSize; i++)
            this.data[FILE_HEADER_SIZE + i] = data[start + i];
            
        // If the information header doesn't contain color table size, write it there
        if (fileCompression != COMPRESSION_BITFIELDS)
            BinaryIo.writeInt(this.data, FILE_HEADER_SIZE + 32, colorTableLength / 4);

        // The source array may be not long enough to contain color table and image data
        int availColors = end - infoHeaderSize;
        int colorsToDraw = colorTableLength;
        
        if (availColors < colorsToDraw)
        {
            // If not enough colors, fill color table as a gray scale.
            for (int i = 0; i < colorTableLength; i += 4)
            {
                byte c = (byte)((255 * i) / (colorTableLength - 4));
                this.data[FILE_HEADER_SIZE + infoHeaderSize + i] = c;
                this.data[FILE_HEADER_SIZE + infoHeaderSize + i + 1] = c;
                this.data[FILE_HEADER_SIZE + infoHeaderSize + i + 2] = c;
                this.data[FILE_HEADER_SIZE + infoHeaderSize + i + 3] = 0;
            }
        }
        else
        {
            // If enough colors in bitmap, just copy them
            availColors = colorTableLength;
        }

        // Copy color table data
        int p = start + infoHeaderSize;
        o = FILE_HEADER_SIZE + infoHeaderSize;

        for (int i = 0; i < availColors; i++)
            this.data[o + i] = data[p + i];

        // Copy pixels
        p = pixelStart;
        o = FILE_HEADER_SIZE + infoHeaderSize + colorTableLength;

        for (int i = 0; i < pixelLength; i++)
            this.data[o + i] = data[p + i];

        // Fill the rest of the buffer with zeroes
        for (int i = FILE_HEADER_SIZE + this.length; i < this.data.length; i++)
            this.data[i] = 0;

        // Write file header
        this.data[0] = (byte)('B');
        this.data[1] = (byte)('M');
        BinaryIo.writeInt(this.data, 2, this.data.length);
        BinaryIo.writeInt(this.data, 6, 0);
        BinaryIo.writeInt(this.data, 10, o);

        return start + this.length;
    }

    /**
     * Write file header.
     *
     * @param o
     *            int o
     */
    private void writeFileHeader(int o)
    {
        data[0] = 'B';
        data[1] = 'M';
        BinaryIo.writeInt(data, 2, data.length); // file size
        BinaryIo.writeInt(data, 6, 0); // reserved
        BinaryIo.writeInt(data, 10, o); // initial offset
    }

    /**
     * Write info header.
     *
     * @param headerSize
     *            int header size
     * @param bpp
     *            int bpp
     * @param compression
     *            int compression
     * @param dataSize
     *            int data size
     * @param xPels
     *            int x pels
     * @param yPels
     *            int y pels
     */
    private void writeInfoHeader(int headerSize,
        int bpp, 
        int compression, 
        int dataSize, 
        int xPels, 
        int yPels)
    {
        writeInfoHeader(headerSize, image.getWidth(), image.getHeight(), bpp, compression, dataSize, xPels, yPels);
    }

    private void writeInfoHeader(int headerSize,
        int width,
        int height,
        int bpp, 
        int compression, 
        int dataSize, 
        int xPels, 
        int yPels)
    {
        int d = FILE_HEADER_SIZE;

        BinaryIo.writeInt(data, d + 0, headerSize); // header size
        BinaryIo.writeInt(data, d + 4, width); // width
        BinaryIo.writeInt(data, d + 8, -height); // height
        BinaryIo.writeShort(data, d + 12, (short)(1)); // planes
        BinaryIo.writeShort(data, d + 14, (short)(bpp)); // pixel size
        BinaryIo.writeInt(data, d + 16, compression); // compression
        BinaryIo.writeInt(data, d + 20, dataSize); // pixel data size
        BinaryIo.writeInt(data, d + 24, xPels); // x pels/m
        BinaryIo.writeInt(data, d + 28, yPels); // y pels/m
        BinaryIo.writeInt(data, d + 32, 0); // palette size
        BinaryIo.writeInt(data, d + 36, 0); // important colors count
    }

    // Write info about color masks and color space to DIB
    /**
     * Write bitmap V4 header.
     *
     * @param alphaMask
     *            int alpha mask
     * @param redMask
     *            int red mask
     * @param greenMask
     *            int green mask
     * @param blueMask
     *            int blue mask
     */
    private void writeBitmapV4Header(int alphaMask, int redMask, int greenMask, int blueMask)
    {
        int d = FILE_HEADER_SIZE + 40;
        BinaryIo.writeInt(data, d + 0, redMask);
        BinaryIo.writeInt(data, d + 4, greenMask);
        BinaryIo.writeInt(data, d + 8, blueMask);
        BinaryIo.writeInt(data, d + 12, alphaMask);
        BinaryIo.writeInt(data, d + 16, WIN_COLOR_SPACE);
        // Fill the rest of the v4 header with zeroes
        Arrays.fill(data, d + 20, d + 54, (byte)0);
    }

    // Loads DIB v3.0 to array
    /**
     * Load dib.
     *
     * @param data
     *            byte[] data
     * @param start
     *            int start
     * @param length
     *            int length
     * @param os2
     *            boolean os2
     * @throws IOException
     *             TheIOException
     */
    public void loadDib(byte[] data, int start, int length, boolean os2)
        throws IOException
    {
        // Copy DIB data
        this.length = length;

        // Less then 40 bytes - bad image
        if (this.length < 40)
        {
            image = null;
            this.length = 0;
            return;
        }

        // Calculate data buffer length (with padding)
        int o = FILE_HEADER_SIZE + this.length;

        if (o % 4 != 0)
            o = ((o / 4) + 2) * 4;

        this.data = new byte[o];

        // Copy DIB data
        for (int i = 0; i < this.length; i++)
            this.data[FILE_HEADER_SIZE + i] = data[start + i];

        // Fill padding bytes with zeroes
        for (int i = FILE_HEADER_SIZE + this.length; i < this.data.length; i++)
            this.data[i] = 0;

        // Write file header
        this.data[0] = 'B';
        this.data[1] = 'M';
        BinaryIo.writeInt(this.data, 2, FILE_HEADER_SIZE + this.length);
        BinaryIo.writeInt(this.data, 6, 0);

        // Count color table size from DIB info
        int infoHeaderSize = BinaryIo.readInt(data, start + 0);
        short bitCount = BinaryIo.readShort(data, start + 14);
        int colorTableSize = BinaryIo.readInt(data, start + 32);

        if (colorTableSize == 0 && bitCount <= 8)
            colorTableSize = 1 << bitCount;

        // No color table for OS/2 DIBs above 8 bpp or any DIB above 16 bpp
        if (os2 && bitCount > 8 || bitCount > 16)
            colorTableSize = 0;

        // Write pixel array initial offset
        BinaryIo.writeInt(this.data, 10, FILE_HEADER_SIZE + infoHeaderSize
            + colorTableSize * (os2 ? 2 : 4)); // initial offset
    }

    /**
     * Decode bitmap.
     *
     * @param buffer
     *            byte[] buffer
     * @param start
     *            int start
     * @param end
     *            int end
     * @return int
     * @throws FormatException2
     *             TheFormatException2
     */
    // Decodes bitmap and return number of bytes used
    public int decodeBitmap(byte[] buffer, int start, int end) throws FormatException2
    {
        int posStart = start;
        
        if (end - start < 16)
        {
            image = null;
            length = 0;
            
            return 0;
        }
        
        int startLoc = start;
        int bmWidth = BinaryIo.readUShort(buffer, startLoc);
        startLoc = startLoc+2; // move location pointer to next field
        int bmHeight = BinaryIo.readUShort(buffer, startLoc);
        startLoc = startLoc+2;
        int bmPlanes = BinaryIo.readUShort(buffer, startLoc);
        startLoc = startLoc+2;
        int bmBitCount = BinaryIo.readUShort(buffer, startLoc);
        startLoc = startLoc+2;
        
        if (bmPlanes != 1)
            throw new FormatException2("Error reading bitmap.");

        // Length of scanline (aligned to 16 bits)
        int lineLength = ((bmBitCount * bmWidth + 15) / 16) * 2;

        // The scanlines must fit into the source range
        long pixelBytes = (((long) bmBitCount * bmWidth + 15) / 16) * 2 * bmHeight;

        if (bmWidth == 0 || bmHeight == 0 || pixelBytes > (long) end - startLoc)
            throw new FormatException2("Error reading bitmap.");

        // Create image
        BufferedImage image = new BufferedImage(bmWidth, bmHeight, BufferedImage.TYPE_3BYTE_BGR);

        switch (bmBitCount)
        {
        case 1:
        case 2:
        case 4:
        {
            // Indexed-color bitmaps
            int pixelsInByte = 8 / bmBitCount;
            int paletteSize = 1 << bmBitCount;
            int[] palette = new int[ paletteSize ];

            // Create grayscale palette
            for (int i = 0; i < paletteSize; i++)
            {
                int c = (int)((255.0 * i) / (paletteSize - 1) + 0.5);
                palette[i] = (c | (c << 8) | (c << 16));
            }

            // Decode scanlines
            int shiftCount = 8 - bmBitCount;

            for (int y = 0; y < bmHeight; y++)
            {
                int lineBlock = 0; // pixels left in block
                int p = startLoc;
                byte block = 0; // temp variable
                int index = 0; // result

                // Decode pixels
                for (int x = 0; x < bmWidth; x++)
                {
                    // in new block
                    if (lineBlock == 0)
                    {
                        lineBlock = pixelsInByte;
                        block = buffer[p];
                        p++;
                    }

                    index = ((block & 0xFF) >> shiftCount);
                    image.setRGB(x, y, palette[ index ]);
                    block = (byte)(block << bmBitCount);
                    lineBlock--;
                }

                startLoc = startLoc + lineLength;
            }
            break;
        }

        case 8:
            for (int y = 0; y < bmHeight; y++)
            {
                int p = startLoc;

                for (int x = 0; x < bmWidth; x++)
                {
                    int index = buffer[p] & 0xFF;
                    image.setRGB(x, y, index | (index << 8) | (index << 16));
                    p++;
                }
                startLoc = startLoc + lineLength;
            }
            break;
        case 16:
            for (int y = 0; y < bmHeight; y++)
            {
                int p = startLoc;

                for (int x = 0; x < bmWidth; x++)
                {
                    int index = (int) BinaryIo.readShort(buffer, p);

                    // Convert format to 24 bpp
                    int r = (int)(((index & 31) / 31.0) * 255.0 + 0.5); // 0x0000001F
                    index = index >> 5;
                    int g = (int)(((index & 31) / 31.0) * 255.0 + 0.5); // 0x0000001F
                    index = index >> 5;
                    int b = (int)(((index & 31) / 31.0) * 255.0 + 0.5); // 0x0000001F
                    image.setRGB(x, y, r | (g << 8) | (b << 16));
                    p += 2;
                }

                startLoc = startLoc + lineLength;
            }
            break;
        case 24:
        case 32:
            int bmBytesPerPixel = bmBitCount / 8;
            for (int y = 0; y < bmHeight; y++)
            {
                int p = startLoc;
                for (int x = 0; x < bmWidth; x++, p += bmBytesPerPixel)
                {
                    image.setRGB(x, y, BinaryIo.readInt(buffer, p) & 0xffffff);
                }

                startLoc = startLoc + lineLength;
            }
            break;
        default:
            throw new FormatException2("Error reading bitmap: unknown pixel format.");
        }

        this.image = image;
        this.length = startLoc - posStart;
        // Copy DIB
        this.data = new byte[this.length];
        for (int i = 0; i < this.data.length; i++)
            this.data[i] = buffer[posStart++];

        return this.length;
    }

    // Reads a raw bitmap as follows:
    // Size - 2 bytes (ignored)
    // Width - 2 bytes
    // Height - 2 bytes
    // 2 bytes (ignored)
    // 1 byte (ignored)
    // Bits per pixel - 1 byte
    // Data - scanlines aligned to 16 bits
    /**
     * Read raw bitmap.
     *
     * @param buffer
     *            byte[] buffer
     * @param start
     *            int start
     * @param end
     *            int end
     * @return int
     * @throws FormatException2
     *             TheFormatException2
     */
    public int readRawBitmap(byte[] buffer, int start, int end)
        throws FormatException2
    {
        int posStart = start;

        if (end - start < 16)
        {
            image = null;
            length = 0;
            data = null;
            return 0;
        }

        // Read bitmap header
        int p = start;
        BinaryIo.readShort(buffer, p); // cbSize - ignored
        p += 2;
        int cx = BinaryIo.readShort(buffer, p);
        p += 2;
        int cy = BinaryIo.readShort(buffer, p);
        p += 2;
        BinaryIo.readShort(buffer, p); // cPlanes - ignored
        p += 2;
        p++;
        int cBitCount = buffer[ p++ ];

        if (cx < 0 || cy < 0 || cBitCount <= 0)
            throw new FormatException2("Error reading bitmap.");

        // Source scanline length (aligned to 16 bits)
        int lineSize = ((cBitCount * cx + 15) / 16) * 2;

        // The scanlines must fit into the source range
        if ((long) p + (long) lineSize * cy > end)
            throw new FormatException2("Error reading bitmap.");

        // DIB scanline length (aligned to 32 bits)
        int pixelInfoSize = ((cBitCount * cx + 31) / 32) * 4;

        // Color table length
        int colorTableLength = 0;

        // We will create a BMP (not DIB) with 'palette as usual'
        if (cBitCount < 16)
        {
            // Add color table to the info header size
            colorTableLength = (1 << cBitCount) * 4;
        }

        int headerLength = FILE_HEADER_SIZE + 40 + colorTableLength;
        int dataLength = headerLength + pixelInfoSize * cy;

        // Allocate data and make new BMP
        data = new byte[dataLength];

        // Length without file header
        length = dataLength - FILE_HEADER_SIZE;

        writeFileHeader(headerLength);
        writeInfoHeader(40, cx, cy, cBitCount, COMPRESSION_RGB, pixelInfoSize * cy, 0, 0);

        // Copy scanlines, realigning them to 32 bits
        int imageHeight = cy;

        for (int y = 0; y < imageHeight; y++)
        {
            System.arraycopy(buffer, p + lineSize * y, data, headerLength + pixelInfoSize * y, lineSize);
        }

        return (p + lineSize * cy) - posStart;
    }

    /**
     * Gets the buffered image.
     *
     * @param bmpData
     *            byte[] bmp data
     * @return BufferedImage
     */
    static BufferedImage getBufferedImage(byte[] bmpData)
    {
        return decodeImage(bmpData, null);
    }

    // Creates buffered image from supported format
    /**
     * Decode image.
     *
     * @param data
     *            byte[] data
     * @param format
     *            int[] format
     * @return BufferedImage
     */
    static BufferedImage decodeImage(byte[] data, int[] format)
    {
        BufferedImage image = null;
        ColorModel colorModel = null;
        int bitmapOffset = BinaryIo.readInt(data, 10);

        // Get color information
        int p = FILE_HEADER_SIZE;
        int infoSize = BinaryIo.readInt(data, p);
        int bitCount, alphaMask = 0, redMask = 0, greenMask = 0, blueMask = 0;
        int width, height, compression;

        if (infoSize == 12)
        {
            width = BinaryIo.readShort(data, p + 4);
            height = BinaryIo.readShort(data, p + 6);
            bitCount = BinaryIo.readShort(data, p + 10);
            compression = COMPRESSION_RGB;
        }
        else
        {
            width = BinaryIo.readInt(data, p + 4);
            height = BinaryIo.readInt(data, p + 8);
            bitCount = BinaryIo.readShort(data, p + 14);
            compression = BinaryIo.readInt(data, p + 16);
            BinaryIo.readInt(data, p + 32); // color count, not used

            if (infoSize > 40 || compression == COMPRESSION_BITFIELDS)
            {
                redMask = BinaryIo.readInt(data, p + 40);
                greenMask = BinaryIo.readInt(data, p + 44);
                blueMask = BinaryIo.readInt(data, p + 48);
                if (infoSize > 52)
                    alphaMask = BinaryIo.readInt(data, p + 52);
            }
        }

        int absHeight = Math.abs(height);

        // Save image format
        if (format != null)
            format[0] = compression;

        // Decode BMP
        switch (compression)
        {
        case COMPRESSION_RGB:
            int lineSize = ((bitCount * width + 31) / 32) * 4;

            if (!isPixelDataInRange(data, bitmapOffset, lineSize, width, absHeight, bitCount))
                return null;

            if (bitCount == 1)
            {
                // Create two-element palette
                int colors = 2;
                byte[] palette = new byte [colors * 3 + 3];
                p = 0;

                // Write palette colors
                for (int i = 0; i < 3; i++)
                {
                    int o = FILE_HEADER_SIZE + infoSize + i * 4;
                    palette[ p++ ] = data[ o + 2 ];
                    palette[ p++ ] = data[ o + 1 ];
                    palette[ p++ ] = data[ o ];
                }

                // Create indexed image
                colorModel = new IndexColorModel(bitCount, colors, palette, 0, false);
                image = createIndexedImage(colorModel, width, height, data, bitmapOffset, bitCount, lineSize);
            } 
            else if (bitCount <= 8)
            {
                // Create palette
                int offset = bitmapOffset - (FILE_HEADER_SIZE + infoSize);
                int colors = offset / 4;
                byte[] palette = new byte[colors * 3 + 3];
                p = 0;

                // Write palette colors
                for (int i = 0; i < colors; i++)
                {
                    int o = FILE_HEADER_SIZE + infoSize + i * 4;
                    palette[ p ] = data[ o + 2 ];
                    p++;
                    palette[ p ] = data[ o + 1 ];
                    p++;
                    palette[ p ] = data[ o ];
                    p++;
                }

                colorModel = new IndexColorModel(bitCount, colors, palette, 0, false);
                image = createIndexedImage(colorModel, width, height, data, bitmapOffset, bitCount, lineSize);
            }
            
            else if (bitCount == 16)
            {
                return convertToPngImage(createDirectImage(width, height, data, bitmapOffset, bitCount, 0x7C00,
                        0x03E0, 0x001F, alphaMask, lineSize));
            }
            else if (bitCount == 24)
            {
                colorModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
                    false, false, Transparency.OPAQUE, DataBuffer.TYPE_BYTE);
                image = createIndexedImage(colorModel, width, height, data, bitmapOffset, bitCount, lineSize);
            }
            else
            {
                return convertToPngImage(createDirectImage(width, height, data, bitmapOffset, bitCount, 0xFF0000, 0xFF00,
                        0xFF, 0, lineSize));
            }
            break;

        case COMPRESSION_BITFIELDS: // Bitfields
            // Recalculate line size
            lineSize = (width * bitCount + 31) / 32 * 4;

            if (!isPixelDataInRange(data, bitmapOffset, lineSize, width, absHeight, bitCount))
                return null;

            image = createDirectImage(width, height, data, bitmapOffset, bitCount, redMask, greenMask,
                blueMask, alphaMask, lineSize);

            return convertToPngImage(image);

        case COMPRESSION_JPEG: // JPEG
        case COMPRESSION_PNG: // PNG
            try
            {
                image = ImageIO.read(new ByteArrayInputStream(data, bitmapOffset, data.length - bitmapOffset));
            }
            catch (IOException e)
            {
            }
            
            return image;
        }

        if (colorModel != null && colorModel instanceof IndexColorModel)
            image = convertToPngImage(image);

        return image;
    }

    private static boolean isPixelDataInRange(byte[] data, int offset, int lineSize, int width, int height,
        int bitCount)
    {
        return width > 0 && height > 0 && bitCount > 0 && lineSize > 0 && offset >= 0
            && (long) width * bitCount <= (long) lineSize * 8
            && (long) offset + (long) lineSize * height <= data.length;
    }

    private static BufferedImage convertToPngImage(BufferedImage image)
    {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try
        {
            ImageIO.write(image, "png", bos);

            bos.write(0);
            bos.write(0);
            bos.write(0);
            bos.write(0);
            image = ImageIO.read(new ByteArrayInputStream(bos.toByteArray()));
        }
        catch (IOException e)
        {
        }
        catch (IndexOutOfBoundsException e)
        {
        }

        return image;
    }

    // Create indexed image from data of less than 16 bpp
    /**
     * Creates the indexed image.
     *
     * @param colorModel
     *            ColorModel color model
     * @param width
     *            int width
     * @param height
     *            int height
     * @param data
     *            byte[] data
     * @param offset
     *            int offset
     * @param bitCount
     *            int bit count
     * @param lineSize
     *            int line size
     * @return BufferedImage
     */
    private static BufferedImage createIndexedImage(ColorModel colorModel, int width, int height,
        byte[] data, int offset, int bitCount, int lineSize)
    {
        int absHeight = Math.abs(height);
        int pixelSize = ((width * bitCount + 15) / 16) * 2 * absHeight * 4;
        byte[] data32 = new byte [(pixelSize + 3) / 4 ];

        // bottom-up
        int p, nextLine;
        if (height > 0)
        {
            p = offset + (absHeight - 1) * lineSize;
            nextLine = -lineSize;
        }
        else               
        {
            p = offset;
            nextLine = lineSize;
        }

        int px, x, y, i;

        if (bitCount <= 8)
        {
            px = 0;
            int lineLength = (width * bitCount + 7) / 8;

            for (y = 0; y < absHeight; y++)
            {
                for (x = 0, i = p; x < lineLength; x++)
                {
                    data32[px++] = data[i++];
                }

                p += nextLine;
            }
        }
        
        else if (bitCount == 16)
        {
            px = 0;

            for (y = 0; y < absHeight; y++)
            {
                for (x = 0, i = p; x < width; x++)
                {
                    data32[px++] = data[i + 1];
                    data32[px++] = data[i];
                    i += 2;
                }

                p += nextLine;
            }
        }
        else if (bitCount == 24)
        {
            px = 0;

            for (y = 0; y < absHeight; y++)
            {
                for (x = 0, i = p; x < width; x++)
                {
                    data32[px++] = data[i + 2];
                    data32[px++] = data[i + 1];
                    data32[px++] = data[i];
                    i += 3;
                }

                p += nextLine;
            }
        }
        else if (bitCount == 32)
        {
            px = 0;
            for (y = 0; y < absHeight; y++)
            {
                for (x = 0, i = p; x < width; x++)
                {
                    data32[px++] = data[i + 3];
                    data32[px++] = data[i + 2];
                    data32[px++] = data[i + 1];
                    data32[px++] = data[i];
                    i += 4;
                }

                p += nextLine;
            }
        }

        // Create DataBuffer
        DataBufferByte dbb = new DataBufferByte(data32, data32.length);

        // Create SampleModel
        SampleModel sm = colorModel.createCompatibleSampleModel(width, absHeight);

        // Create the raster
        WritableRaster raster = WritableRaster.createWritableRaster(sm, dbb, null);

        // Create the image
        return new BufferedImage(colorModel, raster, false, null);
    }

    // Create direct color image
    /**
     * Creates the direct image.
     *
     * @param width
     *            int width
     * @param height
     *            int height
     * @param data
     *            byte[] data
     * @param offset
     *            int offset
     * @param bitCount
     *            int bit count
     * @param rMask
     *            int r mask
     * @param gMask
     *            int g mask
     * @param bMask
     *            int b mask
     * @param aMask
     *            int a mask
     * @param lineSize
     *            int line size
     * @return BufferedImage
     */
    private static BufferedImage createDirectImage(int width, int height,
        byte[] data, int offset,
        int bitCount,
        int rMask, int gMask, int bMask, int aMask,
        int lineSize)
    {
        boolean hasAlpha = aMask != 0;

        int absHeight = Math.abs(height);
        int p, nextLine;

        // bottom-up
        if (height > 0)
        {
            p = offset + (absHeight - 1) * lineSize;
            nextLine = -lineSize;
        }
        else               
        {
            p = offset;
            nextLine = lineSize;
        }

        // Create ColorModel
        ColorModel colorModel = hasAlpha ? (ColorModel)( new DirectColorModel(bitCount, rMask, gMask, bMask,
                aMask)) : (ColorModel)( new DirectColorModel(bitCount, rMask, gMask, bMask));

        int px, x, y, i;

        // Create data buffer 
        DataBuffer db = null;
        int bytesPerPixel = bitCount / 8;

        // Copy data and create data buffer depending on transfer type
        if (bitCount <= 8)
        {
            byte[] data8 = new byte[width * absHeight];
            px = 0;

            for (y = 0; y < absHeight; y++)
            {
                for (x = 0, i = p; x < width; x++)
                {
                    data8[px++] = data[i];
                    i += bytesPerPixel;
                }

                p += nextLine;
            }
            // Create byte data buffer
            db = new DataBufferByte(data8, data8.length);
        }
        else if (bitCount == 16)
        {
            short[] data16 = new short[width * absHeight];
            px = 0;

            for (y = 0; y < absHeight; y++)
            {
                for (x = 0, i = p; x < width; x++)
                {
                    data16[px++] = (short)(BinaryIo.readShort(data, i));
                    i += bytesPerPixel;
                }

                p += nextLine;
            }

            // Create ushort data buffer
            db = new DataBufferUShort(data16, data16.length);
        }
        else if (bitCount == 24)
        {
            int[] data32 = new int[width * absHeight];
            px = 0;

            for (y = 0; y < absHeight; y++)
            {
                for (x = 0, i = p; x < width; x++)
                {
                    data32[px++] = (data[i + 2] << 16) + (data[i + 1] << 8) + data[i];
                    i += bytesPerPixel;
                }

                p += nextLine;
            }

            // Create int data buffer
            db = new DataBufferInt(data32, data32.length);
        }
        else
        {
            if (bitCount == 32)
            {
                int[] data32 = new int[width * absHeight];
                px = 0;

                for (y = 0; y < absHeight; y++)
                {
                    for (x = 0, i = p; x < width; x++)
                    {
                        data32[px++] = BinaryIo.readInt(data, i);
                        i += bytesPerPixel;
                    }

                    p += nextLine;
                }

                // Create int data buffer
                db = new DataBufferInt(data32, data32.length);
            }
            else
            {    // Unsupported
                return null;
            }
        }

        // Create SampleModel
        SampleModel sampleModel = colorModel.createCompatibleSampleModel(width, absHeight);

        // Create the raster
        WritableRaster raster = WritableRaster.createWritableRaster(sampleModel, db, null);

        // Create the image
        return new BufferedImage(colorModel, raster, false, null);
    }

    /**
     * Gets the byte count as define by info header.
     *
     * @return int
     */
    public int getByteCount()
    {
        if (data == null)
            return 0;

        return length;
    }

    /**
     * Get length of the raw bitmap read using readRawBitmap.
     *
     * @return int
     */
    public int getRawLength()
    {
        if (data == null)
            return 0;

        return length;
    }

    /**
     * Gets the size of pixel buffer, excluding information header size and color table size.
     *
     * @return int
     */
    public int getPixelBufferSize()
    {
        if (data == null)
            return 0;

        int lineSize = ((BinaryIo.readShort(data, 28) * image.getWidth() + 15) / 16) * 2;

        return 10 + lineSize * image.getHeight();

    }

    /**
     * Get header size, including info header and color table.
     *
     * @return int
     */
    public int getHeaderSize()
    {
        if (data == null)
            return 0;

        return BinaryIo.readInt(data, 10) - FILE_HEADER_SIZE;
    }

    /**
     * Get pixel data length.
     *
     * @return int
     */
    public int getPixelDataLength()
    {
        if (data == null)
            return 0;

        int o = BinaryIo.readInt(data, 10);

        return length - o + FILE_HEADER_SIZE;
    }

    /**
     * Copy image to buffer, returns offset to the next free byte.
     *
     * @param buffer
     *            byte[] buffer
     * @param offset
     *            int offset
     * @return int
     */
    public int copyDibTo(byte[] buffer, int offset)
    {
        if (data == null)
            return offset;

        System.arraycopy(data, FILE_HEADER_SIZE, buffer, offset, length);

        return offset + length;
    }

    /**
     * Writes image to buffer, returns offset to the next free byte.
     *
     * @param buffer
     *            byte[] buffer
     * @param offset
     *            int offset
     * @return int
     */
    public int writeDibTo(byte[] buffer, int offset)
    {
        if (data == null)
            return offset;

        System.arraycopy(data, FILE_HEADER_SIZE, buffer, offset, length);

        return offset + length;
    }

    // Copies main header and pixel data from DIB converting it to core header and raw data.
    /**
     * Write core header.
     *
     * @param dest
     *            byte[] dest
     * @param offset
     *            int offset
     * @return int
     */
    public int writeCoreHeader(byte[] dest, int offset)
    {
        int startByte, endByte;

        // Write core header
        BinaryIo.writeShort(dest, offset, (short)(0)); // cbSize - ignored
        offset += 2;
        BinaryIo.writeShort(dest, offset, (short)(image.getWidth())); // cx
        offset += 2;

        // Set correct orientation
        int height = image.getHeight();
        BinaryIo.writeShort(dest, offset, (short)(height)); // cy
        offset += 2;
        int bpp = (int) BinaryIo.readShort(data, 28);
        int lineSize = ((bpp * image.getWidth() + 15) / 16) * 2;
        BinaryIo.writeShort(dest, offset, (short)(lineSize));    // line size
        offset += 2;
        offset++; // ignored
        dest[ offset++ ] = (byte)(bpp); // cBitCount

        // Copy scanlines, realigning them from 32 to 16 bits
        int pixelInfoSize = ((bpp * image.getWidth() + 31) / 32) * 4;
        startByte = getHeaderSize() + FILE_HEADER_SIZE;
        endByte = offset;

        for (int y = 0; y < height; y++)
            System.arraycopy(data, startByte + y * pixelInfoSize, dest, endByte + y * lineSize, lineSize);

        return offset;
    }

    /**
     * Equals.
     *
     * @param obj
     *            Object obj
     * @return boolean
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof BmpImage))
            return false;

        BmpImage bmp = (BmpImage)(obj);

        if (length != bmp.length)
            return false;

        for (int n = 0; n < length; n++)
        {
            if (data[n] != bmp.data[n] || n + FILE_HEADER_SIZE < Math.min(data.length, bmp.data.length)
                && data[n + FILE_HEADER_SIZE] != bmp.data[n + FILE_HEADER_SIZE])
                return false;
        }

        return true;
    }

    /**
     * Hash code.
     *
     * @return int
     */
    @Override
    public int hashCode()
    {
        if (hashCache == 0)
        {
            int h = 0;

            for (int i = 0; i < length; i++)
                h = 31 * h + data[i];

            hashCache = h;
        }

        return hashCache;
    }

    /**
     * Gets the image.
     *
     * @return BufferedImage
     */
    public BufferedImage getImage()
    {
        if (image == null)
        {
            try
            {
                image = ImageIO.read(new ByteArrayInputStream(data));
            }
            catch (Exception e)
            {
            }

            if (image == null)
            {
                try
                {
                    image = getBufferedImage(data);
                }
                catch (Exception e)
                {
                }
            }
        }

        return image;
    }

    /**
     * Sets the image.
     *
     * @param value
     *            BufferedImage value
     */
    public void setImage(BufferedImage value)
    {
        image = value;
    }

    /**
     * Gets the data.
     *
     * @return byte[]
     */
    public byte[] getData()
    {
        return data;
    }
}
