/*
 * Reads, looks up, enumerates and writes a segmented character-to-glyph mapping, where each
 * segment covers a contiguous run of 16-bit codes ending at its end code. readData fills parallel
 * per-segment arrays from the stream. getGlyphIndex scans those arrays to map one code, and
 * collectCharMappings sends every code of every segment through getGlyphIndex to build a GlyphMap.
 * writeData emits the arrays in the order readData consumed them. initFromMap fills the same
 * fields from a map instead of a stream, with one single-code segment per entry.
 */
package com.belvovio.viewer.internal.font.cmap4;

import com.belvovio.viewer.internal.core.lib.port.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.collections7.KeyedCollection;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderWriter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.lib.port.shared.truetype.FontTableSet;
import com.belvovio.viewer.internal.font.table2.GlyphEntry;
import com.belvovio.viewer.internal.font.table2.GlyphMap;
import com.belvovio.viewer.internal.font.table2.HmtxTable;
import com.belvovio.viewer.internal.font.table2.LongHorMetric;
import com.belvovio.viewer.internal.font.table2.Serializer;

// <summary>
// The cmap subtable: Segment mapping to delta values (format 4).
// </summary>
public class SegmentCmapSubtable extends CmapSubtable
{
	// <value>
	// Number of segments.
	// End characterCode for each segment, last=0xFFFF.
	// Start character code for each segment.
	// Delta for all character codes in segment.
	// Offsets into glyphIdArray or 0
	// Glyph index array (arbitrary length)
	// Language field.
	// 2 × (2**floor(log2(segCount)))
	// log2(searchRange / 2)
	// 2 x segCount – searchRange
	// </value>
	private int segCount;
	/**
	 * The four per-segment arrays are parallel: index i in each describes the same segment, and
	 * each has segCount entries.
	 */
	private int[] endCodes;
	private int[] startCodes;
	private int[] idDeltas;
	private int[] idRangeOffsets;
	private int[] glyphIdArray;
	private int language;

	public int searchRange;
	public int entrySelector;
	public int rangeShift;
	private KeyedCollection<Integer, Integer> segments = new KeyedCollection<Integer, Integer>();
	
	public SegmentCmapSubtable(int platformId, int encodingId, Serializer fontTables)
	{
		super(platformId, encodingId, fontTables);
	}
	
	public int getSegmentCount()
	{
		return segCount;
	}
	
	public int[] getEndCodes()
	{
		return endCodes;
	}
	
	public int[] getStartCodes()
	{
		return startCodes;
	}

	@Override
	public void readData(ByteOrderReader reader)
	{
		// The glyph count below subtracts 16 header bytes, two more than this method reads, so
		// length also covers a format field that precedes the current stream position.
		int length = reader.readUInt() & 0xFFFF;
        language = reader.readUInt() & 0xFFFF;
        // The stream stores twice the segment count, so it is halved here.
        segCount = (reader.readUInt() & 0xFFFF) / 2 & 0xFFFF;
        searchRange = reader.readUInt() & 0xFFFF;
        entrySelector = reader.readUInt() & 0xFFFF;
        rangeShift = reader.readUInt() & 0xFFFF;
        endCodes = new int[segCount];
        for (int i = 0; i < endCodes.length; i++)
        {
            endCodes[i] = reader.readUInt() & 0xFFFF;
        }
        reader.readUInt(); // reservedPad
        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        for (int i = 0; i < startCodes.length; i++)
            startCodes[i] = reader.readUInt() & 0xFFFF;
        for (int i = 0; i < idDeltas.length; i++)
            idDeltas[i] = reader.readUInt() & 0xFFFF;
        for (int i = 0; i < idRangeOffsets.length; i++)
            idRangeOffsets[i] = reader.readUInt() & 0xFFFF;
        // the rest of the subtable is the glyph index array
        int glyphIdCount = ((length & 0xFFFF) - (16 + 8 * segCount)) / 2;
        // Whatever follows the header and the four arrays is the glyph array: length 48 with
        // segCount 2 leaves (48 - (16 + 16)) / 2 = 8 entries.
        glyphIdArray = new int[glyphIdCount];
        for (int i = 0; i < glyphIdCount; i++)
            glyphIdArray[i] = reader.readUInt() & 0xFFFF;
        super.readData(reader);

	}
	
