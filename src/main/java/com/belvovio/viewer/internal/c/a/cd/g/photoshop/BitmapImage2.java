/*
 * Decodes a binary bitmap record into one int per pixel, and can rebuild such a record from
 * pixels. The parsing constructor reads a fixed header, walks the channel blocks through
 * readPixelBlock, and interleaves the decoded channels into a 4-byte-per-pixel buffer. It keeps
 * the consumed prefix of the input as the encoded form, then unpacks the buffer into ints. The
 * other direction is setImage, then encodeImage, then splitChannels, which rebuilds the encoded
 * bytes from the pixels and patches the length field at the end. The fields bounds, pixels and
 * encoded are shared by both paths and are kept consistent by them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.core.imaging.psd.RecordStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.imaging.psd.format.bitmaps.BitmapException;
import com.belvovio.viewer.internal.core.imaging.psd.format.buffers.ByteArrays;
import com.belvovio.viewer.internal.codec.deflate.RleStream;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayCopy;
import com.belvovio.viewer.internal.core.imaging.psd.format.raster2.ByteConverter2;

/**
 * Performs the decoding of a bitmap.
 */
public class BitmapImage2
{
    /**
     * Image rectangle. After either constructor or setImage, its width times height equals
     * pixels.length.
     */
    private Rectangle2 bounds;
    private final int version;
    private short formatCode;
    private final int bitCount;
    private int[] pixels;
    /**
     * Serialized record bytes. The parsing constructor stores the part of the input it consumed.
     * setImage replaces it with the output of encodeImage.
     */
    private byte[] encoded;

    /**
     * Default constructor. Creates a 4x1 image whose first pixel is black.
     */
    public BitmapImage2()
    {
        this.bounds = new Rectangle2();
        this.version = 3;
        this.bitCount = 24;
        Rectangle2 newBounds = new Rectangle2(0, 0, 4, 1);
        // Goes through setImage so that encoded is produced at once. version and bitCount are
        // assigned first because encodeImage writes them.
        this.setImage(new int[] { -16777216, -1, -1, -1 }, newBounds);
    }

