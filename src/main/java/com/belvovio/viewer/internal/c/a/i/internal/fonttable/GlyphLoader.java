/*
 * Reads a loca and glyf font table pair through a BinaryReader and either copies a chosen set of
 * glyphs into new glyf, loca and metric streams, or builds outlines for them. Both entry points
 * first call readLocaTable to fill glyphOffsets, which every later step indexes. The caller's
 * index map pairs source glyph indices with new ones. buildGlyphTables writes glyphs in new-index
 * order, appends any component glyph a composite needs, then derives loca from the offsets
 * recorded while writing. The stream position and offset arrays are shared state that each call
 * overwrites.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fonttable;

import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.binary.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.binary.ByteArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.binary.IntPositionList;
import com.belvovio.viewer.internal.c.a.i.internal.binary.SortedIntObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.binary.UnitConverter;
import com.belvovio.viewer.internal.c.a.i.internal.collections.Hashtable2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FlagsAttribute2;
import com.belvovio.viewer.internal.sync.EnumBase;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

class GlyphLoader {
	
	/**
	 * Masks for a composite component's flags word; the registration run at class load lists the
	 * same names and values.
	 */
	@FlagsAttribute2
	private static final class ComponentFlags extends EnumBase {
		private static final class ComponentFlagsRegistration extends FlagsEnumInfo {
			ComponentFlagsRegistration() {
				super(ComponentFlags.class, Integer.class);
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
		}

		public static final int ARG_1_AND_2_ARE_WORDS = 1;
		public static final int ARGS_ARE_XY_VALUES = 2;
		public static final int ROUND_XY_TO_GRID = 4;
		public static final int WE_HAVE_A_SCALE = 8;
		public static final int RESERVED = 16;
		public static final int MORE_COMPONENTS = 32;
		public static final int WE_HAVE_AN_X_AND_Y_SCALE = 64;
		public static final int WE_HAVE_A_TWO_BY_TWO = 128;
		public static final int WE_HAVE_INSTRUCTIONS = 256;
		public static final int USE_MY_METRICS = 512;

		static {
			register(new ComponentFlagsRegistration());
		}
	}

	private final BinaryReader reader;
	private final boolean shortOffsets;
	/**
	 * Byte offset of each source glyph from the start of glyf; glyph k spans entry k to entry k+1,
	 * so equal neighbours mark an empty glyph.
	 */
	private int[] glyphOffsets;
	/**
	 * Marks glyphs whose outline is being read, so a composite that refers back to itself or an
	 * ancestor stops instead of recursing without end.
	 */
	private boolean[] glyphsInProgress;
	/**
	 * Start of each written glyph in glyfOutput plus one closing end position, so it holds one
	 * entry more than glyphs written.
	 */
	private IntPositionList outputOffsets;
	private MemoryStream2 locaOutput;
	private MemoryStream2 glyfOutput;
	private MemoryStream2 glyphOutput;

	MemoryStream2 getLocaOutput() {
		return locaOutput;
	}

	MemoryStream2 getGlyfOutput() {
		return glyfOutput;
	}

	MemoryStream2 getGlyphOutput() {
		return glyphOutput;
	}

	GlyphLoader(BinaryReader reader, boolean shortOffsets) {
		this.reader = reader;
		this.shortOffsets = shortOffsets;
	}

	/**
	 * Order matters: writeGlyphs needs glyphOffsets from readLocaTable, and buildLoca needs the
	 * offsets writeGlyphs records. indexMap may gain component glyphs. The result is the glyph
	 * count, e.g. 6 offsets give 5.
	 */
	int buildGlyphTables(TableRecord locaTable, TableRecord glyfTable, HorizontalMetrics metrics, SortedIntObjectList indexMap) {
		readLocaTable(locaTable);
		writeGlyphs(glyfTable, metrics, indexMap);
		buildLoca();
		return outputOffsets.size() - 1;
	}

	/**
	 * Each outline is stored under position i of the reversed map, in ascending new-index order,
	 * built from the source glyph that new index maps to.
	 */
	Hashtable2 loadGlyphs(TableRecord locaTable, TableRecord glyfTable, SortedIntObjectList indexMap, int emScale) {
		readLocaTable(locaTable);
        Hashtable2 glyphs = new Hashtable2();
		indexMap = copyIndexMap(indexMap);
		for (int i = 0; i < indexMap.size(); i++) {
			GlyphOutlineBuilder builder = new GlyphOutlineBuilder(emScale);
			loadGlyph(TypeHelper.cast(indexMap.getValueAt(i), int.class).intValue(), glyfTable, builder);
			glyphs.setItem(i, builder);
		}
		return glyphs;
	}

	private void loadGlyph(int key, TableRecord glyfTable, GlyphOutlineBuilder outline) {
		// Out-of-range indices, empty glyphs and glyphs already on the recursion path return with
		// the builder untouched; the last index has no following offset, so it is never treated as
		// empty here.
		if (key < 0 || key >= glyphOffsets.length) {
			return;
		}
		if (key + 1 < glyphOffsets.length && glyphOffsets[key + 1] == glyphOffsets[key]) {
			return;
		}
		if (glyphsInProgress == null || glyphsInProgress.length != glyphOffsets.length) {
			glyphsInProgress = new boolean[glyphOffsets.length];
		}
		if (glyphsInProgress[key]) {
			return;
		}
		glyphsInProgress[key] = true;
		try {
	        Stream2 source = reader.getSource();
			source.setPosition((long)glyfTable.offset + glyphOffsets[key]);
	        short numContours = reader.readShort();
	        // The contour count is only peeked; stepping back lets both readers start at the
	        // glyph's first field.
	        source.setPosition(source.getPosition() - 2);
			if (numContours < 0) {
				readCompositeGlyph(outline, glyfTable);
			} else {
				readSimpleGlyph(outline);
			}
		} finally {
			// Cleared in finally so the glyph can be read again later as a component of another
			// glyph, even after an exception.
			glyphsInProgress[key] = false;
		}
	}

	private void readCompositeGlyph(GlyphOutlineBuilder outline, TableRecord glyfTable) {
		int argument3;
		int argument4;
		int flags;
		int glyphIndex;
        reader.readShort();
		outline.setXMin(reader.readShort());
		outline.setXMax(reader.readShort());
		outline.setYMin(reader.readShort());
		outline.setYMax(reader.readShort());
		do {
			flags = reader.readSwappedInt();
			glyphIndex = reader.readSwappedInt();
			argument3 = 0;
            argument4 = 0;
			// Argument forms: words with XY values are signed 16-bit, words without are masked to
			// unsigned 16-bit, bytes with XY are sign-extended, bytes without are unsigned; byte
			// 0xFF reads as -1 in the third form and 255 in the fourth.
			if ((flags & ComponentFlags.ARG_1_AND_2_ARE_WORDS) != 0) {
				if ((flags & ComponentFlags.ARGS_ARE_XY_VALUES) != 0) {
					argument3 = reader.readShort();
					argument4 = reader.readShort();
				} else {
					argument3 = reader.readSwappedInt() & 0xFFFF;
					argument4 = reader.readSwappedInt() & 0xFFFF;
				}
			} else if ((flags & ComponentFlags.ARGS_ARE_XY_VALUES) != 0) {
				argument3 = reader.readSignedByte(); // sign extended
				argument4 = reader.readSignedByte(); // sign extended
			} else {
				argument3 = reader.readByte() & 0xFF;
				argument4 = reader.readByte() & 0xFF;
			}
			outline.getContours().setX(UnitConverter.scale(argument3 * outline.getContours().getScale()));
			outline.getContours().setY(UnitConverter.scale(argument4 * outline.getContours().getScale()));
			// Transform values are read only to move the stream to the next component.
			if ((flags & ComponentFlags.WE_HAVE_A_SCALE) != 0) {
                readF2Dot14();
			} else if ((flags & ComponentFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
                readF2Dot14();
                readF2Dot14();
			} else if ((flags & ComponentFlags.WE_HAVE_A_TWO_BY_TWO) != 0) {
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
			}
			// loadGlyph moves the stream to the component's own data, so the position is saved and
			// restored to read the next component record.
			long position = reader.getSource().getPosition();
			loadGlyph(glyphIndex, glyfTable, outline);
			reader.getSource().setPosition(position);
		} while ((flags & ComponentFlags.MORE_COMPONENTS) != 0);
		if ((flags & ComponentFlags.WE_HAVE_INSTRUCTIONS) != 0) {
			int instructionCount = reader.readSwappedInt();
            reader.readBytes(instructionCount);
		}
	}

	private void readSimpleGlyph(GlyphOutlineBuilder outline) {

		int n;
		int xCoord;
		int yCoord;
		int numberOfContours = reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();
        reader.readShort();

		int[] endPtsOfContours = new int[numberOfContours];
		for (int i = 0; i < numberOfContours; i++) {
			endPtsOfContours[i] = reader.readSwappedInt();
		}
		int pointCount = 0;
        // For ascending end points this gives the last end point plus one, e.g. {3, 7} gives 4,
        // then max(4, 7) + 1 = 8; no contours give 0.
        for (int i1 = 0; i1 < endPtsOfContours.length; i1++) {
           pointCount = Math.max(pointCount, endPtsOfContours[i1]) + 1;
        }
		int instructionCount = reader.readSwappedInt();
        reader.readBytes(instructionCount);
		byte[] flags = new byte[pointCount];
        for (int i1 = 0; i1 < pointCount; i1++) {
			byte flag = reader.readByte();
			flags[i1] = flag;
			// flagBits[3] marks a repeat: the next byte n copies this flag into the following n
			// slots, so n = 2 fills three entries from one flag byte.
			if (ByteArrayUtil.flagBits(flags[i1])[3]) {
				n = reader.readByte() & 0xFF;
				for (int j = 0; j < n; j++) {
                    i1++;
					flags[i1] = flag;
				}
			}
		}
		int[] xCoords = new int[pointCount];
		for (int i = 0; i < pointCount; i++) {
			boolean[] flagBits = ByteArrayUtil.flagBits(flags[i]);
			// With flagBits[1] set, one unsigned byte is read and flagBits[4] picks its sign, so
			// byte 5 gives 5 or -5. With flagBits[1] clear and flagBits[4] set, no bytes are read
			// for the point.
			if (flagBits[1]) {
				xCoord = (reader.readByte() & 0xFF) * (flagBits[4] ? 1 : -1);
			} else {
				xCoord = flagBits[4] ? xCoords[i] : (int)reader.readShort();
			}
			xCoords[i] = xCoord;
		}
		int[] yCoords = new int[pointCount];
		for (int i = 0; i < pointCount; i++) {
			boolean[] flagBits = ByteArrayUtil.flagBits(flags[i]);
			if (flagBits[2]) {
				yCoord = (reader.readByte() & 0xFF) * (flagBits[5] ? 1 : -1);
			} else {
				yCoord = flagBits[5] ? yCoords[i] : (int)reader.readShort();
			}
			yCoords[i] = yCoord;
		}
		int indx = 0;
		// indx walks endPtsOfContours so a point equal to the current end point is tagged as
		// closing its contour.
		for (int i = 0; i < pointCount; i++) {
			boolean[] flagBits = ByteArrayUtil.flagBits(flags[i]);
			boolean isLastPointInContour = (endPtsOfContours[indx] == i);
			if (isLastPointInContour) {
				indx++;
			}
			outline.getContours().addPoint(xCoords[i], yCoords[i], flagBits[0], isLastPointInContour);
		}
	}

	/**
	 * Signed 2.14 value: the top two bits give the integer part, the low 14 a fraction over
	 * 0x3fff, e.g. 0x4000 gives 1.0 and 0x2000 about 0.5.
	 */
	private float readF2Dot14() {
		short s = reader.readShort();
		return (float)(s >> 14) + (float)(s & 0x3fff) / (float)0x3fff;
	}

	private void readLocaTable(TableRecord locaTable) {
		reader.getSource().setPosition(locaTable.offset);
		// The short form stores half offsets, so each masked entry is doubled: stored 256 becomes
		// offset 512. Entry count is length over entry size, e.g. 10 bytes give 5 short entries
		// covering 4 glyphs.
		if (shortOffsets) {
			int n2 = locaTable.length / 2;
			glyphOffsets = new int[n2];
			for (int i = 0; i < n2; ++i) {
				glyphOffsets[i] = (reader.readSwappedInt() & 0xFFFF) * 2;
			}
		} else {
			int n2 = locaTable.length / 4;
			glyphOffsets = new int[n2];
			for (int i = 0; i < n2; ++i) {
				glyphOffsets[i] = reader.readInt();
			}
		}
	}

	private void buildLoca() {
		locaOutput = new MemoryStream2();
		BinaryWriter writer = new BinaryWriter(locaOutput);
		// Halving mirrors the doubling in readLocaTable; an odd offset would lose its low bit,
		// which is why writeGlyphs may pad each glyph with a zero byte.
		if (shortOffsets) {
			for (int i = 0; i < outputOffsets.size(); i++) {
				writer.writeShort(outputOffsets.get(i) / 2);
			}
		} else {
			for (int i = 0; i < outputOffsets.size(); i++) {
				writer.writeInt(outputOffsets.get(i));
			}
		}
	}

	private void writeGlyphs(TableRecord glyfTable, HorizontalMetrics metrics, SortedIntObjectList indexMap) {
		SortedIntObjectList reverseMap = copyIndexMap(indexMap);
		outputOffsets = new IntPositionList();
		glyfOutput = new MemoryStream2();
		BinaryWriter glyfWriter = new BinaryWriter(glyfOutput);
		glyphOutput = new MemoryStream2();
		BinaryWriter hmtxWriter = new BinaryWriter(glyphOutput);
        Stream2 source = reader.getSource();
        Stream2 sink = glyfWriter.getSink();
		// reverseMap.size() is re-read on each pass, so component glyphs appended inside the loop
		// are written too.
		for (int i = 0; i < reverseMap.size(); i++) {
			outputOffsets.add((int)sink.getPosition());
			int key = TypeHelper.cast(reverseMap.getValueAt(i), int.class).intValue();
			// A negative key, the last key or equal neighbouring offsets give length 0, so only
			// the offset and metric are written, an empty glyph.
			int length = (key >= 0 && key + 1 < glyphOffsets.length) ? glyphOffsets[key + 1] - glyphOffsets[key] : 0;
			if (length > 0) {
				source.setPosition((long)glyfTable.offset + glyphOffsets[key]);
				short numberOfContours = reader.readShort();
				if (numberOfContours < 0) {
					glyfWriter.writeShort(numberOfContours);
					byte[] buffer = reader.readBytes(8);
					glyfWriter.write(buffer, 0, buffer.length);

					int flags;
					// Components are copied with the glyph index rewritten to its new index; an
					// unmapped component gets the highest new index plus one in both maps, e.g.
					// after 0..4 it gets 5.
					do {
						flags = reader.readSwappedInt();
						glyfWriter.writeShort(flags);
						int glyphIndex = reader.readSwappedInt();
						Object obj = indexMap.get(glyphIndex);
						int mappedIndex;
						if (obj != null) {
							mappedIndex = TypeHelper.cast(obj, int.class).intValue();
						} else {
							mappedIndex = reverseMap.getKeyAt(reverseMap.size() - 1) + 1;
							indexMap.add(glyphIndex, Integer.valueOf(mappedIndex));
							reverseMap.add(mappedIndex, Integer.valueOf(glyphIndex));
						}

						int size = getComponentSize(flags);
						buffer = reader.readBytes(size);
						glyfWriter.writeShort(mappedIndex);
						glyfWriter.write(buffer, 0, buffer.length);
					} while ((flags & ComponentFlags.MORE_COMPONENTS) != 0);

					if ((flags & ComponentFlags.WE_HAVE_INSTRUCTIONS) != 0) {
						int instructionCount = reader.readSwappedInt();
						buffer = reader.readBytes(instructionCount);
						glyfWriter.writeShort(instructionCount);
						glyfWriter.write(buffer, 0, buffer.length);
					}
				} else {
					source.setPosition(source.getPosition() - 2);
					byte[] buffer = reader.readBytes(length);
					glyfWriter.write(buffer, 0, buffer.length);
				}
				if (ByteArrayUtil.needsPadding(sink.getPosition())) {
					glyfWriter.writeByte((byte) 0);
				}
			}
			// Written for empty glyphs too, so metric records stay in step with the written
			// glyphs.
			metrics.getMetric(key).writeTo(hmtxWriter);
		}
		outputOffsets.add((int)sink.getPosition());
	}

	/**
	 * Bytes after the flags and glyph index: 4 for word arguments or 2 for byte arguments, plus 2,
	 * 4 or 8 for the transform; words with one scale give 6.
	 */
	private static int getComponentSize(int flags) {
		int size;
		if ((flags & ComponentFlags.ARG_1_AND_2_ARE_WORDS) != 0) {
			size = 4;
		} else {
			size = 2;
		}
		if ((flags & ComponentFlags.WE_HAVE_A_SCALE) != 0) {
			size += 2;
		} else if ((flags & ComponentFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
			size += 4;
		} else if ((flags & ComponentFlags.WE_HAVE_A_TWO_BY_TWO) != 0) {
			size += 8;
		}
		return size;
	}

	/**
	 * Swaps keys and values, e.g. {10:0, 25:1} becomes {0:10, 1:25}, so iteration runs in
	 * new-index order.
	 */
	private static SortedIntObjectList copyIndexMap(SortedIntObjectList indexMap) {
		SortedIntObjectList copy = new SortedIntObjectList();
		for (int i = 0; i < indexMap.size(); i++) {
			int key = indexMap.getKeyAt(i);
			copy.add(TypeHelper.cast(indexMap.getValueAt(i), int.class).intValue(), Integer.valueOf(key));
		}
		return copy;
	}
}
