/*
 * Decodes a text record: it reads a chain of lookup tables, then one attribute record per text,
 * and adds a new TextRecord to the document's text list for each attribute record. The tables map
 * ids to content, paragraph, font, alignment and effect values, and attribute records refer to
 * them by id. Content and paragraph indices are then looked up in the document's text fonts and
 * paragraphs, so those must already be present. Table counts are clamped or checked against the
 * remaining bytes. A runtime failure at version 800 switches the parser to version 801 and
 * reparses from the record start.
 */
package com.belvovio.viewer.internal.c.a.i.internal.records;

import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.FontRecord;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.Record;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.TextFont;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.TextParagraph;
import com.belvovio.viewer.internal.core.graphics.imaging.formats.cdr.objects.TextRecord;
import com.belvovio.viewer.internal.collections.hashing.DoubleIndexMap;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.collections.hashing.ShortIndexCache;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.reader.BinaryReader;
import com.belvovio.viewer.internal.c.a.i.internal.reader.CdrParser;
import com.belvovio.viewer.internal.c.a.i.internal.shapes5.Attributes;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class TextRecordDecoder extends RecordHandler {
	@Override
	protected void decode(BinaryReader reader, CdrParser parser, Record record, int recordLength) {
		TextRecord instance = TypeHelper.castTo(record, TextRecord.class);
		if (instance == null)
			return;

		Stream2 stream = reader.getStream();
		long startPosition = stream.getPosition();

		int textCount = reader.readInt();
		// A zero text count means there are no texts, so the rest of the record is not read.
		if (textCount == 0)
			return;
		int contentCount = reader.readInt();

		int ver = parser.getVersion();
		// Content entries are 12 bytes (id, 4 skipped bytes, index), plus 48 trailing bytes from
		// version 1300.
		int bytesCount = 12 + (ver >= 1300 ? 48 : 0);
		if (contentCount > reader.getAvailableBytes() / bytesCount)
			contentCount = (int) (reader.getAvailableBytes() / bytesCount);

		IntIntDictionary textContentMap = new IntIntDictionary();
		for (int i = 0; i < contentCount; i++) {
			int id = reader.readInt();
			stream.seek(4L, 1);
			int index = reader.readInt();
			textContentMap.add(id, index);
			if (ver >= 1300)
				stream.seek(48L, 1);
		}

		int paragraphCount = reader.readInt();
		if (paragraphCount > reader.getAvailableBytes() / 12L)
			paragraphCount = (int) (reader.getAvailableBytes() / 12L);

		IntIntDictionary textParagraphMap = new IntIntDictionary();
		for (int i = 0; i < paragraphCount; i++) {
			int id = reader.readInt();
			stream.seek(4L, 1);
			int index = reader.readInt();
			textParagraphMap.add(id, index);
		}

		int fontCount = reader.readInt();
		// At stride 32 and version 1300 a font entry is 16 + 4 + 40 = 60 bytes. That matches the
		// reads below: id 4, skip 20, name and weight 4, skip 8, size 8 and skip 16.
		bytesCount = 16 + (parser.getStride() == 16 ? 2 : 4) + 2 * (ver < 1000 ? 12 : 20);
		if (fontCount > reader.getAvailableBytes() / bytesCount)
			fontCount = (int) (reader.getAvailableBytes() / bytesCount);

		IntIntDictionary fontNameMap = new IntIntDictionary();
		ShortIndexCache fontWeightMap = new ShortIndexCache();
		DoubleIndexMap fontSizeMap = new DoubleIndexMap();
		for (int i = 0; i < fontCount; i++) {
			int id = reader.readInt();
			if (ver < 1000)
				stream.seek(12L, 1);
			else
				stream.seek(12L + 8L, 1);
			// Name and weight are short values; the name value is later used as a key into the
			// document's font records.
			fontNameMap.add(id, reader.readShort());
			fontWeightMap.add(id, reader.readShort());
			stream.seek(8L, 1);
			if (ver >= 1300) {
				int fontSize = reader.readInt();
				// The value 42333 marks a size stored in stride units. Any other value is the size
				// in 1/254000 units (254000 gives 1.0) and is followed by 4 unused bytes.
				if (fontSize == 42333)
					fontSizeMap.add(id, reader.readUnits(parser.getStride()));
				else {
					fontSizeMap.add(id, fontSize / 254000.0F);
					stream.seek(4L, 1);
				}
			} else {
				fontSizeMap.add(id, reader.readUnits(parser.getStride()));
				stream.seek(4L, 1);
			}

			if (ver < 1000)
				stream.seek(8L, 1);
			else
				stream.seek(16L, 1);
		}

		int alignmentCount = reader.readInt();
		if (alignmentCount > reader.getAvailableBytes() / 12L)
			alignmentCount = (int) (reader.getAvailableBytes() / 12L);

		IntIntDictionary textAlignmentMap = new IntIntDictionary();
		for (int i = 0; i < alignmentCount; i++) {
			int id = reader.readInt();
			stream.seek(4L, 1);
			int alignment = reader.readInt();
			textAlignmentMap.add(id, alignment);
		}

		// Three tables with entry sizes of 52, 152 and 784 bytes are skipped whole, each right
		// after its count is read.
		stream.seek(52L * reader.readInt(), 1);
		stream.seek(152L * reader.readInt(), 1);
		stream.seek(784L * reader.readInt(), 1);

		int levelCount = reader.readInt();
		for (int i = 0; i < levelCount; i++) {
			// Stops when fewer than 16 bytes remain, since each level entry's size depends on the
			// version and on counts and flags read inside it.
			if (reader.getAvailableBytes() < 16L)
				break;
			stream.seek(36L + 4L, 1);
			if (ver > 1300)
				stream.seek(4L, 1);
			if (ver >= 1300) {
				// A non-zero count means a 68-byte block follows, or 64 bytes at version 1400 with
				// a count of 17; a zero count means 12 bytes.
				int count2 = reader.readInt();
				if (count2 != 0)
					if (ver == 1400 && count2 == 17)
						stream.seek(68L - 4L, 1);
					else
						stream.seek(68L, 1);
				else
					stream.seek(12L, 1);
			} else {
				stream.seek(16L + 4L, 1);
				if (ver >= 1000)
					stream.seek(8L, 1);
				if (reader.readInt() != 0)
					stream.seek(8L, 1);
				stream.seek(8L, 1);
			}
		}

		int effectCount = reader.readInt();
		int effectStride = parser.getStride();
		bytesCount = 4 + 3 * (effectStride == 16 ? 2 : 4);
		if (effectCount > reader.getAvailableBytes() / bytesCount)
			effectCount = (int) (reader.getAvailableBytes() / bytesCount);

		DoubleIndexMap textFillColorMap = new DoubleIndexMap();
		DoubleIndexMap lineFillColorMap = new DoubleIndexMap();
		DoubleIndexMap lineWidthMap = new DoubleIndexMap();

		// Each effect entry holds an id, 12 skipped bytes and three stride-sized values: text
		// fill, line fill and line width.
		for (int i = 0; i < effectCount; i++) {
			int id = reader.readInt();
			stream.seek(12L, 1);
			double textFillColor = reader.readUnits(effectStride);
			double lineFillColor = reader.readUnits(effectStride);
			double lineWidth = reader.readUnits(effectStride);
			storeValue(textFillColorMap, id, textFillColor);
			storeValue(lineFillColorMap, id, lineFillColor);
			storeValue(lineWidthMap, id, lineWidth);
		}

		int shapeCount = reader.readInt();
		long bytesToSkip = 32L;
		if (ver >= 1300)
			bytesToSkip += 4L;
		bytesToSkip *= shapeCount;
		// Shape entries are 32 bytes, or 36 from version 1300. A negative or too-large total ends
		// decoding before any text is added.
		if ((bytesToSkip < 0L) || (bytesToSkip > recordLength))
			return;

		reader.getStream().seek(bytesToSkip, 1);

		int count1 = reader.readInt();
		long available = reader.getAvailableBytes();
		if ((count1 < 0) || (count1 > available / 28L))
			return;
		stream.seek(28L * count1, 1);

		try {
			int count2 = 0;
			boolean flag = false;
			if (ver > 800) {
				flag = true;
				count2 = reader.readInt();
				available = reader.getAvailableBytes();
				// From version 801 a further table of 12-byte entries is skipped. The flag also
				// makes attribute records of type 2 and above read one extra int.
				bytesToSkip = count2 * 12L;
				if ((bytesToSkip < 0L) || (available < bytesToSkip))
					return;
				stream.seek(12L * count2, 1);
			}
			IndexedCollection attributes = new IndexedCollection();
			// Each attribute record starts with a type, an id and a level. Next comes a block
			// sized by the following int (doubled from version 1200), which is skipped. Type above
			// 1 adds four fields, starting with the font and alignment ids; type above 2 adds five
			// more, including the effect id. The loop stops early when fewer than 32 bytes remain.
			for (int i = 0; i < textCount && reader.getAvailableBytes() >= 32L; i++) {
				int type = reader.readInt();
				int id = reader.readInt();
				Attributes attr = new Attributes();
				attr.setAttribute1(reader.readInt());

				stream.seek(8L, 1);
				int attr2 = reader.readInt();
				if (ver >= 1200)
					attr2 *= 2;
				stream.seek(attr2, 1);

				attr.setAttribute2(reader.readInt());
				attr.setAttribute3(reader.readInt());
				if (type > 1) {
					attr.setAttribute4(reader.readInt());
					attr.setAttribute5(reader.readInt());
					attr.setAttribute6(reader.readInt());
					attr.setAttribute7(reader.readInt());
					if (flag)
						attr.setAttribute8(reader.readInt());
				}
				if (type > 2) {
					attr.setAttribute9(reader.readInt());
					attr.setAttribute10(reader.readInt());
					attr.setAttribute11(reader.readInt());
					attr.setAttribute12(reader.readInt());
					attr.setAttribute13(reader.readInt());
				}
				attr.setAttribute14(id);
				attributes.put(id, attr);
			}

			for (IndexedCollection.Entry entry : ((Iterable<IndexedCollection.Entry>) attributes)) {
				TextRecord textFrag = new TextRecord();
				Attributes attrs = (Attributes) entry.getValue();
				// Zero in any reference field means no reference, so that property keeps the
				// TextRecord default.
				int textContent = attrs.getAttribute4();
				if (textContent != 0) {
					if (fontNameMap.containsKey(textContent)) {
						int attr11 = fontNameMap.getValue(textContent);
						if (parser.getDocument().getFontRecords().containsKey(attr11)) {
							FontRecord font = (FontRecord) parser.getDocument().getFontRecords().getValue(attr11);
							textFrag.setFontName(font.getFontName());
							textFrag.setFontWeight(font.getFontWeight());
						}
					}

					// This runs after the font record's weight is set, so the table's weight wins
					// when both exist.
					if (fontWeightMap.containsKey(textContent))
						textFrag.setFontWeight(fontWeightMap.getValue(textContent));
					if (fontSizeMap.containsKey(textContent)) {
						textFrag.setFontSize(fontSizeMap.getValue(textContent));
					}
				}
				int fontAlignment = attrs.getAttribute5();
				if ((fontAlignment != 0) && textAlignmentMap.containsKey(fontAlignment))
					textFrag.setAlign(textAlignmentMap.getValue(fontAlignment));
				int fillColor = attrs.getAttribute11();
				if (fillColor != 0) {
					if (textFillColorMap.containsKey(fillColor))
						textFrag.setFillColor(textFillColorMap.getValue(fillColor));
					if (lineFillColorMap.containsKey(fillColor))
						textFrag.setLineColor(lineFillColorMap.getValue(fillColor));
					if (lineWidthMap.containsKey(fillColor))
						textFrag.setLineWidth(lineWidthMap.getValue(fillColor));
				}
				int textFont = attrs.getAttribute2();
				if ((textFont != 0) && (textContentMap.containsKey(textFont)))
					textFrag.setTextFont((TextFont) parser.getDocument().getTextFonts()
							.getValue(textContentMap.getValue(textFont)));
				int textParagraph = attrs.getAttribute3();
				if ((textParagraph != 0) && (textParagraphMap.containsKey(textParagraph)))
					textFrag.setTextParagraph((TextParagraph) parser.getDocument().getParagraphs()
							.getValue(textParagraphMap.getValue(textParagraph)));
				int level = attrs.getAttribute1();
				if (level != 0)
					textFrag.setLevel(level);
				// The attribute record's id becomes the order, while the text is stored under the
				// new fragment's own getId().
				textFrag.setOrder(attrs.getAttribute14());
				parser.getDocument().getTexts().add(textFrag.getId(), textFrag);
			}
		} catch (RuntimeException ex) {
			// Version 800 records are retried with the 801 layout
			if (ver == 800) {
				// Changing the parser version also affects every later record the parser reads,
				// not only this retry.
				parser.setVersion(801);
				stream.seek(startPosition, 0);
				decodeLegacy(reader, parser, instance, recordLength);
			} else
				throw ex;
		}

	}

	/**
	 * Keeps the last value seen for an id, so a repeated effect id replaces the earlier entry
	 * instead of adding a second one.
	 */
	private static void storeValue(DoubleIndexMap map, int id, double value) {
		if (map.containsKey(id))
			map.setValue(id, value);
		else
			map.add(id, value);
	}
}
