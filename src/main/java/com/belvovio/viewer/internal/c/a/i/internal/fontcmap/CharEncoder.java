/*
 * Holds a font table and a major/minor version pair, and turns one char into bytes according to
 * that version. Version 3.4 encodes the char with the default encoding and converts those bytes
 * into the big5 encoding. Every other version writes the char as a 16-bit integer. isLegacyVersion
 * and encodeChar make the same version test, so changing one means changing the other.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fontcmap;

import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.charsets.Encodings;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.FontTable;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.GlyphCollection;
import com.belvovio.viewer.internal.c.a.i.internal.fonttable.HorizontalMetrics;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;

public class CharEncoder
{
    private FontTable context;
    /**
     * Only the low 16 bits take part in version tests, so 0x10003 here counts as major version 3.
     */
    private int majorVersion;
    private int minorVersion;

    public CharEncoder(FontTable context)
    {
        this.context = context;
    }

    public CharEncoder(int majorVersion, int minorVersion, FontTable context)
    {
        this(context);

        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
    }

    FontTable getContext()
    {
        return this.context;
    }

    public int getMajorVersion()
    {
        return this.majorVersion;
    }

    public void setMajorVersion(int version)
    {
        this.majorVersion = version;
    }

    public int getMinorVersion()
    {
        return this.minorVersion;
    }

    public void setMinorVersion(int version)
    {
        this.minorVersion = version;
    }

    public void applyStyle(BinaryReader reader)
    {
    }

    public void applyLayout(BinaryWriter writer)
    {
    }

    void setSize(int width, int height)
    {
    }

    public GlyphCollection openReader(HorizontalMetrics headers)
    {
        return null;
    }

    // Versions are compared as unsigned 16-bit values; only 3.4 uses the Big5 mapping
    boolean isLegacyVersion()
    {
        // True for every pair except 3.4; for example 3.0 or 2.4 give true, while 65539.4 gives
        // false because 65539 & 0xffff is 3.
        return (majorVersion & 0xffff) != 3 || (minorVersion & 0xffff) != 4;
    }

    /**
     * Returns big5 bytes for version 3.4 and a 16-bit integer encoding otherwise; the test is the
     * negation of isLegacyVersion.
     */
    byte[] encodeChar(char charCode)
    {
        byte[] res;

        if ((majorVersion & 0xffff) == 3 &&
                (minorVersion & 0xffff) == 4)
        {
            Encoding2 encoding = Encodings.getEncoding("big5");
            // The char is first turned into bytes in the default encoding, because convert takes
            // bytes in a source encoding and re-encodes them into the target.
            byte[] bytes = Encoding2.getDefault().getBytes(new char[] {charCode});
            res = Encoding2.convert(Encoding2.getDefault(), encoding, bytes);
        }
        else
        {
            // The cast to short keeps all 16 bits of the char; values above 0x7FFF become negative
            // shorts with the same bit pattern.
            res = ByteConverter2.getBytesInt16((short)charCode);
        }

        return res;
    }

    public int getCharWidth(char charCode)
    {
        return 0;
    }
}