    /**
     * Creates an instance.
     */
    public BitmapImage2(byte[] data, short formatCode)
    {
        this.formatCode = formatCode;

        int cur = 0;
        // Header layout: a 4-byte version, a 4-byte int that is read and discarded, 16 bytes of
        // bounds, and a 4-byte bit count. cur is 28 when the first channel block starts.
        this.version = ByteConverter2.readInt(data, cur);
        cur += 4;
        ByteConverter2.readInt(data, cur);
        cur += 4;

        this.bounds = readBounds(data, cur);
        cur += 16;

        this.bitCount = ByteConverter2.readInt(data, cur);
        cur += 4;

        int iChanCount = blockCountFor(this.formatCode);

        int imagePixelCount = pixelCount(this.bounds);

        // Four bytes per pixel. pixelCount has already rejected bounds whose w*h*4 exceeds
        // Integer.MAX_VALUE, so this product fits in an int.
        byte[] argb = new byte[imagePixelCount * 4];

        this.pixels = new int[imagePixelCount];

        for (int i = 0; i <= iChanCount - 1; i++)
        {
            // Each block begins with an 8-byte header whose second int is the block length. The
            // sum is widened to long so that a cur near Integer.MAX_VALUE cannot wrap past the
            // check.
            if (cur < 0 || (long) cur + 8 > data.length)
            {
                throw new BitmapException("Channel block header exceeds the data");
            }

            int blockLength = ByteConverter2.readInt(data, cur + 4);

            // A zero length marks an empty block. It is skipped as 32 bytes, which matches the
            // 32-byte zero blocks that encodeImage writes.
            if (blockLength == 0)
            {
                // empty block
                cur += 32;
            }
            else if (i <= iChanCount - 3)
            {
                // Only blocks with i <= iChanCount - 3 are decoded: i = 0, 1 and 2 when there are
                // 5 blocks, and i = 0 and 1 when there are 4. The one-element array lets
                // readPixelBlock hand back the advanced offset together with its Pair.
                int[] offsetHolder = new int[] { cur };
                com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair red = readPixelBlock(data, blockLength, offsetHolder);
                cur = offsetHolder[0];
                byte[] red1 = (byte[]) red.getFirst();
                // A block carries its own bounds. Their area must fit both the image and the
                // decoded buffer before the copy loop indexes either one.
                int rlen0 = ((Rectangle2) red.getSecond()).getWidth() * ((Rectangle2) red.getSecond()).getHeight();
                if (rlen0 > imagePixelCount || rlen0 > red1.length)
                {
                    throw new BitmapException("Channel block is larger than the image");
                }

                // channels fill the pixel bytes from index 2 downwards
                for (int p = 0; p < rlen0; p++)
                {
                    // Channel i goes to byte 2 - i of each 4-byte group. For example, p = 1 and i
                    // = 0 write argb[6], and p = 1 and i = 2 write argb[4].
                    argb[(p * 4) + (2 - i)] = red1[p];
                }
            }
        }

        // A 24-byte tail follows the channel blocks unless formatCode is 7. This is the same size
        // that extraSizeFor gives encodeImage.
        int iTail = 24;
        if (this.formatCode == 7)
        {
            iTail = 0;
        }

        cur += iTail;

        if (cur < 0 || cur > data.length)
        {
            throw new BitmapException("Bitmap data is truncated");
        }

        // encoded becomes a copy of data[0..cur), exactly the bytes this constructor parsed,
        // including the tail.
        this.encoded = new byte[cur];
        System.arraycopy(data, 0, this.encoded, 0, cur);

        // Sets the fourth byte of every pixel group to 255, whatever the input held there. No
        // channel block writes that byte.
        for (int index = 0; index < argb.length; ++index)
        {
            if (index % 4 == 3)
            {
                argb[index] = (byte) 255;
            }
        }

        // Packs each 4-byte group into one int, so argb.length bytes yield imagePixelCount ints.
        ByteArrays.INSTANCE.unpackToInts(argb, 0, this.pixels, 0, argb.length);
    }

    /**
     * Gets the pixels.
     */
    public final int[] getPixels()
    {
        // Returns the stored array itself. Changing it does not refresh encoded; only setImage
        // re-encodes.
        return this.pixels;
    }

    public final int getEncodedLength()
    {
        return this.encoded.length;
    }

    /**
     * Requires the rectangle's area to equal the array length; for example, 4x1 bounds need
     * exactly 4 pixels. It stores bounds and pixels through copy and copyInts, then re-encodes so
     * that encoded matches the new image.
     */
    public final void setImage(int[] pix, Rectangle2 dimensions)
    {
        if (dimensions.getWidth() * dimensions.getHeight() != pix.length)
        {
            throw new BitmapException("Pixels array length must be equal to bounds area");
        }

        this.bounds = dimensions.copy();
        this.pixels = ArrayCopy.copyInts(pix);
        this.encodeImage();
    }

    public final byte[] getEncoded()
    {
        return this.encoded;
    }

