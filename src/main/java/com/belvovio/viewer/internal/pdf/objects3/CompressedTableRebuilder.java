/*
 * Rebuilds a glyph data block and its offset table for a chosen set of glyphs, given as a map from
 * source glyph index to new index. rebuild runs its steps in a fixed order: readOffsets fills
 * offsets from the source, buildGlifs copies each glyph's bytes in new-index order, and
 * writeOffsets encodes the newOffsets that buildGlifs collected. While copying, buildGlifs
 * renumbers composite component references and adds components that are not yet mapped to the
 * caller's glyphMapping. The three getters return null until rebuild has run.
 */
package com.belvovio.viewer.internal.pdf.objects3;

import com.belvovio.viewer.internal.core.fonts.engine.io.streams.memory.ByteBuffer2;

public class CompressedTableRebuilder {
	private BinaryReader source;
	/**
	 * When true, offsets are 16-bit values holding half the byte offset; otherwise they are 32-bit
	 * byte offsets.
	 */
	private boolean shortOffsets;

	/**
	 * Byte offsets relative to the start of the glyph data range; entries i and i+1 bound source
	 * glyph i.
	 */
	private int[] offsets;

	/**
	 * Offsets into glyphData, one per written glyph plus a closing end offset.
	 */
	private IntList newOffsets;

	private ByteBuffer2 offsetData;

	public ByteBuffer2 getOffsetData() {
		return offsetData;
	}

	private ByteBuffer2 glyphData;

	public ByteBuffer2 getGlyphData() {
		return glyphData;
	}

	private ByteBuffer2 glyphRecords;

	public ByteBuffer2 getGlyphRecords() {
		return glyphRecords;
	}

	public CompressedTableRebuilder(BinaryReader source, boolean shortOffsets) {
		this.source = source;
		this.shortOffsets = shortOffsets;
	}

	public int rebuild(ChunkRange offsets, ChunkRange glyphData, EvaluationException locaRangesOfCurrentGlyphs,
			IntMap glyphMapping) throws Exception {
		readOffsets(offsets);
		buildGlifs(glyphData, locaRangesOfCurrentGlyphs, glyphMapping);
		writeOffsets();
		// There is one offset per glyph plus the end offset, so three glyphs give four offsets and
		// a result of 3.
		return newOffsets.getSize() - 1;
	}

	private void readOffsets(ChunkRange range) throws Exception {
		source.getStream().seek(range.getOffset());
		if (shortOffsets) {
			// Short offsets are stored divided by two
			int offsetCount = range.getLength() / 2;
			offsets = new int[offsetCount];

			for (int i = 0; i < offsetCount; i++)
				offsets[i] = (source.readUnsignedInt() & 0xFFFF) * 2;
		} else {
			int offsetCount = range.getLength() / 4;
			offsets = new int[offsetCount];

			for (int i = 0; i < offsetCount; i++)
				offsets[i] = source.readInt();
		}
	}

	private void writeOffsets() throws Exception {
		offsetData = new ByteBuffer2();
		StreamWriter2 offsets = new StreamWriter2(offsetData);

		if (shortOffsets) {
			// Halving is exact because buildGlifs pads every glyph to an even position: an end at
			// 13 becomes 14 and is stored as 7.
			for (int i = 0; i < newOffsets.getSize(); i++)
				offsets.writeShort(newOffsets.get(i) / 2);
		} else {
			for (int i = 0; i < newOffsets.getSize(); i++)
				offsets.writeInt(newOffsets.get(i));
		}
	}

