/*
 * Returns image bytes unchanged when their detected type is 5, 6 or 67 and the matching structural
 * check passes. Anything else is decoded with ConditionalOperand and re-encoded through
 * encodeStream, with an empty array if that fails. The checks walk the JPEG marker segments or the
 * PNG chunks in a ByteStream, or defer to NumericField.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ImageFormatHelper;
import com.belvovio.viewer.internal.system.io.ByteStream;
import com.belvovio.viewer.internal.util.Collections2;
import com.belvovio.viewer.internal.util.ConditionalOperand;
import com.belvovio.viewer.internal.util.StreamUtils;

public class ImageFormatUtil
{
    private ImageFormatUtil()
    {
    }

    public static byte[] toSupportedFormat(byte[] data)
        throws Exception
    {
        if (isAlreadySupported(data))
        {
            return data;
        }
        try
        {
            ConditionalOperand image = new ConditionalOperand(data);
            try
            {
                return encodeStream(image);
            }
            finally
            {
                if (image != null)
                {
                    image.dispose();
                }
            }
        }
        catch (Exception ex)
        {
        }
        // Every decode or encode exception ends up here, so callers get
        // Collections2.emptyByteArray() instead of an exception.
        return Collections2.emptyByteArray();
    }

    public static byte[] encodeStream(ConditionalOperand image)
        throws Exception
    {
        ByteStream imageStream = new ByteStream();
        // Types 5, 6 and 67 keep their own type, 66 is saved as type 6, and every other type goes
        // through saveWithQuality at quality 100.
        switch (image.getImageType())
        {
        case 5:
        case 6:
        case 67:
            image.save(imageStream, image.getImageType());
            break;
        case 66:
            image.save(imageStream, 6);
            break;
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        default:
            image.saveWithQuality(imageStream, 100);
        }

        return StreamUtils.readAndClose(imageStream, false);
    }

    private static boolean isAlreadySupported(byte[] data)
        throws Exception
    {
        // Only types 5, 6 and 67 can pass; the rest fall through to false, which sends the data to
        // re-encoding.
        switch (ImageFormatHelper.detectImageType(data))
        {
        case 5:
            return isJpeg(data);
        case 6:
            return isPng(data);
        case 67:
            return isGif(data);
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 7:
        case 66:
        default:
        }
        return false;
    }

    /**
     * Precondition, asserted: data already matched isJpegData. Returns true at the first listed
     * APPn marker and false at a qualifying frame marker found before one.
     */
    public static boolean isJpeg(byte[] data)
        throws Exception
    {
        assert (ImageMetricsReader.isJpegData(data));
        ByteStream rawData = new ByteStream(data);
        try
        {
            BinaryReader reader = new BinaryReader(rawData);
            // Skips the leading two-byte start marker.
            reader.readUInt16();

            int state = reader.readUInt16();
            do
            {
                // a frame marker other than 0xFFC4 and 0xFFCC reached before any APPn segment
                if (((state & 0xFFFF & 0xFFF0) == 65472) && (
                    ((state & 0xFFFF) != 65476) && ((state & 0xFFFF) != 65484)))
                {
                    return false;
                }
                switch (state)
                {
                case 65504:
                case 65505:
                case 65506:
                case 65517:
                case 65518:
                    return true;
                }
                // The segment length counts its own two bytes, so seeking length - 2 from the
                // current position lands on the next marker.
                rawData.seek((reader.readUInt16() & 0xFFFF) - 2, 1);
                state = reader.readUInt16();
            }
            while (true);
        }
        finally
        {
            if (rawData != null)
            {
                rawData.close();
            }
        }
    }

    /**
     * Precondition, asserted: data matched isPngData. Passes only when the first chunk read is
     * IHDR and the last one read is IEND.
     */
    public static boolean isPng(byte[] data)
        throws Exception
    {
        assert (ImageMetricsReader.isPngData(data));
        ByteStream rawData = new ByteStream(data);
        try
        {
            BinaryReader reader = new BinaryReader(rawData);
            // Skips the 8-byte PNG signature.
            rawData.setPosition(8L);

            String firstChunk = "";
            String lastChunk = "";
            // Continues while a full 8-byte chunk header still fits.
            for (boolean first = true; rawData.getPosition() <= rawData.getLength() - 8L; )
            {
                long length = reader.readLong();
                String chunkType = new String(reader.readBytes(4));

                if (first)
                {
                    firstChunk = chunkType;
                    first = false;
                }
                lastChunk = chunkType;
                // Skips the chunk data plus its 4-byte CRC; the mask treats the length as
                // unsigned.
                rawData.seek((length & 0xFFFFFFFFL) + 4L, 1);
            }
            return ("IHDR".equals(firstChunk)) && ("IEND".equals(lastChunk));
        }
        finally
        {
            if (rawData != null)
            {
                rawData.close();
            }
        }
    }

    /**
     * Precondition, asserted: data matched isGifData; NumericField decides validity.
     */
    public static boolean isGif(byte[] data)
        throws Exception
    {
        assert (ImageMetricsReader.isGifData(data));
        return new NumericField(data).isValid();
    }
}
