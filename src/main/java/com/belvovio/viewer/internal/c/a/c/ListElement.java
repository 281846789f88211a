/*
 * Reads workbook records for one file format: format strings, fonts, cell styles with their
 * borders and diagonals, and page settings. load buffers a non-seekable stream into memory. It
 * reads the header, rewinds to the start and then reads the body. A format error coded 18 or 6 is
 * reported as a corrupted-file error and marks the load failed rather than propagating, while any
 * other code is rethrown. The shared lengths array is set before each readString call to say where
 * the string begins.
 */
package com.belvovio.viewer.internal.c.a.c;

import com.belvovio.viewer.internal.c.a.c.b.a.d.MemoryStream;
import com.belvovio.viewer.internal.c.a.c.b.a.d.Stream;
import com.belvovio.viewer.internal.util.StreamHelper;
import com.belvovio.viewer.internal.c.a.c.b.a.BitConverter;
import com.belvovio.viewer.internal.c.a.c.b.c.a.KeywordIndex;

class ListElement extends WorkbookRecordHandler {
	// Font faces that imply bold (first two) or italic (third)
	private static final KeywordIndex FALLBACK_FONTS = new KeywordIndex("Berlin Sans FB Demi", "Aharoni",
			"Monotype Corsiva");

	ListElement(Workbook2 workbook, LoadOptions2 loadOptions) throws Exception {
		super(workbook, loadOptions);
		this.cursor = 0;
	}

	@Override
	FormatRecord readEntry(RecordStream recordStream) throws Exception {
		this.readPrefix(recordStream, 3);
		FormatRecord entry = new FormatRecord();
		int current = this.blocks.getBlocks().size();
		this.lengths[0] = 2;
		if ((this.data[0] & 0xFF) + 1 == (this.sizeValue & 0xFFFF)) {
			this.lengths[0] = 0;
		} else {
			this.lengths[0] = 2;
		}
		entry.populate(this.readString(this.payload(), this.lengths), current);
		return entry;
	}

	@Override
	void load(Stream inData) throws Exception {
		if (!inData.canSeek()) {
			Stream tempStream = new MemoryStream();
			StreamHelper.copyStream(inData, tempStream);
			inData = tempStream;
		}
		Stream stream = inData;
		RecordStream recordStream = new RecordStream(stream);
		boolean isCorrupted = false;
		this.blocks.clear();
		// The cache is reset only when it was not already loaded.
		if (!this.cacheLoaded) {
			((CacheKey) this.blocks.getCache()).reset();
		}
		try {
			this.readHeader(recordStream);
			// lastRow is the last cache index after the header pass, which is -1 for an empty
			// cache.
			this.lastRow = this.blocks.getCache().size() - 1;
			// The body pass reads from the start of the stream again, which is why a non-seekable
			// input is copied first.
			stream.seek(0L, 0);
			// The body reader is given at least one block to fill.
			if (this.blocks.getCount() == 0) {
				this.blocks.addBlock();
			}
			this.readBody(recordStream);
		} catch (FormatException2 e) {
			if (e.getCode() == 18 || e.getCode() == 6) {
				ErrorResult errorRecord = new ErrorResult(6, "File is corrupted");
				this.blocks.getOwner().getSettings().getRenderer().addError(errorRecord);
				isCorrupted = true;
			} else {
				throw e;
			}
		}
		this.setFailed(isCorrupted);
	}