	private void buildGlifs(ChunkRange chunkLocaRange, EvaluationException locaGlyphs, IntMap glyphMapping)
			throws Exception {
		IntMap newGlyphMapping = copyMap(glyphMapping);

		newOffsets = new IntList();
		glyphData = new ByteBuffer2();
		StreamWriter2 dataWriter = new StreamWriter2(glyphData);
		glyphRecords = new ByteBuffer2();
		StreamWriter2 recordsWriter = new StreamWriter2(glyphRecords);

		// The mapping may grow while iterating when composite glyphs reference new components
		for (int i = 0; i < newGlyphMapping.count(); i++) {
			newOffsets.add((int) dataWriter.getStream().getPosition());
			// newGlyphMapping maps new index to source index, so position i gives the source glyph
			// to copy.
			int actualIndex = (Integer) newGlyphMapping.valueAt(i);
			int blockSize = 0;
			// A glyph outside the offset table, or one whose end passes the range, is written as
			// empty, so its start equals the next offset.
			if (actualIndex >= 0 && actualIndex + 1 < offsets.length) {
				int blockStart = offsets[actualIndex];
				int blockEnd = offsets[actualIndex + 1];
				if (blockStart >= 0 && blockEnd <= chunkLocaRange.getLength())
					blockSize = blockEnd - blockStart;
			}

			if (blockSize > 0) {
				source.getStream().seek(chunkLocaRange.getOffset() + offsets[actualIndex]);
				short contoursNumber = source.readShort();

				// A negative contour count marks a composite glyph
				if (contoursNumber < 0) {
					dataWriter.writeShort(contoursNumber);
					// The 8 bytes after the contour count are copied unchanged.
					byte[] blockHead = source.readBytes(8);
					dataWriter.write(blockHead, 0, blockHead.length);

					int flags;
					do {
						flags = source.readUnsignedInt() & 0xFFFF;
						dataWriter.writeShort(flags);
						int componentIdx = source.readUnsignedInt() & 0xFFFF;
						Object mapping = glyphMapping.get(componentIdx);
						int arg1;

						if (mapping != null) {
							arg1 = (Integer) mapping;
						} else {
							// An unmapped component gets the key at the last position plus one and
							// is added to both maps. The loop's count then grows, so a later pass
							// copies that component.
							arg1 = newGlyphMapping.keyAt(newGlyphMapping.count() - 1) + 1;
							glyphMapping.insert(componentIdx, arg1);
							newGlyphMapping.insert(arg1, componentIdx);
						}

						// The argument and transform bytes follow the renumbered index unchanged.
						byte[] args = source.readBytes(entrySize(flags));
						dataWriter.writeShort(arg1);
						dataWriter.write(args, 0, args.length);
					} while ((flags & 32) != 0); // more components follow

					// Instructions follow the last component
					if ((flags & 256) != 0) {
						int instructionsLength = source.readUnsignedInt() & 0xFFFF;
						byte[] instructions = source.readBytes(instructionsLength);
						dataWriter.writeShort(instructionsLength);
						dataWriter.write(instructions, 0, instructions.length);
					}
				} else {
					// Step back over the contour count and copy the simple glyph as is
					source.getStream().seek(source.getStream().getPosition() - 2);
					byte[] glyphData = source.readBytes(blockSize);
					dataWriter.write(glyphData, 0, glyphData.length);
				}

				// Pad glyph data to an even length
				if (PdfHelper.isLowBitSet(dataWriter.getStream().getPosition()))
					dataWriter.writeByte((byte) 0);
			}

			// A record is written for every mapped entry, empty glyphs included, so records stay
			// in step with newOffsets.
			locaGlyphs.getGlyph(actualIndex).write(recordsWriter);
		}

		// The closing offset marks the end of the last glyph.
		newOffsets.add((int) dataWriter.getStream().getPosition());
	}

	// Size of the component arguments and transformation data for the given flags
	private static int entrySize(int flags) {
		int result;
		// Flag bit 1 selects 4 argument bytes over 2. Bits 8, 64 and 128 add 2, 4 or 8 transform
		// bytes, tested in that order. For flags 0x41 the size is 4 + 4 = 8.
		result = (flags & 1) != 0 ? 4 : 2;

		if ((flags & 8) != 0)
			result += 2;
		else if ((flags & 64) != 0)
			result += 4;
		else if ((flags & 128) != 0)
			result += 8;

		return result;
	}

	// Builds the reverse mapping: value becomes key and key becomes value
	private static IntMap copyMap(IntMap map) {
		IntMap copy = new IntMap();

		for (int i = 0; i < map.count(); i++) {
			int curKey = map.keyAt(i);
			int to = (Integer) map.valueAt(i);
			copy.insert(to, curKey);
		}

		return copy;
	}
}