    /**
     * Decodes one channel block at headerOffset[0]. After the 8-byte block header come an int
     * (discarded), 16 bytes of bounds, a value at +28 (discarded), a compression flag byte at +30,
     * and the pixel data from +31. It returns one byte per pixel of the block's bounds, plus those
     * bounds. It also moves headerOffset[0] to the next block.
     */
    private static com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair<byte[], Rectangle2> readPixelBlock(byte[] data, int compressedLen,
                                                                                                     int[] headerOffset)
    {
        // The 23 bytes after the 8-byte header are a 4-byte int, 16 bytes of bounds, 2 bytes at
        // +28 and the flag byte at +30.
        int rleOffsets = 8 + 15;

        // compressedLen must cover those 23 bytes, and the whole block must end inside data. The
        // sum is widened to long so that it cannot overflow.
        if (compressedLen < rleOffsets || headerOffset[0] < 0
                || (long) headerOffset[0] + 8 + compressedLen > data.length)
        {
            throw new BitmapException("Channel block exceeds the data");
        }

        ByteConverter2.readInt(data, headerOffset[0] + 8);

        Rectangle2 dimensions = readBounds(data, headerOffset[0] + 12);

        ByteConverter2.readValue(data, headerOffset[0] + 28);

        // compression flag
        boolean bRLE = com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter.convert(data[headerOffset[0] + 30]);
        int pixCount = pixelCount(dimensions);

        if (bRLE)
        {
            // The length table takes height * 2 bytes and must fit inside the block.
            if ((long) compressedLen - rleOffsets - ((long) dimensions.getHeight() * 2) < 0)
            {
                throw new BitmapException("Channel block is too short");
            }
        }
        else if (compressedLen - rleOffsets > pixCount)
        {
            throw new BitmapException("Channel block is larger than its bounds");
        }

        // One byte per pixel of the block's bounds. A raw payload shorter than pixCount leaves the
        // remaining bytes zero.
        byte[] pixbuff = new byte[pixCount];

        if (bRLE)
        {
            // The RLE payload length is compressedLen - 23 - 2*height. For example, compressedLen
            // 100 and height 10 give 57 bytes.
            byte[] rleData = new byte[compressedLen - rleOffsets - (dimensions.getHeight() * 2)];

            // skip the block header and the per-row lengths
            System.arraycopy(data, headerOffset[0] + 8 + rleOffsets + (dimensions.getHeight() * 2),
                    rleData, 0, rleData.length);

            com.belvovio.viewer.internal.io.file.ByteStream bsBuffer =
                    new com.belvovio.viewer.internal.io.file.ByteStream(rleData);
            RecordStream rdcBuffer = new RecordStream(bsBuffer.toInputStream());
            rdcBuffer.setPosition(0);

            // Decompresses exactly pixCount bytes into pixbuff. The finally block closes the
            // stream even when decoding throws.
            RleStream rlc = new RleStream(rdcBuffer, rleData.length);
            try
            {
                rlc.read(pixbuff, 0, pixCount);
            }
            finally
            {
                rlc.close();
            }
        }
        else
        {
            System.arraycopy(data, headerOffset[0] + 8 + rleOffsets, pixbuff, 0, compressedLen - rleOffsets);
        }

        // Moves past the 8-byte header and compressedLen bytes, to where the next block header
        // starts.
        headerOffset[0] += 8 + compressedLen;

        return new com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair<byte[], Rectangle2>(pixbuff, dimensions);
    }

    /**
     * Splits each pixel into three byte planes taken from bits 16-23, 8-15 and 0-7, ignoring the
     * top byte. For example, 0xFF102030 gives 0x10, 0x20 and 0x30. Plane i fills block i, which
     * the decoder maps back to byte 2 - i.
     */
    private byte[][] splitChannels()
    {
        byte[][] bImageChannels = new byte[3][]; // first index = 0/R, 1/G, 2/B

        int sz = this.bounds.getWidth() * this.bounds.getHeight();

        //// create all buffers
        for (int i = 0; i < 3; i++)
        {
            bImageChannels[i] = new byte[sz];
        }

        int[] pixels = this.getPixels();

        for (int i = 0; i < pixels.length; i++)
        {
            bImageChannels[0][i] = (byte) ((this.pixels[i] >> 16) & 0xff);
            bImageChannels[1][i] = (byte) ((this.pixels[i] >> 8) & 0xff);
            bImageChannels[2][i] = (byte) ((this.pixels[i]) & 0xff);
        }

        return bImageChannels;
    }

    private static int blockCountFor(short formatCode)
    {
        return formatCode == 7 ? 4 : 5;
    }

    /**
     * Must stay equal to iTail in the parsing constructor, or encoded output would not round-trip.
     */
    private static int extraSizeFor(short formatCode)
    {
        return formatCode == 7 ? 0 : 24;
    }

