/*
 * Reads CFF font data: the constructor copies the bytes into a private buffer, so every offset is
 * relative to the start of the CFF data. parse walks the header, Name INDEX, Top DICT INDEX,
 * String INDEX and Global Subr INDEX in file order, finding each INDEX from the end of the one
 * before it. parse and isSupported fill one FontInfo per font name with Top DICT values, and
 * isCidFont reads the first of them. The size helpers measure charset, encoding and INDEX tables.
 * The Block classes lay out output bytes: allocate assigns offsets, resolve fills placeholder
 * offsets, and writeTo copies the bytes.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.pdf.engine.output.system.lang.StringBuilderUtils;
import com.belvovio.viewer.internal.pdf.engine.output.system.lang.collections.ListUtils;
import com.belvovio.viewer.internal.pdf.engine.output.system.lang.io.ByteStream;
import com.belvovio.viewer.internal.util.DebugLog;
import java.util.ArrayList;

public class CffFontParser {
	
	/**
	 * Top DICT operator names: operator bytes 0–31 index the table directly, and a two-byte
	 * operator starting with 12 uses 32 plus its second byte, so 12 6 maps to index 38
	 * (CharstringType) and 12 30 to index 62 (ROS).
	 */
	private static String[] operatorNames = new String[] { "version", "Notice", "FullName", "FamilyName", "Weight",
			"FontBBox", "BlueValues", "OtherBlues", "FamilyBlues", "FamilyOtherBlues", "StdHW", "StdVW",
			"Undefined_12", "UniqueID", "XUID", "charset", "Encoding", "CharStrings", "Private", "Subrs",
			"defaultWidthX", "nominalWidthX", "Undefined_22", "Undefined_23", "Undefined_24", "Undefined_25",
			"Undefined_26", "Undefined_27", "Undefined_28", "Undefined_29", "Undefined_30", "Undefined_31", "Copyright",
			"isFixedPitch", "ItalicAngle", "UnderlinePosition", "UnderlineThickness", "PaintType", "CharstringType",
			"FontMatrix", "StrokeWidth", "BlueScale", "BlueShift", "BlueFuzz", "StemSnapH", "StemSnapV", "ForceBold",
			"Undefined_12_15", "Undefined_12_16", "LanguageGroup", "ExpansionFactor", "initialRandomSeed",
			"SyntheticBase", "PostScript", "BaseFontName", "BaseFontBlend", "Undefined_12_24", "Undefined_12_25",
			"Undefined_12_26", "Undefined_12_27", "Undefined_12_28", "Undefined_12_29", "ROS", "CIDFontVersion",
			"CIDFontRevision", "CIDFontType", "CIDCount", "UIDBase", "FDArray", "FDSelect", "FontName" };

	/**
	 * Reads the copied CFF bytes through one shared position; readOperator and readHeaderOffset
	 * read from wherever it stands, while the other readers seek first.
	 */
	protected PdfObjectReader reader;
	/**
	 * These offsets are absolute within the copy; each array from readIndexOffsets holds count + 1
	 * entries whose last entry is the end of that INDEX, or just {-1} for an empty INDEX.
	 */
	protected int nameIndexOffset;
	protected int[] nameOffsets;
	protected int topDictIndexOffset;
	protected int[] topDictOffsets;
	protected int stringIndexOffset;
	protected int[] globalSubrOffsets;
	protected int globalSubrOffset;
	protected int[] charStringsOffsets;

	/**
	 * Top DICT values for one font; each offset stays -1 when its operator does not appear in the
	 * Top DICT.
	 */
	protected class FontInfo {
		
		private String name;
		private boolean isCid = false;
		private int charsetOffset = -1;
		private int encodingOffset = -1;
		private int charStringsOffset = -1;
		private int privateOffset = -1;
		private int privateSize;
		private int fdArrayOffset = -1;
		private int fdSelectOffset = -1;
		private int flags;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isCid() {
			return isCid;
		}

		public void setCid(boolean isCid) {
			this.isCid = isCid;
		}

		public int getCharsetOffset() {
			return charsetOffset;
		}

		public void setCharsetOffset(int charsetOffset) {
			this.charsetOffset = charsetOffset;
		}

		public int getEncodingOffset() {
			return encodingOffset;
		}

		public void setEncodingOffset(int encodingOffset) {
			this.encodingOffset = encodingOffset;
		}

		public int getCharStringsOffset() {
			return charStringsOffset;
		}

		public void setCharStringsOffset(int charStringsOffset) {
			this.charStringsOffset = charStringsOffset;
		}

		public int getPrivateOffset() {
			return privateOffset;
		}

		public void setPrivateOffset(int privateOffset) {
			this.privateOffset = privateOffset;
		}

		public int getPrivateSize() {
			return privateSize;
		}

		public void setPrivateSize(int privateSize) {
			this.privateSize = privateSize;
		}

		public int getFdArrayOffset() {
			return fdArrayOffset;
		}

		public void setFdArrayOffset(int fdArrayOffset) {
			this.fdArrayOffset = fdArrayOffset;
		}

		public int getFdSelectOffset() {
			return fdSelectOffset;
		}

		public void setFdSelectOffset(int fdSelectOffset) {
			this.fdSelectOffset = fdSelectOffset;
		}

		public int getFlags() {
			return flags;
		}

		public void setFlags(int flags) {
			this.flags = flags;
		}
	}

	/**
	 * One entry per Name INDEX name, in INDEX order; null until parse or isSupported runs.
	 */
	protected FontInfo[] fonts;

	/**
	 * Moves the given reader's stream to offset and copies length bytes, so later seeks start from
	 * zero at the first CFF byte.
	 */
	public CffFontParser(BinaryReader reader, int offset, int length) throws Exception {
		reader.getStream().setPosition(offset);
		byte[] arr = reader.readBytes(length);

		ByteStream stream = new ByteStream(arr);
		BinaryReader reader2 = new BinaryReader(stream);
		this.reader = new PdfObjectReader(reader2);
	}

	public void parse() throws Exception {
		seek(0);
		nameIndexOffset = readHeaderOffset(); // Skip Header, locate Name INDEX

		nameOffsets = readIndexOffsets(nameIndexOffset);
		// The last offset of an INDEX is its end, where the next INDEX starts: a Name INDEX at 4
		// with count 1, offSize 1 and raw offsets 1 and 5 puts the Top DICT INDEX at 13.
		topDictIndexOffset = nameOffsets[nameOffsets.length - 1];

		topDictOffsets = readIndexOffsets(topDictIndexOffset);
		stringIndexOffset = topDictOffsets[topDictOffsets.length - 1];

		globalSubrOffsets = readIndexOffsets(stringIndexOffset); /* string index offsets in data field */
		// Sized with readIndexSize, because an empty INDEX gives offsets {-1} but a size of 2, its
		// count field alone.
		globalSubrOffset = stringIndexOffset + readIndexSize(stringIndexOffset);

		charStringsOffsets = readIndexOffsets(globalSubrOffset); /* Global subr index offsets in data field */

		// One font per name; each name is read one byte per char between consecutive offsets.
		fonts = new FontInfo[nameOffsets.length - 1];
		for (int i = 0; i < fonts.length; ++i) {
			/* process Name INDEX */
			seek(nameOffsets[i]);
			fonts[i] = new FontInfo();
			StringBuilder stringBuilder = new StringBuilder();
			for (int j = nameOffsets[i]; j < nameOffsets[i + 1]; ++j) {
				stringBuilder.append((char) reader.readUnsignedByte());
			}
			fonts[i].setName(StringBuilderUtils.asString(stringBuilder));
		}

		/* Currently we do not support multi-font cff, so we don't simply it */
		if (fonts.length != 1) {
			DebugLog.log("Count of Font[" + fonts[0].getName() + "] is" + fonts.length);
		}

		// Each Top DICT is read as operand/operator pairs until the position reaches the next
		// offset, which is the next font's Top DICT or the end of the INDEX; kept operands are
		// cast to Integer.
		for (int i = 0; i < fonts.length; ++i) {
			/* process Top DICT INDEX */
			seek(topDictOffsets[i]);
			while (position() < topDictOffsets[i + 1]) {
				/* now process some nesecessary Top DICT operatorNames */
				DictEntry op = readOperator();
				if ("charset".equals(op.operator)) {
					fonts[i].setCharsetOffset(((Integer) op.operands.get(0)).intValue());
				}

				else if ("Encoding".equals(op.operator)) {
					fonts[i].setEncodingOffset(((Integer) op.operands.get(0)).intValue());
					DebugLog.log("Encoding of Font[" + fonts[i].getName() + "] is " + ((Integer) op.operands.get(0)));
				}

				else if ("CharStrings".equals(op.operator)) {
					fonts[i].setCharStringsOffset(((Integer) op.operands.get(0)).intValue());
				}
				/* size | offset */
				else if ("Private".equals(op.operator)) {
					fonts[i].setPrivateSize(((Integer) op.operands.get(0)).intValue());
					fonts[i].setPrivateOffset(((Integer) op.operands.get(1)).intValue());
				}
				else if ("FDArray".equals(op.operator)) {
					fonts[i].setFdArrayOffset(((Integer) op.operands.get(0)).intValue());
				} else if ("FDSelect".equals(op.operator)) {
					fonts[i].setFdSelectOffset(((Integer) op.operands.get(0)).intValue());
				} else if ("CharstringType".equals(op.operator)) {
					int charstringType = ((Integer) op.operands.get(0)).intValue();
					if (charstringType != 2) {
						DebugLog.log("CharstringType of Font[" + fonts[i].getName() + "] is" + charstringType);
					}
				} else if ("ROS".equals(op.operator)) {
					// ROS appears only in CID-keyed fonts, so its presence alone sets the CID
					// flag.
					fonts[i].setCid(true);
				}
			}
		}
	}

	/**
	 * Return true if this file is supported.
	 * 
	 * @return true if this file is supported.
	 * @throws Exception if an error occurs during check.
	 */
	public boolean isSupported() throws Exception {
		// Repeats parse up to the Top DICT INDEX, so it can run on its own; it fills fonts with
		// names, Encoding offsets and the CID flag only.
		seek(0);
		nameIndexOffset = readHeaderOffset(); // Skip Header, locate Name INDEX

		nameOffsets = readIndexOffsets(nameIndexOffset);

		topDictIndexOffset = nameOffsets[nameOffsets.length - 1];
		topDictOffsets = readIndexOffsets(topDictIndexOffset);

		fonts = new FontInfo[nameOffsets.length - 1];

		for (int i = 0; i < fonts.length; ++i) {
			/* process Name INDEX */
			seek(nameOffsets[i]);
			fonts[i] = new FontInfo();
			StringBuilder stringBuilder = new StringBuilder();
			for (int j = nameOffsets[i]; j < nameOffsets[i + 1]; ++j) {
				stringBuilder.append((char) reader.readUnsignedByte());
			}
			fonts[i].setName(StringBuilderUtils.asString(stringBuilder));
		}

		/* Currently we do not support multi-font cff, so we don't simply it */
		if (fonts.length != 1) {
			DebugLog.log("Count of Font[" + fonts[0].getName() + "] is" + fonts.length);
			// Data with more than one font is rejected here, while parse only logs it.
			return false;
		}

		for (int i = 0; i < fonts.length; ++i) {
			/* process Top DICT INDEX */
			seek(topDictOffsets[i]);
			while (position() < topDictOffsets[i + 1]) {
				/* now process some nesecessary Top DICT operatorNames */
				DictEntry op = readOperator();

				if ("Encoding".equals(op.operator)) {
					fonts[i].setEncodingOffset(((Integer) op.operands.get(0)).intValue());
					DebugLog.log("Encoding of Font[" + fonts[i].getName() + "] is " + ((Integer) op.operands.get(0)));
				}

				else if ("CharstringType".equals(op.operator)) {
					int charstringType = ((Integer) op.operands.get(0)).intValue();
					// Only Type 2 charstrings are accepted.
					if (charstringType != 2) {
						DebugLog.log("CharstringType of Font[" + fonts[i].getName() + "] is" + charstringType);
						return false;
					}
				} else if ("ROS".equals(op.operator)) {
					fonts[i].setCid(true);
				}
			}
		}

		return true;
	}

	/**
	 * Returns true if this is a CID font.
	 * 
	 * @return True if this is a CID font.
	 */
	public boolean isCidFont() {
		// Requires parse or isSupported to have run, since only they set fonts; only the first
		// font is checked.
		return fonts[0].isCid();
	}

	/**
	 * Unit of an output layout. allocate takes the running cursor is[0] as the block's offset and
	 * advances it by the block's size, which is zero here. resolve fills values that depend on
	 * other blocks' offsets, and writeTo copies the block into the final array. Every block must
	 * be allocated before any resolve, and resolve must run before writeTo.
	 */
	protected abstract class Block {
		private int offset = -1;

		public int getOffset() {
			return offset;
		}

		public void setOffset(int offset) {
			this.offset = offset;
		}

		public void writeTo(byte[] bs) throws Exception {

		}

		public void allocate(int[] is) {
			setOffset(is[0]);
		}

		public void resolve() {

		}
	}

	/**
	 * Zero-size block placed where an offset should point; resolve stores its distance from the
	 * marker in target.
	 */
	protected class RelativeOffsetBlock extends Block {
		protected OffsetPlaceholder target;
		protected MarkerBlock baseBlock;

		public RelativeOffsetBlock(OffsetPlaceholder target, MarkerBlock baseBlock) {
			this.target = target;
			this.baseBlock = baseBlock;
		}

		@Override
		public void resolve() {
			target.setValue(getOffset() - baseBlock.getOffset());
		}
	}

	/**
	 * Stores the distance plus one, the one-based form of INDEX offsets that readIndexOffsets
	 * undoes; a block 12 bytes past the marker yields 13.
	 */
	protected class EndOffsetBlock extends RelativeOffsetBlock {
		public EndOffsetBlock(OffsetPlaceholder target, MarkerBlock baseBlock) {
			super(target, baseBlock);
		}

		@Override
		public void resolve() {
			target.setValue(getOffset() - baseBlock.getOffset() + 1);
		}
	}

	/**
	 * Takes no space and only records the cursor at its place, as the base for relative offsets.
	 */
	protected class MarkerBlock extends Block {
		public MarkerBlock() {
			super();
		}
	}

	protected class BytesBlock extends Block {
		private byte[] data;

		public BytesBlock(byte[] data) {
			this.data = data;
		}

		@Override
		public void writeTo(byte[] bs) {
			for (int i = 0; i < data.length; ++i) {
				bs[getOffset() + i] = data[i];
			}
		}

		@Override
		public void allocate(int[] is) {
			super.allocate(is);
			// The next block starts right after these bytes.
			is[0] += data.length;
		}
	}

	/**
	 * Copies length bytes of source, starting at start, into the output; writeTo moves the
	 * source's position to start and past the copied bytes.
	 */
	protected class RepeatedByteBlock extends Block {
		private PdfObjectReader source;
		private int start;
		private int length;

		public RepeatedByteBlock(PdfObjectReader source, int start, int length) {
			this.source = source;
			this.start = start;
			this.length = length;
		}

		@Override
		public void writeTo(byte[] bs) throws Exception {
			source.readStructure().setPosition(start);
			for (int i = 0; i < length; ++i) {
				bs[getOffset() + i] = source.readByte();
			}
		}

		@Override
		public void allocate(int[] is) {
			super.allocate(is);
			is[0] += length;
		}
	}

	/**
	 * One decoded DICT operator with its operands in stream order; integer operands are Integer,
	 * and real operands are the decoded String.
	 */
	protected class DictEntry {
		public final String operator;
		public final ArrayList operands;

		public DictEntry(String operator, ArrayList operands) {
			this.operator = operator;
			this.operands = operands;
		}
	}

	/**
	 * Block whose byte size is set by the subclass constructor; value is what writeTo encodes.
	 */
	protected abstract class SizedBlock extends Block {
		protected int value;
		protected int size;

		protected SizedBlock() {
			super();
		}

		@Override
		public void allocate(int[] is) {
			super.allocate(is);
			is[0] += size;
		}
	}

	/**
	 * Five-byte DICT integer: prefix 29, then a big-endian 32-bit value, the form readOperator
	 * decodes for b0 == 29; 0x01020304 becomes 1D 01 02 03 04.
	 */
	protected class Int32Operand extends SizedBlock {
		public Int32Operand(int value) {
			super();
			this.value = value;
			size = 5;
		}

		@Override
		public void writeTo(byte[] bs) {
			assert size == 5;
			bs[getOffset()] = 29;
			bs[getOffset() + 1] = (byte) ((value >> 24) & 0xff);
			bs[getOffset() + 2] = (byte) ((value >> 16) & 0xff);
			bs[getOffset() + 3] = (byte) ((value >> 8) & 0xff);
			bs[getOffset() + 4] = (byte) (value & 0xff);
		}
	}

	/**
	 * Two big-endian bytes with no prefix; higher bits are dropped, so 0x12345 writes 23 45.
	 */
	protected class Int16Operand extends SizedBlock {
		public Int16Operand(int value) {
			super();
			this.value = value;
			size = 2;
		}

		@Override
		public void writeTo(byte[] bs) {
			bs[getOffset()] = (byte) ((value >> 8) & 0xff);
			bs[getOffset() + 1] = (byte) (value & 0xff);
		}
	}

	/**
	 * Writes only the low byte of value.
	 */
	protected class Int8Operand extends SizedBlock {
		public Int8Operand(int value) {
			super();
			this.value = value;
			size = 1;
		}

		@Override
		public void writeTo(byte[] bs) {
			bs[getOffset()] = (byte) (value & 0xff);
		}
	}

	/**
	 * Value is set later by a RelativeOffsetBlock's resolve; the size is fixed at construction, so
	 * allocation never depends on the value.
	 */
	protected abstract class OffsetPlaceholder extends SizedBlock {
		protected OffsetPlaceholder() {
			super();
		}

		public void setValue(int value) {
			this.value = value;
		}
	}

	/**
	 * Always five bytes, so a DICT offset can be allocated before its value is known.
	 */
	protected class Int32Placeholder extends OffsetPlaceholder {
		public Int32Placeholder() {
			super();
			size = 5;
		}

		@Override
		public void writeTo(byte[] bs) {
			assert size == 5;
			bs[getOffset()] = 29;
			bs[getOffset() + 1] = (byte) ((value >> 24) & 0xff);
			bs[getOffset() + 2] = (byte) ((value >> 16) & 0xff);
			bs[getOffset() + 3] = (byte) ((value >> 8) & 0xff);
			bs[getOffset() + 4] = (byte) (value & 0xff);
		}
	}

	/**
	 * Writes value big-endian in size bytes; size 3 with 0x012345 gives 01 23 45, and higher bytes
	 * are dropped.
	 */
	protected class SizedOffsetPlaceholder extends OffsetPlaceholder {
		public SizedOffsetPlaceholder(int size) {
			super();
			this.size = size;
		}

		@Override
		public void writeTo(byte[] bs) {
			for (int i = 0; i < size; ++i) {
				bs[getOffset() + i] = (byte) ((value >> (8 * (size - 1 - i))) & 0xff);
			}
		}
	}

	/**
	 * Reads operands from the current position until an operator byte, then returns the operands
	 * with the operator's name.
	 */
	protected DictEntry readOperator() throws Exception {
		String operator = null;
		ArrayList operands = new ArrayList();
		boolean hasOperator = false;

		// Bytes 22–27, 31 and 255 match no branch, so they are consumed and ignored.
		while (!hasOperator) {
			short b0, b1, result;

			b0 = reader.readUnsignedByte();
			// One-byte integers: 32..246 map to -107..107, so 139 gives 0.
			if (b0 >= 32 && b0 <= 246) {
				result = (short) (b0 - 139);
				ListUtils.add(operands, Integer.valueOf(result));
			} else if (b0 >= 247 && b0 <= 250) {
				b1 = reader.readUnsignedByte();
				// Two-byte positive values from 108 to 1131: b0 247 with b1 0 gives 108, and b0
				// 250 with b1 255 gives 768 + 255 + 108 = 1131.
				result = (short) (((b0 - 247) * 256) + b1 + 108);
				ListUtils.add(operands, Integer.valueOf(result));
			} else if (b0 >= 251 && b0 <= 254) {
				b1 = reader.readUnsignedByte();
				// The negative counterpart, from -108 to -1131.
				result = (short) (-(b0 - 251) * 256 - b1 - 108);
				ListUtils.add(operands, Integer.valueOf(result));
			} else if (b0 == 28) {
				// 28 carries a 16-bit integer, and 29 a 32-bit one.
				result = reader.readShort();
				ListUtils.add(operands, Integer.valueOf(result));
			} else if (b0 == 29) {
				int longInt = reader.readInt32();
				ListUtils.add(operands, Integer.valueOf(longInt));
			} else if (b0 == 30) {
				/* Real number operand, encoded as nibbles */
				boolean endFlag = false;
				StringBuilder floatValue = new StringBuilder();

				// Two nibbles per byte, high nibble first, until 0xF: bytes 2A 5F give "2.5".
				// Nibble 0xD also ends the number and is logged.
				while (!endFlag) {
					short nibblePairs = reader.readUnsignedByte();
					int[] nibbles = new int[2];
					nibbles[0] = (nibblePairs & 0xF0) >> 4;
					nibbles[1] = (nibblePairs & 0x0F);

					for (int i = 0; i < nibbles.length; i++) {
						switch (nibbles[i]) {
						case 0xA:
							floatValue.append(".");
							break;
						case 0xB:
							floatValue.append("E");
							break;
						case 0xC:
							floatValue.append("E-");
							break;
						case 0xE:
							floatValue.append("-");
							break;
						case 0xF:
							endFlag = true;
							break;
						default:
							if (nibbles[i] >= 0 && nibbles[i] <= 9) {
								floatValue.append(nibbles[i]);
							} else {
								endFlag = true;
								DebugLog.log("Parse nibble error");
							}
							break;
						}
					}
				}

				ListUtils.add(operands, StringBuilderUtils.asString(floatValue));
			} else if (b0 >= 0 && b0 <= 21) {
				// Bytes 0..21 are operators. 12 escapes to a second byte, looked up at 32 + b1,
				// and names past the table are built from b1.
				hasOperator = true;
				if (b0 == 12) {
					b1 = reader.readUnsignedByte();
					if (32 + b1 < operatorNames.length) {
						operator = operatorNames[32 + b1];
					} else {
						operator = "Undefined_12_" + b1;
					}
				} else {
					operator = operatorNames[b0];
				}
			}
		}

		DictEntry op = new DictEntry(operator, operands);
		return op;
	}

	/**
	 * Raw offsets start after 2 count bytes, 1 offSize byte and (count + 1) offset fields, and
	 * each maps to dataStart + raw - 1. An INDEX at 4 with count 2 and offSize 1 has dataStart 10,
	 * so raw 1 gives 10.
	 */
	protected int[] readIndexOffsets(int indexOffset) throws Exception {
		seek(indexOffset);
		int count = (reader.readInt() & 0xffff);
		if (count == 0) {
			return new int[] { -1 };
		}

		short offSize = reader.readByteCount();
		int[] offsets = new int[count + 1];
		for (int i = 0; i < offsets.length; ++i) {
			// Sub 1 to turn one-based offset into zero-based.
			offsets[i] = indexOffset + 2 + 1 + (count + 1) * (offSize) + reader.readUnsigned(offSize) - 1;
		}
		return offsets;
	}

	/**
	 * Measures a table of format 0 (one byte per glyph) or format 3 (a 16-bit range count, 3-byte
	 * ranges and a 2-byte sentinel); format 3 with 2 ranges is 1 + 2 + 6 + 2 = 11. Other formats
	 * count only the format byte.
	 */
	protected int readCharsetSize(int charsetOffset, int glyphCount) throws Exception {
		seek(charsetOffset);

		int size = 0;
		short format = reader.readUnsignedByte();
		++size;
		if (format == 0) {
			size += 1 * glyphCount;
		} else if (format == 3) {
			int nRanges = (reader.readInt() & 0xffff);

			/* nRanges */
			size += 2;

			/* The ranges and sentinel */
			size += (3 * nRanges) + 2;
		}
		return size;
	}

	/**
	 * Glyph 0 is not listed, so glyphsCount - 1 glyphs are covered. Format 0 uses two bytes per
	 * glyph. Formats 1 and 2 read ranges made of a 2-byte first value plus a 1- or 2-byte nLeft,
	 * each covering nLeft + 1 glyphs. With 11 glyphs and one format 1 range of nLeft 9, the size
	 * is 1 + 3 = 4; a total that misses glyphsCount - 1 is logged.
	 */
	protected int readCharsetRangesSize(int charsetOffset, int glyphsCount) throws Exception {
		seek(charsetOffset);

		int size = 0;
		int index;
		short format = reader.readUnsignedByte();
		++size;
		if (format == 0) {
			size += 2 * (glyphsCount - 1);
		} else if (format == 1) {
			for (index = 0; index < glyphsCount - 1;) {
				int first = reader.readInt() & 0xffff;
				size += 2;
				short nLeft = reader.readUnsignedByte();
				size++;
				index += 1 + nLeft;
			}

			if (index != glyphsCount - 1) {
				DebugLog.log("Read charset error. Format: " + format);
			}
		} else if (format == 2) {
			for (index = 0; index < glyphsCount - 1;) {
				int first = reader.readInt() & 0xffff;
				size += 2;
				int nLeft = reader.readInt() & 0xffff;
				size += 2;
				index += 1 + nLeft;
			}

			if (index != glyphsCount - 1) {
				DebugLog.log("Read charset error. Format: " + format);
			}
		}
		return size;
	}

	/**
	 * Format 0 holds nCodes one-byte codes and format 1 holds nRanges two-byte ranges, so format 1
	 * with 3 ranges is 1 + 1 + 6 = 8. Any other format reads the next byte as a count of 3-byte
	 * entries.
	 */
	protected int readEncodingSize(int encodingOffset) throws Exception {
		seek(encodingOffset);

		int size = 0;
		short format = reader.readUnsignedByte();
		++size;
		if (format != 0 && format != 1) {
			DebugLog.log("Supplement Encoding: " + format);

			short nSups = reader.readUnsignedByte();
			++size;

			return size + (3 * nSups);
		} else if (format == 0) {

			short nCodes = reader.readUnsignedByte();
			++size;

			return size + nCodes;
		} else {

			short nRanges = reader.readUnsignedByte();
			++size;

			return size + (2 * nRanges);
		}
	}

	/**
	 * Total length is 3 header bytes, the offset array, and the data, whose length is the last raw
	 * offset minus 1: count 2, offSize 1 and last offset 7 give 3 + 3 + 6 = 12.
	 */
	protected int readIndexSize(int indexOffset) throws Exception {
		seek(indexOffset);
		int count = (reader.readInt() & 0xffff);
		if (count == 0) {
			/* An empty INDEX only contains the count field, whose value is zero */
			return 2;
		}

		short offSize = reader.readUnsignedByte();
		// Skips to the last of the count + 1 offsets.
		seek(indexOffset + 2 + 1 + (count * offSize));

		return 2 + 1 + ((count + 1) * offSize) + reader.readUnsigned(offSize) - 1;
	}

	/**
	 * The header starts at 0, so its size is also the absolute offset of the Name INDEX.
	 */
	private int readHeaderOffset() throws Exception {
		// Header: major version, minor version, header size, offset size; only the header size is used.
		reader.readUnsignedByte();
		reader.readUnsignedByte();
		int headerSize = reader.readUnsignedByte();;
		reader.readUnsignedByte();

		return headerSize;
	}

	protected void seek(int offset) throws Exception {
		reader.readStructure().setPosition(offset);
	}

	protected int position() throws Exception {
		return (int) reader.readStructure().getPosition();
	}
}
