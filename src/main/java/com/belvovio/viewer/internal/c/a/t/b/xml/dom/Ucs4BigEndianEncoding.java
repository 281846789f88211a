/*
 * UCS-4 big-endian encoding that reports its name, returns the four-byte preamble 00 00 FE FF and
 * decodes through a Ucs4BigEndianDecoder held as the shared codec.
 */
package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

/**
 * An object for encoding Unicode 4 Big Endian characters.
 */
public class Ucs4BigEndianEncoding extends UnicodeEncodingBase
{
    public Ucs4BigEndianEncoding()
    {
        super();
        codec = new Ucs4BigEndianDecoder();
    }

    @Override
    public String getName()
    {
        return "ucs-4 (Bigendian)";
    }

    @Override
    public byte[] getPreamble()
    {
        return new byte[]
        {
            (byte)0x00, (byte)0x00, (byte)0xFE, (byte)0xFF
        };
    }
}