	@Override
	public int getGlyphIndex(char charCode)
	{
		for (int i = 0; i < segCount; i++)
        {
            // The first segment whose end code is not below charCode is the only one that can hold
            // it; a start code above charCode means the code falls in a gap.
            if (charCode <= endCodes[i])
            {
                if (startCodes[i] > charCode)
                    return 0;
                // Deltas read from the stream are unsigned 16-bit values, so the modulo makes the
                // addition wrap: a stored delta of 65531 with code 100 gives 65631 % 65536 = 95,
                // the same as subtracting 5.
                if (idRangeOffsets[i] <= 0)
                {
                    // If the idRangeOffset is 0, the glyph index is (charCode + idDelta) mod 65536
                    return (idDeltas[i] + charCode) % 65536;
                }
                else
                {
                    // idRangeOffset is a byte offset from this segment's own slot in
                    // idRangeOffsets, and segCount - i slots lie between that slot and
                    // glyphIdArray; with segCount 3, i 1, offset 6 and charCode two past the
                    // start, the index is 3 + 2 - 2 = 3.
                    int glyphIdIndex = idRangeOffsets[i] / 2 + (charCode - startCodes[i]) - (segCount - i); // segCountX2-2x=2(segCount-x)
                    // A zero entry means no glyph; other entries get idDelta added with the same
                    // 16-bit wrap.
                    if (glyphIdIndex < glyphIdArray.length)
                        return glyphIdArray[glyphIdIndex] == 0 ? 0 : (glyphIdArray[glyphIdIndex] + idDeltas[i]) % 65536;
                }
            }
        }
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
		for (int i = 0; i < segCount; i++)
		{
			for (int k = startCodes[i]; k <= endCodes[i]; k++)
			{
				// Every code in the range is added, including those mapped to glyph 0, and code
				// 0xFFFF always gets glyph 0; the int counter reaches an end code of 0xFFFF
				// without wrapping.
				int glyphIndex = k < 65535 ? getGlyphIndex((char)k) : 0;
				LongHorMetric horMetric = metrics.getMetric(glyphIndex).copy();
				GlyphEntry glyphEntry = new GlyphEntry((char)k, glyphIndex, horMetric.advanceWidth & 0xFFFF, horMetric.leftSideBearing);
				map.addGlyph(glyphEntry);
				// Each glyph-0 entry replaces the previous default, so the last one in segment
				// order wins.
				if (glyphEntry.getGlyphIndex() == 0)
					map.setDefaultGlyph(glyphEntry);
			}
		}
		return map;
	}

	@Override
	public void writeData(ByteOrderWriter writer)
	{
		writer.writeShort(4); // this.Format 4
        // Same sum readData uses to size the glyph array: 16 header bytes, 8 per segment, 2 per
        // glyph entry.
        writer.writeShort(16+getSegmentCount()*8+BaseArray.wrap(glyphIdArray).getLength()*2); // this.Length 
        writer.writeShort(language);  // language
        writer.writeShort(getSegmentCount() * 2);  // this.SegCount * 2
        writer.writeShort(searchRange);  // this.SearchRange
        writer.writeShort(entrySelector);  // this.EntrySelector
        writer.writeShort(rangeShift);  // this.RangeShift
        writeArray(endCodes, writer); // EndCodes
        // Fills the reserved slot that readData skips between end and start codes.
        writer.writeShort(0);  // padding
        writeArray(startCodes, writer); // StartCodes
        writeArray(idDeltas, writer); // IdDeltas
        writeArray(idRangeOffsets, writer); // IdRangeOffsets 
        writeArray(glyphIdArray, writer); // GlyphIdArray
	}
	
	private static void writeArray(int[] array, ByteOrderWriter writer)
	{
		for (int val : array)
			writer.writeShort(val);
	}
	
	public void initFromMap(KeyedCollection<Integer, Integer> charToGlyph)
	{
		// Keys and values are read by position as parallel lists, and the last entry must map
		// 0xFFFF to glyph 0.
		int idx = charToGlyph.size() - 1;
        if (((Integer)charToGlyph.getKeys().get(idx)).intValue() != 0xFFFF)
        {
            throw new InvalidOperationException2("Last character is supposed to be the 0xffff (the missing character).");
        }
        if (((Integer)charToGlyph.getValues().get(idx)).intValue() != 0)
        {
            throw new InvalidOperationException2("Glyph index for the missing character is expected to be zero.");
        }
        segCount = (charToGlyph.size() & 0xFFFF);// number of rows in the segment table
	
	    // searchRange is twice the largest power of two not above segCount: for segCount 5 it is 2
	    // << 2 = 8, entrySelector is log2(4) = 2 and rangeShift is 10 - 8 = 2.
	    searchRange = 2<<(int)(MathHelper.floor(MathHelper.log(segCount)/MathHelper.log(2.0)));
	    entrySelector = (int)(MathHelper.log(searchRange/2.0) / MathHelper.log(2.0));
	    rangeShift= 2*segCount-searchRange;
	    
	    // preinitialise arrays with zeros
	    endCodes = new int[segCount];
        startCodes = new int[segCount];
        idDeltas = new int[segCount];
        idRangeOffsets = new int[segCount];
        // Every idRangeOffset stays zero, so lookups take the delta path and need no glyph array.
        glyphIdArray = new int[0];
	
	    for (int i = 0; i < charToGlyph.size(); i++)
	    {
	        int ccode = (Integer)charToGlyph.getKeys().get(i);
	        int offset = (Integer)charToGlyph.getValues().get(i);
	        endCodes[i] = ccode;
	        startCodes[i] = ccode;
	        // Each entry becomes a one-code segment whose delta alone yields the glyph, so code 65
	        // with glyph 36 gets delta -29, a negative value unlike those read from the stream.
	        idDeltas[i] = offset - ccode;
	    }
	}
}
