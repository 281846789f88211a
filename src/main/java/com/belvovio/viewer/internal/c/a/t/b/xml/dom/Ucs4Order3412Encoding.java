package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

/**
 * An object for encoding, Unicode 4 characters in the unusual byte order of the transmission for 3412 .
 */
public class Ucs4Order3412Encoding extends UnicodeEncodingBase
{
    /**
     * Initializes a new instance of the {@code Ucs4Order3412Encoding} class.
     */
    public Ucs4Order3412Encoding()
    {
        // Installs the 3412-order decoder as codec.
        super();
        codec = new Ucs4Order3412Decoder();
    }

    @Override
    public String getName()
    {
        return "ucs-4 (order 3412)";
    }

    @Override
    public byte[] getPreamble()
    {
        // A new array on every call, so callers may modify it freely.
        return new byte[]
        {
            (byte)0xFE, (byte)0xFF, (byte)0x00, (byte)0x00
        };
    }
}
