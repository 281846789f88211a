package com.belvovio.viewer.internal.font.cmap4;

import com.belvovio.viewer.internal.collections7.Dictionary2;
import com.belvovio.viewer.internal.core.lib.system.engine.helpers.ByteOrderReader;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ByteConverter2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.lib.port.shared.truetype.FontTableSet;
import com.belvovio.viewer.internal.font.table2.GlyphEntry;
import com.belvovio.viewer.internal.font.table2.GlyphMap;
import com.belvovio.viewer.internal.font.table2.HmtxTable;
import com.belvovio.viewer.internal.font.table2.LongHorMetric;
import com.belvovio.viewer.internal.font.table2.Serializer;
import com.belvovio.viewer.internal.reflection4.Container2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

// <summary>
// The cmap subtable: Mixed 16-bit and 8-bit coverage, used for legacy multi-byte encodings.
// </summary>
public class HighByteCmapSubtable extends CmapSubtable
{
	// <value>
	// Variable-length array of SubHeader records.
	// Array that maps high bytes to subHeaders: value is subHeader index × 8.
	// Array containing subarrays used for mapping the low byte of 2-byte characters.
	// Stream offset at which the glyph index array starts.
	// </value>
	private SubHeader[] subHeaders;
	private int[] subHeaderKeys = new int[256];
	private int[] glyphIndexArray;
	private long glyphArrayBase;

	public HighByteCmapSubtable(int platformId, int encodingId, Serializer fontTables)
	{
		super(platformId, encodingId, fontTables);
	}

	@Override
	public void readData(ByteOrderReader reader)
	{
		// two leading header fields are skipped
		reader.readUInt();
		reader.readUInt();
		Dictionary2<Integer, Object> subHeaderKeySet = new Dictionary2<Integer, Object>();
		for (int i = 0; i < subHeaderKeys.length; i++)
		{
			subHeaderKeys[i] = reader.readUInt() & 0xFFFF;
			subHeaderKeySet.set_Item(subHeaderKeys[i], null);
		}
		subHeaders = ((SubHeader[])(BaseArray.unwrap(BaseArray.createInstance(TypeHelper.getTypeInfo(SubHeader.class),
				subHeaderKeySet.size()))));
		glyphArrayBase = reader.getStream().getLength() - 1;
		long glyphArrayLength = 0;
		for (int i = 0; i < subHeaders.length; i++)
		{
			subHeaders[i] = new SubHeader();
			subHeaders[i].firstCode = reader.readUInt();
			subHeaders[i].entryCount = reader.readUInt();
			subHeaders[i].idDelta = reader.readShort();
			subHeaders[i].idRangeOffset = reader.readUInt();
			subHeaders[i].glyphOffset = reader.getStream().getPosition() - 2;
			long value = subHeaders[i].glyphOffset + (subHeaders[i].idRangeOffset & 0xFFFF);
			long val = subHeaders[i].glyphOffset + (subHeaders[i].idRangeOffset & 0xFFFF) + (subHeaders[i].entryCount & 0xFFFF) * 2;
			if (value < glyphArrayBase)
				glyphArrayBase = value;
			if (val > glyphArrayLength)
				glyphArrayLength = val;
		}
		glyphIndexArray = new int[((int)(glyphArrayLength - glyphArrayBase)) / 2];
		reader.getStream().seek(glyphArrayBase, 0);
		for (int i = 0; i < glyphIndexArray.length; i++)
		{
			glyphIndexArray[i] = reader.readUInt();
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
		byte highByte;
		byte lowByte;
		byte[] bytes = isNotBig5() ? ByteConverter2.getBytesInt16((short)charCode) : encodeChar(charCode);
		lowByte = highByte = bytes[0];
		int highByteIndex = 0;
		if (bytes.length > 1)
		{
			highByteIndex = subHeaderKeys[highByte & 0xFF] / 8;
			if (highByteIndex == 0)
				lowByte = highByte;
			else
				lowByte = bytes[1];
		}

		SubHeader subHeader = subHeaders[highByteIndex].copy();
		if ((subHeader.firstCode & 0xFFFF) <= (lowByte & 0xFF) &&
				(lowByte & 0xFF) < (subHeader.firstCode & 0xFFFF) + (subHeader.entryCount & 0xFFFF))
		{
			int result = this.glyphIndexArray[(int)(subHeader.glyphOffset + (subHeader.idRangeOffset & 0xFFFF)
					- glyphArrayBase) / 2 + ((lowByte & 0xFF) - (subHeader.firstCode & 0xFFFF))] & 0xFFFF;
			if (result != 0)
				result = (result + (subHeader.idDelta)) % 65536;
			return result;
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
		for (char i = '\0'; i <= '\uffff'; i++)
		{
			int glyphIndex = getGlyphIndex(i);
			if (glyphIndex > 0)
			{
				LongHorMetric horMetric = metrics.getMetric(glyphIndex).copy();
				GlyphEntry glyphEntry = new GlyphEntry(i, glyphIndex, horMetric.advanceWidth & 0xFFFF, horMetric.leftSideBearing);
				map.addGlyph(glyphEntry);
				if (glyphEntry.getGlyphIndex() == 0)
					map.setDefaultGlyph(glyphEntry);
			}
			// the char counter would wrap around after 0xFFFF
			if (i >= '\uffff')
				break;
		}
		return map;
	}

	// <summary>
	// Auxiliary class to define segment header.
	// </summary>
	public static class SubHeader extends Container2
	{
		// <value>
		// First valid low byte for this SubHeader.
		// Number of valid low bytes for this SubHeader.
		// Delta added to the glyph index.
		// Offset of this SubHeader's part of the glyph index array.
		// Stream position at which the offset is measured.
		// </value>
		public int firstCode;
		public int entryCount;
		public short idDelta;
		public int idRangeOffset;
		public long glyphOffset;

		public void copyTo(SubHeader obj)
		{
			obj.firstCode = firstCode;
			obj.entryCount = entryCount;
			obj.idDelta = idDelta;
			obj.idRangeOffset = idRangeOffset;
			obj.glyphOffset = glyphOffset;
		}

		public SubHeader copy()
		{
			SubHeader copiedObj = new SubHeader();
			copyTo(copiedObj);
			return copiedObj;
		}

		@Override
		public Object clone()
		{
			return copy();
		}

		private boolean matches(SubHeader other)
		{
			return other.firstCode == this.firstCode && other.entryCount == this.entryCount &&
					other.idDelta == this.idDelta && other.idRangeOffset == this.idRangeOffset &&
					other.glyphOffset == this.glyphOffset;
		}

		@Override
		public boolean equals(Object obj)
		{
			assert obj != null;
			if (ObjectUtils.referenceEquals(null, obj))
				return false;
			if (ObjectUtils.referenceEquals(this, obj))
				return true;
			return obj instanceof SubHeader && matches((SubHeader)obj);
		}

		@Override
		public Object Clone()
		{
			return copy();
		}
	}

}
