/*
 * Parses and rewrites a table that starts with a fixed 32-byte header and, for version 0x00020000
 * only, a per-glyph list of name indices plus the custom glyph name strings. Indices below 258
 * refer to built-in names, and indices from 258 to 32767 point into glyphNames at index minus 258.
 * subsetGlyphs rewrites that list for a reduced glyph set so write then emits a consistent table;
 * versions other than 1.0, 2.0 and 3.0 throw.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font2;

import com.belvovio.viewer.internal.c.a.pd.internal.util.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.util.BitWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IndexMap;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

public class PostScriptTable extends FontTable
{
	public int version;
	public int italicAngle;
	public short underlinePosition;
	public short underlineThickness;
	public int fixedPitch;
	public int minMemType42;
	public int maxMemType42;
	public int minMemType1;
	public int maxMemType1;
	public static final int VERSION_1_0 = 0x00010000;
	public static final int VERSION_2_0 = 0x00020000;
	public static final int VERSION_2_5 = 0x00025000;
	public static final int VERSION_3_0 = 0x00030000;		
	public int numberOfGlyphs;
	public int[] glyphNameIndices;
	public GenericList<String> glyphNames;
	private static final int NUM_STANDARD_GLYPHS = 258;
		
	public PostScriptTable(BinaryReader reader)
	{
		this.version = reader.readInt32();
		this.italicAngle = reader.readInt32();
		this.underlinePosition = reader.readInt16();
		this.underlineThickness = reader.readInt16();
		this.fixedPitch = reader.readInt32();
		this.minMemType42 = reader.readInt32();
		this.maxMemType42 = reader.readInt32();
		this.minMemType1 = reader.readInt32();
		this.maxMemType1 = reader.readInt32();
		
		switch (this.version)
		{
			case VERSION_1_0:
			case VERSION_3_0:
				break;
			
			case VERSION_2_0:
				this.numberOfGlyphs = reader.readUInt16() & 0xFFFF;
				this.glyphNameIndices = new int[this.numberOfGlyphs];
	
				int nameIndexCount = 0;
				for (int i = 0; i < this.glyphNameIndices.length; i++)
				{
					int index = reader.readUInt16();
					this.glyphNameIndices[i] = index & 0xFFFF;
					// Values above 32767 are left out of the maximum, so they never add names to
					// read.
					if ((index & 0xFFFF) <= 32767)
					{
						nameIndexCount = MathHelper.max((index & 0xFFFF), nameIndexCount);
					}
				}
	
				// Indices 0, 3, 258 and 260 give a maximum of 260 and 260 - 258 + 1 = 3 names; a
				// maximum below 258 gives a negative count, clamped to 0.
				int minCount = nameIndexCount - NUM_STANDARD_GLYPHS + 1;
				if (minCount < 0)
				{
					minCount = 0;
				}
	
				this.glyphNames = new GenericList<String>(minCount);
				for (int j = 0; j < minCount; j++)
				{
					this.glyphNames.addItem(readGlyphName(reader));
				}
	
				break;
			
			default:
				throw new InvalidOperationException2("Unexpected PostScript table version.");
		}
	}
	
	@Override
	public void write(BitWriter writer)
	{
		writer.writeInt(this.version);
		writer.writeInt(this.italicAngle);
		writer.writeShort(this.underlinePosition);
		writer.writeShort(this.underlineThickness);
		writer.writeInt(this.fixedPitch);
		writer.writeInt(this.minMemType42);
		writer.writeInt(this.maxMemType42);
		writer.writeInt(this.minMemType1);
		writer.writeInt(this.maxMemType1);

		switch (this.version)
		{
			case VERSION_1_0:
			case VERSION_3_0:
				break;
			
			case VERSION_2_0:
				// Written as stored, so after a subset this is the mapped glyph count, matching
				// the rebuilt index array.
				writer.writeShort(this.numberOfGlyphs);

				for (int index : this.glyphNameIndices)
				{
					writer.writeShort(index);
				}

				for (int i = 0; i < this.glyphNames.size(); i++)
				{
					writeGlyphName(this.glyphNames.get_Item(i), writer);
				}
				break;
			
			default:
				throw new InvalidOperationException2("Unexpected PostScript table version.");
		}
	}
	
	public void subsetGlyphs(IndexMap<Integer, Integer> glyphMap)
	{
		// These four fields are zeroed even when the version check below then throws.
		this.minMemType42 = 0;
		this.maxMemType42 = 0;
		this.minMemType1 = 0;
		this.maxMemType1 = 0;

		switch (this.version)
		{
			case VERSION_1_0:
			case VERSION_3_0:
				break;
			
			case VERSION_2_0:
				remapGlyphNames(glyphMap);
				break;
			
			default:
				throw new InvalidOperationException2("Unexpected PostScript table version.");
		}
	}
	
	private void remapGlyphNames(final IndexMap<Integer, Integer> glyphMap)
	{
		// New indices from the map must lie in 0..size-1, since they index this array; positions
		// the map never names stay 0.
		int[] indices = new int[glyphMap.size()];
		GenericList<String> names = new GenericList<String>();

		for (int i = 0; i < glyphMap.size(); i++)
		{
			// Pairs the i-th key with the i-th value, so old glyph oldIdx becomes new glyph
			// newIdx.
			final int oldIdx = glyphMap.keys().get_Item(i);
			final int newIdx = glyphMap.values().get_Item(i);

			final int index = this.glyphNameIndices[oldIdx];
			// Built-in and out-of-range indices need no string and are copied unchanged.
			if (index < NUM_STANDARD_GLYPHS || index > 32767)
			{
				indices[newIdx] = index & 0xFFFF;
				continue;
			}

			// Custom names are renumbered in the order glyphs are visited: if the first
			// custom-named glyph had index 260, glyphNames[2] is appended first and its new index
			// is 258. Two old glyphs sharing one custom index each append their own copy.
			names.addItem(this.glyphNames.get_Item(index - NUM_STANDARD_GLYPHS));
			indices[newIdx] = (NUM_STANDARD_GLYPHS + names.size() - 1) & 0xFFFF;
		}

		this.numberOfGlyphs = (glyphMap.size() & 0xFFFF);
		this.glyphNameIndices = indices;
		this.glyphNames = names;
	}
	
	private static String readGlyphName(BinaryReader reader)
	{
		// A one-byte length prefix, 0 to 255, followed by that many bytes.
		int len = reader.readByte() & 0xFF;
		byte[] bytes = reader.readBytes(len);
		return Encoding2.getInstance().decode(bytes);
	}
	
	private static void writeGlyphName(final String value, BitWriter writer)
	{
		// Names longer than 255 chars are rejected since the length prefix is one byte.
		if (value.length() > 255)
		{
			throw new InvalidOperationException2("The PostScript glyph name is too long.");
		}
		
		byte[] bytes = Encoding2.getInstance().encode(value);

		writer.writeByte((byte) bytes.length);
		writer.writeBytes(bytes, 0, bytes.length);
	}
}
