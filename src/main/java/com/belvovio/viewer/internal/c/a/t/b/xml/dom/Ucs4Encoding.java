package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

/**
 * Encoding for UCS-4 in Little Endian byte order.
 */
public class Ucs4Encoding extends UnicodeEncodingBase
{
    /**
     * Initializes a new instance of the {@link Ucs4Encoding} class.
     */
    public Ucs4Encoding()
    {
        // This is the only variant whose codec is Utf32LeDecoder.
        super();
        codec = new Utf32LeDecoder();
    }

    /**
     * Gets the name of the current {@link Ucs4Encoding}.
     */
    @Override
    public String getName()
    {
        return "ucs-4";
    }

    /**
     * Returns a byte array containing the BOM of the current {@link Ucs4Encoding}.
     */
    @Override
    public byte[] getPreamble()
    {
        // A new array on every call; these are the same four bytes that Utf32LeDecoder reads low
        // byte first.
        return new byte[]
        {
            (byte)0xFF, (byte)0xFE, (byte)0x00, (byte)0x00
        };
    }
}
