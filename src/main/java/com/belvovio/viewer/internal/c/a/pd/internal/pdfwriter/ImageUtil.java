/*
 * Static helpers that turn image bytes into an encoded image. Bytes that pass a structural check
 * for their detected format (JPEG markers, PNG chunk order, or the TIFF reader's support test) are
 * returned unchanged. Anything else is decoded into a RasterImage2 and re-encoded by
 * encodeImageSource. normalizeImage drives this flow, and isKnownFormat picks the check from the
 * code that TextShaperFactory.detectFormat returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pdfwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.RasterImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TextShaperFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging2.TiffReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TextUtils;

public class ImageUtil 
{
    /**
     * Private constructor, since the class holds only static methods.
     */
    private ImageUtil()     {
    }

    public static byte[] encodeImageSource(RasterImage2 image) 
    {
        MemoryStream2 stream = new MemoryStream2();
        try
        {
            // Image types 4, 5 and 8 are saved in their own type, type 7 is saved as type 5, and
            // any other type goes through saveAsFormatQuality with quality 100.
            switch (image.getImageType())
            {
                case 4:
                case 5:
                case 8:
                    image.saveWithFormat(stream, image.getImageType());
                    break;
                case 7:
                    image.saveWithFormat(stream, 5);
                    break;
                default:
                    image.saveAsFormatQuality(stream, 100);
                    break;
            }

            return TextUtils.toByteArray(stream);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    public static byte[] normalizeImage(byte[] source) 
    {
        // Bytes that pass the check are returned as the same array, not a new one.
        if (isKnownFormat(source))
        {
            return source;
        }

        try
        {
            RasterImage2 image = new RasterImage2(source);
            try
            {
                return encodeImageSource(image);
            }
            finally
            {
                if (image != null)
                {
                    image.dispose();
                }
            }
        }
        catch (ArgumentException2 ignored)   {
        }

        return TextUtils.emptyByteArray();
    }

    private static boolean isKnownFormat(byte[] imageBytes)     {
        // Only detector codes 4, 5 and 8 can count as known, and each is then checked against the
        // bytes themselves, so a matching code alone is not enough.
        switch (TextShaperFactory.detectFormat(imageBytes))
        {
            case 4:
                return isJpeg(imageBytes);
            case 5:
                return isPng(imageBytes);
            case 8:
                return isValidImage(imageBytes);
            default:
                return false;
        }
    }

    public static boolean isJpeg(byte[] bytes) 
    {
        MemoryStream2 stream = new MemoryStream2(bytes);
        try
        {
            BinaryReader reader = new BinaryReader(stream);
            // The first two bytes are read and skipped without being checked.
            reader.readUInt16();

            int marker = reader.readUInt16();
            while (true)
            {
                // A marker from 0xFFC0 to 0xFFCF, other than 0xFFC4 and 0xFFCC, met before any
                // listed application marker makes the bytes unknown, so normalizeImage re-encodes
                // them.
                if ((marker & 0xFFFF & 0xFFF0) == 0xFFC0 && (marker & 0xFFFF) != 0xFFC4 && (marker & 0xFFFF) != 0xFFCC)
                {
                    return false;
                }

                switch (marker)
                {
                    case (int)0xFFE0: // APP0 JFIF
                    case (int)0xFFE1: // APP1 EXIF
                    case (int)0xFFE2: // APP2 ICC_PROFILE
                    case (int)0xFFED: // APP13
                    case (int)0xFFEE: // APP14
                        return true;
                }

                // A JPEG segment length counts its own two bytes, so a length of 0x0010 moves the
                // stream 14 bytes forward to the next marker.
                int skip = reader.readUInt16() & 0xFFFF;
                stream.seek((long) skip - 2, 1);
                marker = reader.readUInt16();
            }
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    public static boolean isPng(byte[] imageBytes) 
    {
        MemoryStream2 stream = new MemoryStream2(imageBytes);
        try
        {
            BinaryReader reader = new BinaryReader(stream);
            long length;

            // Reading starts after the 8-byte PNG signature, which is not compared.
            stream.setPosition(8);
            boolean start = true;
            String firstChunkName = "";
            String lastChunkName = "";

            // Each pass reads a 4-byte length and a 4-byte type, then skips the data plus the
            // 4-byte CRC; for a 13-byte IHDR the seek is 17. The loop stops once fewer than 8
            // bytes remain.
            while (stream.getPosition() <= stream.getLength() - 8)
            {
                length = reader.readUInt32();
                String cn = StringHelper.fromBytes(reader.readBytes(4));

                if (start)
                {
                    firstChunkName = cn;
                    start = false;
                }

                lastChunkName = cn;

                // The mask makes the 32-bit length unsigned before it is used as a seek offset.
                stream.seek(((length & 0xFFFFFFFFL) + 4), 1);
            }

            // Only the first and last chunk names decide the result; the chunks between them are
            // not validated.
            return "IHDR".equals(firstChunkName) && "IEND".equals(lastChunkName);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }

    public static boolean isValidImage(byte[] bytes) 
    {
        return new TiffReader(bytes).isSupported();
    }
}
