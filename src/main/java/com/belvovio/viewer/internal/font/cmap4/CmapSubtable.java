package com.belvovio.viewer.internal.font.cmap4;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderWriter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.CryptoProvider;
import com.belvovio.viewer.internal.font.table2.GlyphMap;
import com.belvovio.viewer.internal.font.table2.HmtxTable;
import com.belvovio.viewer.internal.font.table2.Serializer;

// <summary>
// Base class for characters to glyph mapping.
// </summary>
public class CmapSubtable
{
    // <value>
    // The platform identifier.
    // </value>
    private int platformId;

    // <value>
    // The platform specific encoding identifier.
    // </value>
    private int encodingId;

    // <value>
    // Reference to binary data source.
    // </value>
    private Serializer fontTables;

    public CmapSubtable(Serializer fontTables)
    {
        this.fontTables = fontTables;
    }

    public CmapSubtable(int platformId, int encondingId, Serializer fontTables)
    {
        this(fontTables);
        this.platformId = platformId;
        this.encodingId = encondingId;
    }

    public Serializer getFontTables()
    {
        return fontTables;
    }

    // <summary>
    // Gets the platform identifier.
    // </summary>
    public int getPlatformId()
    {
        return platformId;
    }

    // <summary>
    // Gets the platform specific encoding identifier.
    // </summary>
    public int getEncodingId()
    {
        return encodingId;
    }

    // <summary>
    // Reads cmap subtable data.
    // </summary>
    // <param name="reader">Binary data source.</param>
    public void readData(ByteOrderReader reader)
    {
    }

    public void writeData(ByteOrderWriter writer)
    {
    }


    // <summary>
    // Gets glyph index for the specified character code.
    // </summary>
    // <param name="charCode">Char code.</param>
    // <returns>
    // Glyph index.
    // </returns>
    public int getGlyphIndex(char charCode)
    {
        return 0;
    }

    // <summary>
    // Collects all available char to glyph mappings.
    // </summary>
    // <param name="metrics">The horizontal metrics for the glyphs.</param>
    // <returns>
    // Glyph map.
    // </returns>
    public GlyphMap collectCharMappings(HmtxTable metrics)
    {
        return null;
    }

    // False only for platform 3 with encoding 4, which is mapped through the big5 encoding.
    public boolean isNotBig5()
    {
        return ((platformId & 0xFFFF) != 3 || (encodingId & 0xFFFF) != 4);
    }

    public byte[] encodeChar(char charCode)
    {
        if ((platformId & 0xFFFF) == 3 && (encodingId & 0xFFFF) == 4)
        {
            CryptoProvider big5Encoding = CryptoProvider.getEncoding("big5");
            byte[] buffer = CryptoProvider.getUnicode().getBytes(new char[] {charCode});
            return CryptoProvider.convert(CryptoProvider.getUnicode(), big5Encoding, buffer);
        }
        else
            return ByteConverter2.getBytesInt16((short)charCode);
    }
}
