/*
 * Reads TrueType glyph data through a shared BinaryReader in two ways. loadGlyphs turns mapped
 * glyphs into outline points on MaskSpec objects. countGlyphs instead copies the mapped glyphs'
 * glyf bytes, a rebuilt loca offset table and their horizontal metrics into three in-memory
 * streams. Both start with readLocaTable, which fills glyphOffsets; each read then seeks to the
 * glyf table offset plus a glyph offset. The caller's map of old id to new id is inverted so that
 * output follows the new ids, and countGlyphs adds composite components to it as they are found.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fonts;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.ps.system.EnumBase;

import java.util.HashSet;
import java.util.Set;

public class GlyphLoader
{
	/**
	 * Bit masks tested with & against the flags word of each composite component record; the
	 * static block registers the same values under their names with EnumBase.
	 */
	@ConstantsAttribute
	private static final class CompositeFlags extends EnumBase
	{
		public static final int argsAreWords = 1;
		public static final int argsAreXyValues = 2;
		public static final int roundXyToGrid = 4;
		public static final int weHaveAScale = 8;
		public static final int reserved = 16;
		public static final int moreComponents = 32;
		public static final int weHaveXAndYScale = 64;
		public static final int weHaveTwoByTwo = 128;
		public static final int weHaveInstructions = 256;
		public static final int useMyMetrics = 512;
		
		static
		{
			EnumBase.register(new EnumBase.ConstantBuilder(CompositeFlags.class, Integer.class)
			{
				{
					addConstant("ARG_1_AND_2_ARE_WORDS", 1L);
					addConstant("ARGS_ARE_XY_VALUES", 2L);
					addConstant("ROUND_XY_TO_GRID", 4L);
					addConstant("WE_HAVE_A_SCALE", 8L);
					addConstant("RESERVED", 16L);
					addConstant("MORE_COMPONENTS", 32L);
					addConstant("WE_HAVE_AN_X_AND_Y_SCALE", 64L);
					addConstant("WE_HAVE_A_TWO_BY_TWO", 128L);
					addConstant("WE_HAVE_INSTRUCTIONS", 256L);
					addConstant("USE_MY_METRICS", 512L);
				}
			});
		}
	}

	public final com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream getGlyphs()
	{
		return glyphs;
	}

	/**
	 * Rebuilt loca bytes written by buildGlyphTables: one offset into glyphCharStrings per output
	 * glyph, plus an end offset.
	 */
	private com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream glyphs;

	public final com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream getGlyphCharStrings()
	{
		return glyphCharStrings;
	}

	/**
	 * Copied glyf bytes of each output glyph, each padded to an even length.
	 */
	private com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream glyphCharStrings;

	public final com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream getGlyphHints()
	{
		return glyphHints;
	}

	/**
	 * Horizontal metric records, one per output glyph, in the same order as glyphCharStrings.
	 */
	private com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream glyphHints;

	/**
	 * Selects halved 16-bit offsets or 32-bit offsets, both when reading the source loca and when
	 * writing the rebuilt one.
	 */
	private final boolean shortLocaFormat;

	private final com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryReader reader;
	/**
	 * Start of each source glyph relative to the glyf table; glyph id spans glyphOffsets[id] up to
	 * glyphOffsets[id + 1].
	 */
	private int[] glyphOffsets;

	/**
	 * Offsets into glyphCharStrings, holding one more entry than the number of glyphs written.
	 */
	private com.belvovio.viewer.internal.c.a.ps.internal.fontio.IndexTable indexTable;


	public GlyphLoader(com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryReader reader, boolean shortLocaFormat)
	{
		this.reader = reader;
		this.shortLocaFormat = shortLocaFormat;
	}

	/**
	 * The call order is required: buildGlyphData needs glyphOffsets, and buildGlyphTables needs
	 * the indexTable it fills. The trailing end offset is subtracted, so three copied glyphs give
	 * four offsets and a result of 3; components added along the way are counted too.
	 */
	public final int countGlyphs(Connection locaTable, Connection glyfTable, HorizontalMetrics hmetrics, com.belvovio.viewer.internal.c.a.ps.internal.fontio.IndexMap indexMap)
	{
		readLocaTable(locaTable);
		buildGlyphData(glyfTable, hmetrics, indexMap);
		buildGlyphTables();
		return indexTable.getCount() - 1;
	}

	/**
	 * Slot i receives the outline of the source glyph listed at position i of the inverted map. A
	 * glyph that readGlyph skips still leaves an empty MaskSpec in its slot. indexMap is not
	 * extended here.
	 */
	public final com.belvovio.viewer.internal.c.a.ps.internal.collections.GlyphCollection loadGlyphs(Connection locaTable, Connection glyfTable, com.belvovio.viewer.internal.c.a.ps.internal.fontio.IndexMap indexMap, int maskSize)
	{
		//prepare loca table
		readLocaTable(locaTable);

		//read glyphs
		com.belvovio.viewer.internal.c.a.ps.internal.collections.GlyphCollection resultGlyphs = new com.belvovio.viewer.internal.c.a.ps.internal.collections.GlyphCollection();
		com.belvovio.viewer.internal.c.a.ps.internal.fontio.IndexMap resultIndexes = copyGlyphIndexMap(indexMap);
		for (int i = 0; i < resultIndexes.size(); i++)
		{
			MaskSpec maskSpec = new MaskSpec(maskSize);
			readGlyph(com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper.cast(resultIndexes.getValueAt(i), int.class).intValue(), glyfTable, maskSpec);
			resultGlyphs.add(i, maskSpec);
		}

		return resultGlyphs;
	}

	/**
	 * Each top-level glyph starts with an empty set for cycle detection.
	 */
	private void readGlyph(int id, Connection glyfTable, MaskSpec maskSpec)
	{
		readGlyph(id, glyfTable, maskSpec, new HashSet<Integer>());
	}

	private void readGlyph(int id, Connection glyfTable, MaskSpec maskSpec, Set<Integer> path)
	{
		// Skips ids outside the loca table, glyphs whose next offset equals their own (no outline
		// data), and ids already on the current composite chain, so a component that refers back
		// to an ancestor cannot recurse forever.
		if (id < 0 || id >= glyphOffsets.length
				|| (id + 1 < glyphOffsets.length && glyphOffsets[id + 1] == glyphOffsets[id]) || !path.add(id))
		{
			return;
		}

		reader.getBaseStream().setPosition(glyfTable.offset + glyphOffsets[id]);

		// numberOfContours is only peeked; a negative count marks a composite. The rewind lets
		// either reader start at the header.
		short numberOfContours = reader.readInt16();
		reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2); // return to original position

		if (numberOfContours < 0)
		{
			readCompositeGlyph(maskSpec, glyfTable, path);
		}
		else
		{
			readSimpleGlyph(maskSpec);
		}

		// Removing the id here lets the same component appear in sibling branches while still
		// blocking it within its own ancestry.
		path.remove(id);
	}

	private void readCompositeGlyph(MaskSpec maskSpec, Connection glyfTable)
	{
		readCompositeGlyph(maskSpec, glyfTable, new HashSet<Integer>());
	}

	/**
	 * Expects the stream at the glyph header. Reads component records until one lacks
	 * moreComponents. For each record it reads the flags, the component id and x/y arguments (two
	 * signed words or two signed bytes), then steps past the transform values.
	 */
	private void readCompositeGlyph(MaskSpec maskSpec, Connection glyfTable, Set<Integer> path)
	{
		int x = 0;
		int y = 0;
		int index = 0;
		int flags;
		reader.readInt16(); // numberOfContours

		reader.readInt16(); // xMin
		reader.readInt16(); // yMin
		reader.readInt16(); // xMax
		reader.readInt16(); // yMax

		do
		{
			flags = (int)reader.readUInt16() & 0xFFFF;
			index = (int)reader.readUInt16() & 0xFFFF;

			if ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.argsAreWords) != 0)
			{
				x = reader.readInt16();
				y = reader.readInt16();
			}
			else
			{
				// The byte cast keeps the sign, so a stored 0xFF gives -1.
				x = (byte)reader.readByte();
				y = (byte)reader.readByte();
			}

			if ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.weHaveAScale) != 0)
			{
				// Transform values are read only to advance past them; the results are not used.
				readF2Dot14();
			}
			else if ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.weHaveXAndYScale) != 0)
			{
				readF2Dot14();
				readF2Dot14();
			}
			else if ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.weHaveTwoByTwo) != 0)
			{
				readF2Dot14();
				readF2Dot14();
				readF2Dot14();
				readF2Dot14();
			}

			// Read component glyph recursively
			long position = reader.getBaseStream().getPosition();
			if ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.argsAreXyValues) != 0)
			{
				// apply single offset to all components
				maskSpec.getOutline().translate((short)x, y);
			}
			readGlyph(index, glyfTable, maskSpec, path);
			reader.getBaseStream().setPosition(position);
			
		} while ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.moreComponents) != 0);

		// Instructions come only after the last component record; they are read and dropped.
		if ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.weHaveInstructions) != 0)
		{
			int instructionLength = (int)reader.readUInt16() & 0xFFFF;
			reader.readBytes(instructionLength);
		}
	}

	/**
	 * Parses a simple glyph at the current position: contour end indices, skipped instructions,
	 * per-point flags, then all x values and all y values. Each point is then appended to the
	 * outline in order.
	 */
	private void readSimpleGlyph(MaskSpec maskSpec)
	{
		short numberOfContours = reader.readInt16();
		reader.readInt16(); // xMin
		reader.readInt16(); // yMin
		reader.readInt16(); // xMax
		reader.readInt16(); // yMax
		
		// With zero contours there are no points, but the instruction length is still read.
		int[] endPtsOfContours = new int[numberOfContours];
		for (int i = 0; i < endPtsOfContours.length; i++)
		{
			endPtsOfContours[i] = (int)reader.readUInt16() & 0xFFFF;
		}

		// calculate amount of points
		int points = 0;
		for (int i = 0; i < endPtsOfContours.length; i++)
		{
			// The point count is one more than the largest end index; for ends [3, 7] the loop
			// gives 4, then 8.
			points = 1 + ((points < endPtsOfContours[i]) ? endPtsOfContours[i] : points);
		}

		//Instructions
		int instructionsLength = (int)reader.readUInt16() & 0xFFFF;
		reader.readBytes(instructionsLength); // do not read instructions

		// read points flags
		byte[] flags = new byte[points];
		for (int i = 0; i < points; i++)
		{
			flags[i] = (byte)reader.readByte();

			// repeat?
			if (com.belvovio.viewer.internal.c.a.ps.internal.fontio.GlyphFlags.decode(flags[i])[3] == true)
			{
				int repeat = (int)reader.readByte() & 0xFF;
				// A repeat count copies the current flag onto the following slots, capped at the
				// point count. A flag with count 2 fills three slots, and the outer i++ then moves
				// past them.
				for (int k = 0; k < repeat && i + 1 < points; k++)
				{
					i++;
					flags[i] = flags[i - 1];
				}
			}
		}

		//read points x
		int[] xPoints = new int[points];
		for (int i = 0; i < xPoints.length; i++)
		{
			boolean[] f = com.belvovio.viewer.internal.c.a.ps.internal.fontio.GlyphFlags.decode(flags[i]);

			if (f[1] == true)
			{
				// 1 byte
				xPoints[i] = ((int)reader.readByte() & 0xFF) * ((f[4] == true) ? 1 : -1);
			}
			else
			{
				// 2 byte (or repeat previous)
				xPoints[i] = (f[4] == true) ? xPoints[i] : (int)reader.readInt16();
			}
		}

		//read points y
		int[] yPoints = new int[points];
		// The y values follow all the x values and use flags 2 and 5 the same way.
		for (int i = 0; i < yPoints.length; i++)
		{
			boolean[] f = com.belvovio.viewer.internal.c.a.ps.internal.fontio.GlyphFlags.decode(flags[i]);

			if (f[2] == true)
			{
				// 1 byte
				yPoints[i] = ((int)reader.readByte() & 0xFF) * ((f[5] == true) ? 1 : -1);
			}
			else
			{
				// 2 byte (or repeat previous)
				yPoints[i] = (f[5] == true) ? yPoints[i] : (int)reader.readInt16();
			}
		}

		// write points data
		int contour = 0;
		for (int i = 0; i < points; i++)
		{
			boolean[] f = com.belvovio.viewer.internal.c.a.ps.internal.fontio.GlyphFlags.decode(flags[i]);

			boolean onCurve = f[0];
			// Contour ends are matched in order, so with ends [3, 7] only points 3 and 7 are
			// marked as ending a contour.
			boolean endOfContour = contour < endPtsOfContours.length && endPtsOfContours[contour] == i;
			if (endOfContour)
			{
				contour++;
			}

			maskSpec.getOutline().addPoint(xPoints[i], yPoints[i], onCurve, endOfContour);
		}
	}

	/**
	 * The arithmetic shift gives the signed integer part from the top two bits, and the low 14
	 * bits give the fraction. Raw 16384 gives 1.0 and raw -16384 gives -1 + 0 = -1.0.
	 */
	private float readF2Dot14()
	{
		short n = reader.readInt16();
		return (float)(n >> 14) + ((n & 0x3fff) / 16383f);
	}

	/**
	 * Replaces glyphOffsets with every loca entry. In short format each unsigned 16-bit entry is
	 * doubled, so a 10-byte table yields 5 offsets and a stored 17 means byte 34. In long format a
	 * 20-byte table yields 5 entries of 32 bits.
	 */
	private void readLocaTable(Connection locaTable)
	{
		reader.getBaseStream().setPosition(locaTable.offset);
		if (shortLocaFormat)
		{
			int numOffsets = locaTable.length / 2;
			glyphOffsets = new int[numOffsets];
			for (int i = 0; i < numOffsets; i++)
			{
				glyphOffsets[i] = ((int)reader.readUInt16() & 0xFFFF) * 2;
			}
		}
		else
		{
			int numOffsets = locaTable.length / 4;
			glyphOffsets = new int[numOffsets];
			for (int i = 0; i < numOffsets; i++)
			{
				glyphOffsets[i] = reader.readInt32();
			}
		}
	}

	/**
	 * Writes indexTable in the source loca format. Short format halves the offsets, so 0, 20, 34
	 * are stored as 0, 10, 17. This halving is exact only because every glyph is padded to an even
	 * length.
	 */
	private void buildGlyphTables()
	{
		glyphs = new com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream();
		com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryWriter locaWriter = new com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryWriter(glyphs);
		int count = indexTable.getCount();
		if (shortLocaFormat)
		{
			// short, offsets saved as 2 bytes (halved)
			for (int i = 0; i < count; i++)
			{
				locaWriter.writeUInt16(indexTable.get(i) / 2);
			}
		}
		else
		{
			// long, offsets saved as 4 bytes
			for (int i = 0; i < count; i++)
			{
				locaWriter.write(indexTable.get(i));
			}
		}
	}

	/**
	 * Walks the inverted map by position, recording each glyph's start offset, copying its bytes
	 * into glyphCharStrings and writing its metric into glyphHints. Composite glyphs are copied
	 * record by record with each component id rewritten to its new id. An unmapped component gets
	 * a new id and is appended to both maps; this lengthens the loop, so its own data is copied
	 * later.
	 */
	private void buildGlyphData(Connection glyfTable, HorizontalMetrics hmetrics, com.belvovio.viewer.internal.c.a.ps.internal.fontio.IndexMap indexMap)
	{
		// copies mappings
		com.belvovio.viewer.internal.c.a.ps.internal.fontio.IndexMap resultIndexes = copyGlyphIndexMap(indexMap);

		indexTable = new com.belvovio.viewer.internal.c.a.ps.internal.fontio.IndexTable();
		glyphCharStrings = new com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream();
		com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryWriter glyfWriter = new com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryWriter(glyphCharStrings);
		glyphHints = new com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream();
		com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryWriter hmtWriter = new com.belvovio.viewer.internal.c.a.ps.internal.fontio.BinaryWriter(glyphHints);

		for (int i = 0; i < resultIndexes.size(); i++)
		{
			indexTable.add((int)glyfWriter.getBaseStream().getPosition());

			int id = com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper.cast(resultIndexes.getValueAt(i), int.class).intValue();
			// calc object size
			int size = (id >= 0 && id + 1 < glyphOffsets.length) ? (int)(glyphOffsets[id + 1] - glyphOffsets[id]) : 0;
			if (size > 0)
			{ // size == 0 for several empty chars (e.g. space, tab, etc)
				reader.getBaseStream().setPosition(glyfTable.offset + glyphOffsets[id]);

				// check glyph type
				short numberOfContours = reader.readInt16();
				if (numberOfContours < 0)
				{
					// composite glyph (recursive process)

					// number of contours
					glyfWriter.writeUInt16(numberOfContours);

					// bounding box
					byte[] buffer = reader.readBytes(8);
					glyfWriter.write(buffer, 0, buffer.length);

					int flags;
					do
					{
						// get flags
						flags = (int)reader.readUInt16() & 0xFFFF;
						glyfWriter.writeUInt16(flags);

						// get glyph id and write with new id
						int index = (int)reader.readUInt16() & 0xFFFF;
						Object value = indexMap.get(index);
						int newIndex;
						if (value != null)
						{
							newIndex = com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper.cast(value, int.class).intValue();
						}
						else
						{
							// new glyph
							newIndex = resultIndexes.getKeyAt(resultIndexes.size() - 1) + 1;
							indexMap.add(index, newIndex);
							resultIndexes.add(newIndex, index);
						}

						// write remaining data
						buffer = reader.readBytes(getComponentSize(flags));
						glyfWriter.writeUInt16(newIndex);
						glyfWriter.write(buffer, 0, buffer.length);
					} while ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.moreComponents) != 0); // has more components

					if ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.weHaveInstructions) != 0)
					{ // has instructions

						// get instructions count
						int count = (int)reader.readUInt16() & 0xFFFF;

						// write instructions count
						byte[] instructions = reader.readBytes(count);
						glyfWriter.writeUInt16(count);

						// write instructions
						glyfWriter.write(instructions, 0, instructions.length);
					}

				}
				else
				{
					// simple glyph (same value, no change)
					reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2); // return to original position
					byte[] buffer = reader.readBytes(size);
					glyfWriter.write(buffer, 0, buffer.length);
				}

				// несмотря на то, что в item задается четное значение, как оказалось, могут бить символы
				//если указан флаг двухбайтового смещения (shortLocaFormat == True), длина их может оказаться нечетной. Это приведет к сдвигу следущего елемента,
				// если он будет считан как двухбайтовый. По этом в конце нужно проверить на четность т при необходимост добить последнй байт
				if (com.belvovio.viewer.internal.c.a.ps.internal.fontio.GlyphFlags.isOdd(glyfWriter.getBaseStream().getPosition()))
				{
					// A 13-byte glyph is padded to 14, so its end offset stays exact when halved.
					glyfWriter.write((byte)0);
				}
			}
			// horizontal metrics of the glyph
			hmetrics.getMetric(id).copy().writeTo(hmtWriter);
		}
		// This closing offset marks the end of the last glyph.
		indexTable.add((int)glyfWriter.getBaseStream().getPosition());
	}

	/**
	 * Counts the argument and transform bytes of one component, excluding its flags and id. Word
	 * arguments with one scale give 4 + 2 = 6; byte arguments with a 2x2 matrix give 2 + 8 = 10.
	 * Only the first transform flag in the chain counts, as in readCompositeGlyph.
	 */
	private static int getComponentSize(int flags)
	{
		int result = 0;
		// x & y
		if ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.argsAreWords) != 0)
		{
			result += 4;
		}
		else
		{
			result += 2;
		}

		// transform
		if ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.weHaveAScale) != 0)
		{
			result += 2;
		}
		else if ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.weHaveXAndYScale) != 0)
		{
			result += 4;
		}
		else if ((flags & com.belvovio.viewer.internal.c.a.ps.internal.fonts.GlyphLoader.CompositeFlags.weHaveTwoByTwo) != 0)
		{
			result += 8;
		}

		return result;
	}

	/**
	 * Returns a new map with keys and values swapped, so old-to-new {5→0, 9→1} becomes {0→5, 1→9}.
	 * The input map is only read here.
	 */
	private static com.belvovio.viewer.internal.c.a.ps.internal.fontio.IndexMap copyGlyphIndexMap(com.belvovio.viewer.internal.c.a.ps.internal.fontio.IndexMap indexMap)
	{
		com.belvovio.viewer.internal.c.a.ps.internal.fontio.IndexMap resultIndexes = new com.belvovio.viewer.internal.c.a.ps.internal.fontio.IndexMap();
		for (int i = 0, count = indexMap.size(); i < count; i++)
		{
			int key = indexMap.getKeyAt(i);
			resultIndexes.add(com.belvovio.viewer.internal.c.a.ps.internal.runtime.TypeHelper.cast(indexMap.getValueAt(i), int.class).intValue(), key);
		}
		return resultIndexes;
	}

}
