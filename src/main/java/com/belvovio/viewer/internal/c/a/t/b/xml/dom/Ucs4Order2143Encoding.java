package com.belvovio.viewer.internal.c.a.t.b.xml.dom;

/**
 * An object for encoding Unicode 4 characters in the unusual byte order of the transmission for 2143.
 */
public class Ucs4Order2143Encoding extends UnicodeEncodingBase
{
    /**
     * Initializes a new instance of the {@link Ucs4Order2143Encoding} class.
     */
    public Ucs4Order2143Encoding()
    {
        // Installs the 2143-order decoder as codec.
        super();
        codec = new Ucs4Order2143Decoder();
    }

    @Override
    public String getName()
    {
        return "ucs-4 (order 2143)";
    }

    @Override
    public byte[] getPreamble()
    {
        // A new array on every call; this preamble must stay distinct from the other three UCS-4
        // orders.
        return new byte[]
        {
            (byte)0x00, (byte)0x00, (byte)0xFF, (byte)0xFE
        };
    }
}
