/*
 * Base for records that carry embedded image bytes. readInternal checks the image header to pick a
 * concrete subclass; other images are decoded with RasterBitmap and either kept as TIFF or
 * re-encoded as PNG. If decoding throws ArgumentException2, the error is rethrown or, when
 * fallbacks are allowed, recordType selects the subclass that keeps the raw bytes. The body is
 * laid out as property bytes, one flags byte, then the data.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.b.NotSupportedException2;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.c.a.s.c.util.ImageHeaderReader;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public abstract class OfficeRecord extends BinaryRecord
{
    /**
     * Single byte written between the property bytes and the data; the constructor starts it at
     * -1.
     */
    private byte flags;

    /**
     * code is passed to the base constructor and also set as the header record type.
     */
    OfficeRecord(int code, short type)
    {
        super(code, (byte) 0);
        getHeader().setRecordType(code);
        getHeader().setInstance(type);
        setFlags((byte) -1);
    }

    public final byte getFlags()
    {
        return flags;
    }

    public final void setFlags(byte value)
    {
        flags = value;
    }

    /**
     Reads the specified reader.

     @param reader
     The reader.
     @return
     The record read from the image data.
     */
    public static OfficeRecord read(BufferStream reader)
    {
        // With fallbacks off, a decoding failure is rethrown, so the recordType of 1 is never
        // consulted.
        return readInternal(reader, false, 1);
    }

    public static OfficeRecord readOrFallback(BufferStream reader, int recordType)
    {
        // return fallbacks instead of throwing exceptions
        return readInternal(reader, true, recordType);
    }

    /**
     Reads the specified reader.

     @param reader
     The reader.
     @param allowFallbacks
     Return fallbacks instead of throwing exceptions.
     @param recordType
     The record type created when the image cannot be converted.
     @return
     The record read from the image data.
     */
    private static OfficeRecord readInternal(BufferStream reader, boolean allowFallbacks,
            int recordType)
    {
        OfficeRecord ret = null;

        // check if there is a known image format inside
        ImageHeaderReader reader2 = new ImageHeaderReader(reader);
        // Stays true unless the header is recognised with format 0, 1 or 2.
        boolean checkFallback = true;
        if (reader2.readHeader())
        {
            int format = reader2.getFormat();
            // Any other recognised format takes the same decoding path as an unreadable header.
            if (format == 0 || format == 1
                    || format == 2)
            {
                if (format == 0)
                {
                    ret = new EnvironmentContainer();
                }
                else if (format == 2 || format == 1)
                {
                    ret = new GroupChild();
                }

                // The whole stream becomes the data, the properties are derived from it, and the
                // header length is set to the property byte count plus one for the flags byte.
                ret.setData(reader.toArray());
                ret.setPropertiesFromBytes(ret.getData());
                ret.getHeader().setLength(ret.getProperties().toByteArray().length + 1);

                checkFallback = false;
            }
        }

        // no directly usable image format detected? try to convert the image
        if (checkFallback)
        {
            // GroupChild is the default result; it is replaced with InfoRecord only for TIFF.
            ret = new GroupChild();

            // keep TIFF images as they are, convert other images to PNG
            try
            {
                // Rewinds the stream so the bitmap decoder starts at the first byte, whatever the
                // header check consumed.
                reader.setPosition(0L);
                RasterBitmap bitmap = new RasterBitmap(reader);
                if (StyleGuid.areEqual(bitmap.getRawFormat().getGuid(), ImageFormat2.getTiff().getGuid()))
                {
                    ret = new InfoRecord();
                    ret.setData(reader.toArray());
                }
                else
                {
                    // The bitmap is re-encoded as PNG into a fresh buffer, which is closed before
                    // its bytes are taken.
                    BufferStream writer = new BufferStream();
                    bitmap.writeTo(writer, ImageFormat2.getPng());
                    writer.close();

                    ret.setData(writer.toArray());
                }
                bitmap.dispose();

                ret.setPropertiesFromBytes(ret.getData());
                ret.getHeader().setLength(ret.getProperties().toByteArray().length + 1);
            }
            catch (ArgumentException2 e)
            {
                // the image could not be read: rethrow or fall back to the requested record type
                if (!allowFallbacks)
                {
                    throw e;
                }

                CommonUtil.ignoreException(e);
                // 5 gives EnvironmentContainer, 6 GroupChild, 7 FallbackRecord and 17 InfoRecord;
                // any other type throws, e.g. readOrFallback(stream, 1) on an unreadable image.
                switch (recordType)
                {
                    case 5:

                        ret = new EnvironmentContainer();
                        break;

                    case 6:

                        ret = new GroupChild();
                        break;

                    case 7:
                    {
                        ret = new FallbackRecord();
                        break;
                    }
                    case 17:
                    {
                        ret = new InfoRecord();
                        break;
                    }
                    default:
                        throw new NotSupportedException2();
                }

                // The fallback keeps the original, unconverted bytes.
                ret.setData(reader.toArray());
                ret.setPropertiesFromBytes(ret.getData());
                ret.getHeader().setLength(ret.getProperties().toByteArray().length + 1);
            }
        }

        return ret;
    }

    @Override
    public byte[] getBytes()
    {
        byte[] data;
        // For code index 7, the stored data is wrapped by BitmapWrapper on every call; other codes
        // return the stored array.
        if (getCodeIndex() == 7)
        {
            data = BitmapWrapper.wrapDibAsBitmap(getData());
        }
        else
        {
            data = getData();
        }

        return data;
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        // The property block is read first, then the flags byte, mirroring writeBody.
        copyPropertiesTo(readProperties(reader).toProperties());

        setFlags(reader.readByte());
        int offset = 1;

        // Instance bit 0x01 marks 16 extra bytes after the flags. They are skipped, and the bit is
        // cleared so the header no longer announces bytes that writeBody does not emit.
        if ((getHeader().getInstance() & 0x01) > 0)
        {
            reader.readBytes(16);
            offset += 16;
            getHeader().setInstance((short) (getHeader().getInstance() & (~0x01)));
        }

        // Data length is the header length minus 16 minus offset; e.g. length 1000 with bit 0x01
        // set gives offset 17 and 967 data bytes.
        setData(reader.readBytes(getHeader().getLength() - 16 - offset));
    }

    @Override
    public void writeBody(RecordWriter writer)
    {
        writer.writeBytes(getProperties().toByteArray());

        writer.writeByte(getFlags());

        writer.writeBytes(getData());
    }

    @Override
    public int getDataSize()
    {
        // Sums the property bytes, the flags byte and the data, in the same order that writeBody
        // writes them.
        return getProperties().toByteArray().length + 1 + // flags
                getData().length;
    }
}