	@Override
	void applyFont(FontInfo3 fontInfo, byte[] data) {
		int rawFontSize = BitConverter.toUInt16(data, 0);
		int fontSize = rawFontSize & 0xFFFF;
		if (fontSize > 0) {
			fontInfo.size = rawFontSize;
		}
		fontInfo.setCharset(1);
		if ((data[2] & 0xFF & 1) == 1) {
			fontInfo.weight = 700;
		} else {
			fontInfo.weight = 400;
		}
		fontInfo.setItalic((data[2] & 0xFF & 2) != 0);
		fontInfo.setStrikeout((data[2] & 0xFF & 8) != 0);
		int color = BitConverter.toUInt16(data, 4) & 0xFFFF;
		BitFlags bitFlags = fontInfo.getFlags();
		if (color < 64 && color >= 0) {
			bitFlags.set(3, color);
		} else {
			bitFlags.setAuto(true);
		}
		fontInfo.setFlags(bitFlags);
		this.lengths[0] = 6;
		fontInfo.setName(this.readString(data, this.lengths));
		// Runs after the name is read. The first two listed faces force bold and the third forces
		// italic, overriding the flag bits.
		switch (FALLBACK_FONTS.lookup(fontInfo.name)) {
			case 0:
			case 1: {
				fontInfo.weight = 700;
				break;
			}
			case 2: {
				fontInfo.setItalic(true);
			}
		}
	}

	/**
	 * The 32-bit value holds one byte per border, taken from the low byte upward for borders 4, 1,
	 * 8 and 2.
	 */
	void readBorders(CellStyle styleInfo, byte[] data, int offset) {
		int borderValue = BitConverter.toInt32(data, offset);
		this.readBorder(styleInfo, 4, borderValue, 0);
		this.readBorder(styleInfo, 1, borderValue, 8);
		this.readBorder(styleInfo, 8, borderValue, 16);
		this.readBorder(styleInfo, 2, borderValue, 24);
	}

	@Override
	void readOptionalRecord(RecordStream stream) throws Exception {
		this.skipRecord(stream);
	}

	/**
	 * Within each byte, the low 3 bits give the line style and the upper 5 bits give the color, so
	 * 0x1A means style 2 with color 3. Because the value is only shifted and not masked, it
	 * returns early only when this byte and every byte above it are zero.
	 */
	void readBorder(CellStyle styleInfo, int border, int value, int offset) {
		value >>= offset;
		if (value == 0) {
			return;
		}
		int lineStyle = value & 7;
		int color = (value & 248) >> 3;
		this.setBorderStyle(styleInfo, lineStyle, border);
		if (color >= 0 && color < 64) {
			styleInfo.getBorderSet().getBorderAt(border).borderColor.set(3, color);
		} else {
			styleInfo.getBorderSet().getBorderAt(border).borderColor.set(1, color);
		}
	}

	/**
	 * The 16-bit value packs the diagonal type in bits 0-5, the line color in bits 6-10 and the
	 * fill color in bits 11-15, so 0x0843 gives type 3, line color 1 and fill color 1. Type 0
	 * makes both colors automatic. Any other type sets a diagonal flag, and each color in palette
	 * range sets its own flag.
	 */
	void readDiagonal(CellStyle styleInfo, byte[] data, int offset) {
		short diagonalData = BitConverter.toInt16(data, offset);
		int borderType = diagonalData & 0x3F;
		int lineColor = (diagonalData & 0x7C0) >> 6;
		int fillColor = (diagonalData & 0xF800) >> 11;
		styleInfo.indent = borderType;
		if (styleInfo.indent == 0) {
			styleInfo.lineColor.setAuto(true);
			styleInfo.borderColor.setAuto(true);
		} else {
			styleInfo.addFlags(4194304);
			int color = lineColor;
			if (color >= 0 && color < 64) {
				styleInfo.lineColor.set(3, color);
				styleInfo.addFlags(8388608);
			} else {
				styleInfo.lineColor.setAuto(true);
			}
			color = fillColor;
			if (color >= 0 && color < 64) {
				styleInfo.borderColor.set(3, color);
				styleInfo.addFlags(16777216);
			} else {
				styleInfo.borderColor.setAuto(true);
			}
		}
	}