    /**
     * Writes the header with a zero length placeholder, three uncompressed channel blocks tagged 1
     * and sized pixCount + 23, and two 32-byte zero blocks that the decoder treats as empty. The
     * tail follows, then it seeks back to offset 4 and writes the measured size. With a 24-byte
     * tail, a 1x1 image gives 28 + 3*32 + 64 + 20 = 208 for the size field, followed by 4 more
     * bytes.
     */
    private void encodeImage()
    {
        com.belvovio.viewer.internal.io.file.ByteStream ms = new com.belvovio.viewer.internal.io.file.ByteStream();
        RecordStream writer = new RecordStream(ms, true);
        try
        {
            final int startPos = (int) writer.getPosition();
            writer.write(ByteConverter2.toBytes(this.version));
            writer.write(ByteConverter2.toBytes(0)); //// length
            writeBounds(writer);
            writer.write(ByteConverter2.toBytes(this.bitCount));

            byte[][] colorPlanes = this.splitChannels();

            int w = this.bounds.getWidth();
            int h = this.bounds.getHeight();
            int pixCount = w * h;

            for (int i = 0; i < 3; i++)
            {
                writer.write(ByteConverter2.toBytes(1));
                // The 23 counts the block's own int 8, 16 bytes of bounds, the short 8 and the
                // flag byte, matching rleOffsets in readPixelBlock.
                writer.write(ByteConverter2.toBytes(pixCount + 23)); ///23 = sizeof internal header
                writer.write(ByteConverter2.toBytes(8));

                writeBounds(writer);

                writer.write(ByteConverter2.toBytes((short) 8)); // headerDepth - bit per pixel

                // This is the flag byte that readPixelBlock reads at +30 to choose between RLE and
                // raw copying.
                writer.write(new byte[] { 0x00 });
                writer.write(colorPlanes[i]);
            }

            byte[] trailer = new byte[32];

            for (int index = 0; index < 2; ++index)
            {
                writer.write(trailer);
            }

            int tailSize = extraSizeFor(this.formatCode);
            // The tail is split: tailSize - 4 bytes are written before the size is measured and
            // the last 4 after. A 24-byte tail gives 20 and then 4, so iDataSize leaves out the
            // final 4 bytes. A tail of 0 writes nothing either time.
            int tailLead = Math.max(0, tailSize - 4);
            writer.write(new byte[tailLead]);

            //// rewrite 2nd DWORD (len)
            int iDataSize = (int) writer.getPosition() - startPos;
            writer.write(new byte[tailSize - tailLead]);
            // Offset 4 holds the length placeholder written right after the version.
            writer.setPosition(startPos + 4);
            writer.write(ByteConverter2.toBytes(iDataSize));

            this.encoded = writer.toBytes();
        }
        finally
        {
            writer.close();
        }
    }

    /**
     * Rejects negative sizes, and any size whose byte buffer (w*h*4) would exceed
     * Integer.MAX_VALUE. For example, 30000 x 20000 gives 2.4e9 bytes, which throws.
     */
    private static int pixelCount(Rectangle2 dimensions)
    {
        int w = dimensions.getWidth();
        int h = dimensions.getHeight();
        if (w < 0 || h < 0 || (long) w * h * 4 > Integer.MAX_VALUE)
        {
            throw new BitmapException("Invalid bitmap bounds");
        }

        return w * h;
    }

    /**
     * Stored order is top, left, bottom, right, and width and height are derived as differences.
     * For example, 0, 0, 1, 4 read as a 4x1 rectangle.
     */
    private static Rectangle2 readBounds(byte[] data, int offset)
    {
        int top = ByteConverter2.readInt(data, offset);
        int left = ByteConverter2.readInt(data, offset + 4);
        int bottom = ByteConverter2.readInt(data, offset + 8);
        int right = ByteConverter2.readInt(data, offset + 12);
        return new Rectangle2(left, top, right - left, bottom - top);
    }

    /**
     * Uses the same top, left, bottom, right order that readBounds expects, so encoded bounds read
     * back unchanged.
     */
    private void writeBounds(RecordStream writer)
    {
        writer.write(ByteConverter2.toBytes(this.bounds.getTop()));
        writer.write(ByteConverter2.toBytes(this.bounds.getLeft()));
        writer.write(ByteConverter2.toBytes(this.bounds.getBottom()));
        writer.write(ByteConverter2.toBytes(this.bounds.getRight()));
    }
}
