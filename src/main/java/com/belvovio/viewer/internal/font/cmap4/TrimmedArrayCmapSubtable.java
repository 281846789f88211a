package com.belvovio.viewer.internal.font.cmap4;

import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;
import com.belvovio.viewer.internal.core.lib.port.shared.truetype.FontTableSet;
import com.belvovio.viewer.internal.font.table2.GlyphEntry;
import com.belvovio.viewer.internal.font.table2.GlyphMap;
import com.belvovio.viewer.internal.font.table2.HmtxTable;
import com.belvovio.viewer.internal.font.table2.LongHorMetric;
import com.belvovio.viewer.internal.font.table2.Serializer;

// <summary>
// The cmap subtable: trimmed table mapping with 16-bit first character code and entry count.
// </summary>
public class TrimmedArrayCmapSubtable extends CmapSubtable
{
	// <value>
	// Character code corresponding to the first entry in the array of glyph index values.
	// Number of char codes covered by the trimmed array.
	// Array of glyph indices corresponding to the character codes covered by this subtable.
	// </value>
	private int firstCode;
	private int entryCount;
    private int[] glyphIdArray;

    public TrimmedArrayCmapSubtable(int platformId, int encodingId, Serializer fontTables)
	{
		super(platformId, encodingId, fontTables);
	}

	@Override
	public void readData(ByteOrderReader reader)
	{
		// two leading header fields are skipped
		reader.readUInt();
        reader.readUInt();
        firstCode = reader.readUInt();
        entryCount = reader.readUInt();
        glyphIdArray = new int[entryCount & 0xFFFF];
        for (int i = 0; i < (entryCount & 0xFFFF); i++)
        {
            glyphIdArray[i] = reader.readUInt();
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
		if (charCode >= (firstCode & 0xFFFF) && charCode < (firstCode & 0xFFFF) + (entryCount & 0xFFFF))
            return (int)glyphIdArray[charCode - (firstCode & 0xFFFF)] & 0xFFFF;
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
		for (char i = (char)(firstCode & 0xFFFF); i <= (firstCode & 0xFFFF) + (entryCount & 0xFFFF); i++)
        {
            int glyphIndex = getGlyphIndex(i);
            if (glyphIndex != 0)
            {
                LongHorMetric horMetric = metrics.getMetric(glyphIndex).copy();
                GlyphEntry glyphEntry = new GlyphEntry(i, glyphIndex, horMetric.advanceWidth & 0xFFFF, horMetric.leftSideBearing);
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