	@Override
	int readStyle(CellStyle styleInfo, byte[] data) {
		int styleIndex = this.readXf(styleInfo, data[0] & 0xFF);
		short alignment = (short) (data[1] & 0xFF);
		this.readRotation(styleInfo, alignment & 0xFFFF);
		styleInfo.setLocked((data[2] & 0xFF & 1) != 0);
		styleInfo.setWrap((data[2] & 0xFF & 2) != 0);
		if ((data[2] & 0xFF & 8) != 0) {
			styleInfo.setShrink(true);
		}
		styleInfo.setVisible((data[2] & 0xFF & 4) == 0);
		if (!styleInfo.isFontSet()) {
			styleInfo.fontIndex = 4095;
		} else if ((data[3] & 0xFF) == 255) {
			// The all-ones pattern of 4095, with nibble 0xF and byte 3 equal to 255, maps to font
			// 0.
			if ((data[2] & 0xFF & 240) == 240) {
				styleInfo.fontIndex = 0;
			} else {
				styleInfo.fontIndex = ((data[2] & 0xFF & 240) >> 4) + ((data[3] & 0xFF) << 4);
			}
		} else {
			styleInfo.fontIndex = ((data[2] & 0xFF & 240) >> 4) + ((data[3] & 0xFF) << 4);
		}
		int alignValue = data[4] & 0xFF & 7;
		// modified records whether any alignment or quote-prefix value differs from its default.
		this.modified = false;
		// flags is cleared before the alignment bits (0-2) and the indent in bits 3-4 are combined
		// into it.
		styleInfo.flags = 0;
		styleInfo.flags |= (byte) alignValue;
		if (styleInfo.getFlagsA() != 1792) {
			styleInfo.addFlags(32768);
			this.modified = true;
		}
		if (styleInfo.getFlagsB() != 528) {
			styleInfo.addFlags(65536);
			this.modified = true;
		}
		if ((data[4] & 0xFF & 8) == 0) {
			styleInfo.setQuotePrefix(false);
		} else {
			styleInfo.setQuotePrefix(true);
			this.modified = true;
		}
		int indentationValue = (data[4] & 0xFF & 48) >> 4;
		styleInfo.flags |= (byte) (indentationValue << 3);
		// The top two bits of byte 4 choose the orientation: 1 sets angle 255, 2 sets 90 and 3
		// sets -90.
		switch ((data[4] & 0xFF & 192) >> 6) {
			case 0: {
				break;
			}
			case 1: {
				styleInfo.setRotationAngle(255);
				break;
			}
			case 2: {
				styleInfo.setRotationAngle(90);
				break;
			}
			case 3: {
				styleInfo.setRotationAngle(-90);
				break;
			}
		}
		this.readDiagonal(styleInfo, data, 6);
		this.readBorders(styleInfo, data, 8);
		this.readFill(styleInfo, data, 5);
		return styleIndex;
	}

	@Override
	void readExtended(RecordStream stream) throws Exception {
		// The record is read only when bit 20 of flagsWord is set and is skipped otherwise.
		if ((this.flagsWord & 1048576) == 0) {
			this.skipRecord(stream);
			return;
		}
		RenderSettings4 details;
		// The first record fills the settings' existing first attribute entry, and each later
		// record appends a new one.
		if (this.detailsAdded) {
			details = new RenderSettings4();
			this.blocks.getOwner().getSettings().attributes.add(details);
		} else {
			details = (RenderSettings4) this.blocks.getOwner().getSettings().attributes.get(0);
			this.detailsAdded = true;
		}
		this.readPrefix(stream, 9);
		// The 9-byte prefix holds four 16-bit values, for top margin, left margin, page height and
		// page width, followed by a flag byte whose bit 0 sets pageLeft.
		details.marginTop = BitConverter.toUInt16(this.data, 0) & 0xFFFF;
		details.marginLeft = BitConverter.toUInt16(this.data, 2) & 0xFFFF;
		details.pageHeight = BitConverter.toUInt16(this.data, 4) & 0xFFFF;
		details.pageWidth = BitConverter.toUInt16(this.data, 6) & 0xFFFF;
		byte flags = (byte) this.data[8];
		if ((byte) ((flags & 255) & 1) != 0) {
			details.pageLeft = 1;
		}
	}

	@Override
	void writeTo(ByteBuffer2 buffer, ByteBuffer2 stream) {
		// After the two skipped bytes, size advances by 11 so that the next call starts past this
		// record.
		buffer.writeBytes(this.recordBytes, this.size, 3);
		buffer.skipBytes(2);
		this.size += 11;
	}
}
