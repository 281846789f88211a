package com.belvovio.viewer.internal.font.cmap4;

import com.belvovio.viewer.internal.core.lib.port.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;
import com.belvovio.viewer.internal.core.lib.port.shared.truetype.FontTableSet;
import com.belvovio.viewer.internal.font.table2.GlyphEntry;
import com.belvovio.viewer.internal.font.table2.GlyphMap;
import com.belvovio.viewer.internal.font.table2.HmtxTable;
import com.belvovio.viewer.internal.font.table2.LongHorMetric;
import com.belvovio.viewer.internal.font.table2.Serializer;

// <summary>
// The cmap subtable: trimmed array with 32-bit first character code and entry count.
// </summary>
public class TrimmedCmapSubtable extends CmapSubtable
{
	// <value>
	// Array of glyph indices corresponding to the character codes covered by this subtable.
	// Character code corresponding to the first entry in the array of glyph index values.
	// Number of char codes covered by the trimmed array.
	// </value>
	private int[] glyphIds;
	private long firstCode;
	private long entryCount;
	
	public TrimmedCmapSubtable(int platformId, int encodingId, Serializer fontTables)
	{
		super(platformId, encodingId, fontTables);
	}
	
	@Override
	public void readData(ByteOrderReader reader)
	{
		// two leading header fields are skipped
		reader.readLong();
        reader.readLong();
        firstCode = reader.readLong();
        entryCount = reader.readLong();
        long available = reader.getStream().getLength() - reader.getStream().getPosition();
        if ((entryCount & 0xFFFF_FFFFL) * 2 > available)
        {
            throw new InvalidOperationException2("Entry count exceeds the available subtable data.");
        }
        glyphIds = new int[(int)(entryCount & 0xFFFF_FFFFL)]; 
        for (int i = 0; i < (entryCount & 0xFFFF_FFFFL) ; i++)
        {
            glyphIds[i] = reader.readUInt();
        }
        super.readData(reader);
	}
	
	// <summary>
	// Gets glyph index for the specified character code.
	// </summary>
	// <param name="charCode">Char code.</param>
	// <returns>
	// Glyph index.
	// </returns>
	@Override
	public int getGlyphIndex(char charCode)
	{
		if (charCode >= (firstCode & 0xFFFF_FFFFL) && charCode < (firstCode & 0xFFFF_FFFFL) + (entryCount & 0xFFFF_FFFFL))
            return ((int)glyphIds[charCode - (int)(firstCode & 0xFFFF_FFFFL)] & 0xFFFF);
        return 0;
	}
	
	// <summary>
	// Collects all available char to glyph mappings.
	// </summary>
	// <param name="metrics">The horizontal metrics for the glyphs.</param>
	// <returns>
	// Glyph map.
	// </returns>
	@Override
	public GlyphMap collectCharMappings(HmtxTable metrics)
	{
		GlyphMap map = new GlyphMap(((FontTableSet)getFontTables()).getFontData());
		for (char i = (char)(int)(firstCode & 0xFFFF_FFFFL); i <= (firstCode & 0xFFFF_FFFFL) + (entryCount & 0xFFFF_FFFFL); i++)
        {
            int glyphIndex = getGlyphIndex(i);
            if (glyphIndex != 0)
            {
                LongHorMetric horMetric = metrics.getMetric(glyphIndex).copy();
                GlyphEntry glyphEntry = new GlyphEntry(i, glyphIndex, ((int)horMetric.advanceWidth & 0xFFFF), horMetric.leftSideBearing);
                map.addGlyph(glyphEntry);
                if (glyphEntry.getGlyphIndex() == 0)
                    map.setDefaultGlyph(glyphEntry);
            }
            if (i >= 0xFFFF)
                break;
        }
		return map;
	}
}
