/*
 * Decodes a byte sequence of paragraph formatting modifiers into a property record. tableReader is
 * given the bytes and is built with this object, whose invoke method handles one opcode per call:
 * it reads that opcode's operand from the BinaryReader and mostly writes a numbered property into
 * records. records and paragraphFlags are shared state, so they must be set before reading, either
 * by attachTarget (through readChpxBytes or readSubProperties) or by readFromStream, which takes
 * records from a FormatSet. Table level, row end, widow control and line-number flags go to
 * paragraphFlags instead. Inside a frame, readChpxBytes reads nothing, and invoke decodes only
 * opcodes accepted by isSupportedOp.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.core.office.words.internal.SprmPropertyMap;

final class DocSprmReader extends AbstractDocReader implements RenderCallback
{
	/**
	 * Maps five opcodes to property keys for applyMappedSprm, which stores a signed 16-bit operand
	 * under the mapped key; a get result of Integer.MIN_VALUE means the opcode has no mapping.
	 */
	private static SprmPropertyMap propertyMap;
	private StrokeStyle tableReader;
	/**
	 * May be null; the opcodes that write to it then skip reading their operand.
	 */
	private DataLabel paragraphFlags;

	static
	{
		(propertyMap = new SprmPropertyMap()).put(17496, 1205);
		propertyMap.put(17497, 1225);
		propertyMap.put(17495, 1175);
		propertyMap.put(17494, 1165);
		propertyMap.put(17493, 1155);
	}

	DocSprmReader(CellContext context)
		throws Exception
	{
		super(context);

		tableReader = new StrokeStyle(this, context.document, context.columnIndex);
	}

	final void readSubProperties(SprmProperties doc, PageBreakBox target, DataLabel paragraphFlags)
		throws Exception
	{
		// The style index is set before any modifier runs, because opcode 17920 may replace it and
		// 50689 remaps it only within a range.
		target.setStyleIndex(doc.getStyleIndex());

		readChpxBytes(doc.getSprms(), target, paragraphFlags);

		completeProperties(target);
	}

	final void readChpxBytes(byte[] chpxSprms, PageBreakBox textAttr, DataLabel paraFlags)
		throws Exception
	{
		// In a frame the target is not attached and the bytes are not read at all.
		if (getOwnerContext().isInFrame())
		{
			return;
		}

		attachTarget(textAttr, paraFlags);

		tableReader.read(chpxSprms);
	}

	final void readFromStream(byte[] bytes, FormatSet dataBagOwner)
		throws Exception
	{
		// Only records is replaced here; paragraphFlags keeps whatever the last attachTarget set.
		formatOwner = dataBagOwner;
		records = dataBagOwner.getProperties();

		tableReader.read(bytes);
	}

	final void attachTarget(PageBreakBox textAttr, DataLabel paraFlags)
	{
		records = textAttr;
		paragraphFlags = paraFlags;
	}

	// RenderCallback implementation.

	@Override
	public final boolean invoke(int opCode, int offset, int length, BinaryReader reader)
		throws Exception
	{
		// A call with an offset other than 1 is reported as handled without reading anything.
		if (offset != 1) return true;

		// Kept in the inherited field because helpers such as adjustByDelta and readRevisionData
		// read from the field rather than from a parameter.
		this.reader = reader;

		// In a frame, only opcodes accepted by isSupportedOp are decoded; the rest are reported as
		// handled without being read.
		if (getOwnerContext().isInFrame() && !isSupportedOp(opCode)) return true;

		switch (opCode)
		{
			case 17920:
			{
				short istd = reader.readInt16();

				// An index rejected by CodeMapper.isValidStyle is consumed but discarded, so the
				// previous style index stays.
				if (CodeMapper.isValidStyle(istd))
				{
					((PageBreakBox)records).setStyleIndex(istd);
				}
				return true;
			}
			case 9313:
			{
				// Setting 1020 removes 1610, and 9219 writes 1610 only while 1020 is absent, so
				// 1020 wins whichever opcode comes first.
				records.setProperty(1020, (int)reader.readByte() & 0xFF);
				records.remove(1610);
				return true;
			}
			case 9219:
			{
				// The byte is read only when this holds: no 1020 is set yet and columnIndex is at
				// most 217.
				if (!records.contains(1020) && getOwnerContext().columnIndex <= 217)
				{
					records.setProperty(1610, (int)reader.readByte() & 0xFF);
				}
				return true;
			}
			case 9220:
			{
				// Only a byte equal to 1 gives true; 0 and every other value, such as 2, give
				// false. The boolean opcodes below use the same test.
				records.setProperty(1030, reader.readByte() == 1);
				return true;
			}
			case 9221:
			{
				records.setProperty(1040, reader.readByte() == 1);
				return true;
			}
			case 9222:
			{
				records.setProperty(1050, reader.readByte() == 1);
				return true;
			}
			case 9223:
			{
				records.setProperty(1060, reader.readByte() == 1);
				return true;
			}
			case 9738:
			{
				// Masking with 0xFF keeps the byte unsigned, so 0xFF is stored as 255 rather than
				// -1.
				records.setProperty(1110, (int)reader.readByte() & 0xFF);
				return true;
			}
			case 17931:
			{
				short ilfoReference = reader.readInt16();
				// Only 0x7FF is rewritten to 0; every other value, negatives included, is stored
				// as read.
				if (ilfoReference == 0x7FF)
					ilfoReference = 0;
				records.setProperty(1120, (int)ilfoReference);
				return true;
			}
			case 9228:
			{
				records.setProperty(1130, reader.readByte() == 1);
				return true;
			}
			case 50701:
			case 50709:
			{
				// The collection is created only once, so 50701 and 50709 add to the same one;
				// only 50709 passes true to readTabStops.
				if (((PageBreakBox)records).getTabStops() == null)
				{
					((PageBreakBox)records).setTabStops(new TabStopCollection());
				}
				int start = (int)reader.getStream().getPosition();

				NodeHelper.readTabStops(reader, ((PageBreakBox)records).getTabStops(), opCode == 50709, getLogger());

				// The tab reader must stop exactly at start + length. Otherwise the mismatch is
				// logged and the stream is moved there, so the next modifier starts on its own
				// boundary; for example, start 100 and length 12 with the reader ending at 110 is
				// reset to 112.
				if (start + length != reader.getStream().getPosition())
				{
					logInfo(0x01000000, "Invalid tab stop data, ignored.");
					reader.getStream().setPosition(start + length);
				}
				return true;
			}
			case 17465:
			{
				// The mask keeps the result in the range 0 to 65535.
				records.setProperty(1510, ((int)reader.readUInt16() & 0xFFFF));
				return true;
			}
			case 26185:
			{
				if (paragraphFlags != null)
				{
					paragraphFlags.level = reader.readInt32();

					// A level outside 0 to 1000 becomes 1, so -5 and 1001 both give 1 while 1000
					// is kept.
					if (paragraphFlags.level < 0 || paragraphFlags.level > 1000)
					{
						paragraphFlags.level = 1;
					}
				}

				return true;
			}
			case 64:
			case 9281:
			{
				((PageBreakBox)records).setFlag(reader.readByte() == 1);

				return true;
			}
			case 9238:
			{
				if (paragraphFlags != null)
				{
					boolean inTable = reader.readByte() == 1;

					// Extended formats count the paragraph as in a table whatever the byte says,
					// though the byte is still consumed.
					if (FormatVersions.isExtendedFormat(getOwnerContext().columnIndex))
					{
						inTable = true;
					}
					// Only level 0 is raised to 1, so a deeper level set by 26185 stays; a later
					// 26185 still overwrites this value.
					if (inTable && paragraphFlags.level == 0)
					{
						paragraphFlags.level = 1;
					}
				}
				return true;
			}
			case 9239:
			{
				if (paragraphFlags != null)
				{
					paragraphFlags.rowEnd = reader.readByte() == 1;
				}
				return true;
			}
			case 9251:
			{
				records.setProperty(1340, (int)reader.readByte() & 0xFF);
				return true;
			}
			case 9258:
			{
				records.setProperty(1410, reader.readByte() == 1);
				return true;
			}
			case 9264:
			{
				records.setProperty(1520, reader.readByte() == 1);
				return true;
			}
			case 9265:
			{
				records.setProperty(1470, reader.readByte() == 1);
				return true;
			}
			case 9267:
			{
				records.setProperty(1070, reader.readByte() == 1);
				return true;
			}
			case 9268:
			{
				records.setProperty(1080, reader.readByte() == 1);
				return true;
			}
			case 9269:
			{
				records.setProperty(1090, reader.readByte() == 1);
				return true;
			}
			case 9270:
			{
				records.setProperty(1100, reader.readByte() == 1);
				return true;
			}
			case 42003:
			{
				records.setProperty(1200, (int)reader.readInt16());
				return true;
			}
			case 42004:
			{
				records.setProperty(1220, (int)reader.readInt16());
				return true;
			}
			// Both opcodes are reported as handled without reading any operand.
			case 25707:
			case 50796:
			{
				// Ignore.
				return true;
			}
			case 33806:
			{

				// This value is stored directly, unlike 33807 and 33809, whose values go through
				// setIndent's range check.
				records.setProperty(1630, (int)reader.readInt16());
				return true;
			}
			case 33807:
			{
				setIndent(1620, reader.readInt16());
				return true;
			}
			case 33809:
			{

				setIndent(1640, reader.readInt16());
				return true;
			}
			case 25701:
			{
				records.setProperty(1585, reader.readInt32());
				return true;
			}
			case 17451:
			{
				short lineSpacing = reader.readInt16();

				if (lineSpacing > 0)
				{
					records.setProperty(1430, new SpacingValue(1, lineSpacing));
				}
				else if (lineSpacing < 0)
				{
					// Negative spacing keeps its magnitude with mode 0; for example, -240 gives
					// 240. Positive spacing uses mode 1, and zero uses mode 2.
					records.setProperty(1430, new SpacingValue(0, -lineSpacing));
				}
				else
				{
					records.setProperty(1430, new SpacingValue(2, 0));
				}

				return true;
			}
			case 17452:
			{
				short value = reader.readInt16();
				// Bits 0 to 2 go to 1440 and bits 3 to 7 go to 1450, and higher bits are dropped;
				// for example, 0x2B gives 3 and 5.
				records.setProperty(1440, value & 7);
				records.setProperty(1450, (value & 0xF8) >> 3);
				return true;
			}
			case 9292:
			{
				if (paragraphFlags != null)
				{
					paragraphFlags.suppressLineNumbers = reader.readByte() == 1;
				}
				return true;
			}
			case 9291:
			{
				if (paragraphFlags != null)
				{
					paragraphFlags.widowControl = reader.readByte() == 1;
				}

				return true;
			}
			case 9288:
			{
				records.setProperty(1270, reader.readByte() == 1);
				return true;
			}
			case 9287:
			{
				records.setProperty(1260, reader.readByte() == 1);
				return true;
			}
			case 17466:
			{
				records.setProperty(1480, (int)reader.readInt16());
				return true;
			}
			case 25618:
			{
				short value = reader.readInt16();
				boolean flag = reader.readInt16() != 0;
				int mode;

				// A non-negative value picks mode 2 when the second word is nonzero and mode 0
				// otherwise, and a negative value picks mode 1. The magnitude is stored, so -120
				// gives MeasureValue(120, 1).
				if (value >= 0)
				{
					mode = flag ? 2 : 0;
				}
				else
				{
					mode = 1;
				}
				records.setProperty(1650, new MeasureValue(Math.abs(value), mode));
				return true;
			}
			case 17453:
			{
				readStyleA(1460);
				return true;
			}
			case 50765:
			{
				readStyleB(1460);
				return true;
			}
			case 17936:
			{
				adjustByDelta(1620);
				return true;
			}
			case 18015:
			{
				adjustByDelta(1160);
				return true;
			}
			case 33816:
			{
				readFirstPair(1292, 1290);
				return true;
			}
			// Keys 1350 through 1400 are each filled by four opcode groups that differ only in the
			// mode passed: 38-43 pass 1, 17948-17953 pass 0, 25636-25640 together with 26153 pass
			// 2, and 50766-50771 pass 3.
			case 38:
			{
				readLineStyle(1350, 1);
				return true;
			}
			case 39:
			{
				readLineStyle(1360, 1);
				return true;
			}
			case 40:
			{
				readLineStyle(1370, 1);
				return true;
			}
			case 41:
			{
				readLineStyle(1380, 1);
				return true;
			}
			case 42:
			{
				readLineStyle(1390, 1);
				return true;
			}
			case 43:
			{
				readLineStyle(1400, 1);
				return true;
			}
			case 17948:
			{
				readLineStyle(1350, 0);
				return true;
			}
			case 17949:
			{
				readLineStyle(1360, 0);
				return true;
			}
			case 17950:
			{
				readLineStyle(1370, 0);
				return true;
			}
			case 17951:
			{
				readLineStyle(1380, 0);
				return true;
			}
			case 17952:
			{
				readLineStyle(1390, 0);
				return true;
			}
			case 17953:
			{
				readLineStyle(1400, 0);
				return true;
			}
			case 25640:
			{
				readLineStyle(1390, 2);
				return true;
			}
			case 25637:
			{
				readLineStyle(1360, 2);
				return true;
			}
			case 25638:
			{
				readLineStyle(1370, 2);
				return true;
			}
			case 25639:
			{
				readLineStyle(1380, 2);
				return true;
			}
			case 25636:
			{
				readLineStyle(1350, 2);
				return true;
			}
			case 50766:
			{
				readLineStyle(1350, 3);
				return true;
			}
			case 50767:
			{
				readLineStyle(1360, 3);
				return true;
			}
			case 50768:
			{
				readLineStyle(1370, 3);
				return true;
			}
			case 50769:
			{
				readLineStyle(1380, 3);
				return true;
			}
			case 50770:
			{
				readLineStyle(1390, 3);
				return true;
			}
			case 50771:
			{
				readLineStyle(1400, 3);
				return true;
			}
			case 33817:
			{
				readSecondPair(1302, 1300);
				return true;
			}
			case 9755:
			{
				readThirdPair(1320, 1330);
				return true;
			}
			case 33818:
			{
				records.setProperty(1310, (int)reader.readInt16());
				return true;
			}
			case 33838:
			{
				records.setProperty(1490, (int)reader.readInt16());
				return true;
			}
			case 33839:
			{
				records.setProperty(1500, (int)reader.readInt16());
				return true;
			}
			case 9307:
			{
				records.setProperty(1210, reader.readByte() == 1);
				return true;
			}
			case 9308:
			{
				records.setProperty(1230, reader.readByte() == 1);
				return true;
			}
			case 25703:
			{
				records.setProperty(1580, reader.readInt32());
				return true;
			}
			case 9314:
			{
				records.setProperty(1660, reader.readByte() == 1);
				return true;
			}
			case 9325:
			{
				records.setProperty(1022, reader.readByte() == 1);
				return true;
			}
			case 9329:
			{
				records.setProperty(1590, ((int)reader.readByte() & 0xFF));
				return true;
			}
			case 50790:
			{
				readNestedRecord(this, reader, length, 1);
				return true;
			}
			case 9271:
			{
				records.setProperty(1240, reader.readByte() == 1);
				return true;
			}
			case 9272:
			{
				records.setProperty(1250, reader.readByte() == 1);
				return true;
			}
			case 9792:
			{
				records.setProperty(1280, ((int)reader.readByte() & 0xFF));
				return true;
			}
			case 9328:
			{
				records.setProperty(1145, reader.readByte() == 1);
				return true;
			}
			case 33885:
			{
				records.setProperty(1150, (int)reader.readInt16());
				return true;
			}
			case 33886:
			{
				setIndent(1160, reader.readInt16());
				return true;
			}
			case 33888:
			{
				setIndent(1170, reader.readInt16());
				return true;
			}
			case 26153:
			{
				readLineStyle(1400, 2);
				return true;
			}
			case 9283:
			{
				((PageBreakBox)records).ensureFormatState();
				((PageBreakBox)records).getFormatState().setFlagA(reader.readByte() != 0);
				return true;
			}
			case 50757:
			{
				((PageBreakBox)records).ensureFormatState();
				readRevisionData(((PageBreakBox)records).getFormatState(), length);
				return true;
			}
			case 9284:
			case 9730:
			{
				// The opcode is logged as unsupported and no operand is read.
				logUnsupported("Paragraph formatting modifier 0x{0:x4} is not supported for DOC format by Aspose.Words.", opCode);
				return true;
			}
			case 9727:
			{
				// Outside extended formats the byte is left unread.
				if (FormatVersions.isExtendedFormat(getOwnerContext().columnIndex))
				{
					((PageBreakBox)records).setProperty(1642, (int)reader.readByte() & 0xFF);
				}
				return true;
			}
			case 50750:
			{
				if (FormatVersions.isExtendedFormat(getOwnerContext().columnIndex))
				{
					ExtendedParagraphData data = new ExtendedParagraphData(reader);
					((PageBreakBox)records).setProperty(1641, data);
				}
				return true;
			}
			case 9828:
			{
				// Switch to a copy of the base properties when requested
				if (reader.readBoolean() && records.getBaseProperties() != null)
				{
					// records now points at the copy, so every later modifier in this sequence
					// writes there instead of to the attached target.
					records = records.getBaseProperties().copy();
				}
				return true;
			}
			case 50689:
			{
				// Remap the current style index through the stored range table
				if (length != 0)
				{
					// One leading byte is skipped, then the first and last style are read,
					// followed by lastStyle - firstStyle + 1 mapped entries; a reversed range
					// gives an empty table.
					reader.readByte();
					int firstStyle = reader.readUInt16() & 0xFFFF;
					int lastStyle = reader.readUInt16() & 0xFFFF;
					int[] styleMap = new int[lastStyle >= firstStyle ? (lastStyle - firstStyle) + 1 : 0];

					for (int i = 0; i < styleMap.length; i++)
					{
						styleMap[i] = reader.readUInt16() & 0xFFFF;
					}

					// The remap applies only when firstStyle < index <= lastStyle. With first 2,
					// last 4 and map {7, 8, 9}, index 3 becomes 8 and index 4 becomes 9, while
					// index 2 stays.
					if (((PageBreakBox)records).getStyleIndex() > firstStyle &&
						((PageBreakBox)records).getStyleIndex() <= lastStyle)
					{
						((PageBreakBox)records).setStyleIndex(styleMap[((PageBreakBox)records).getStyleIndex() - firstStyle]);
					}
				}
				return true;
			}
			case 50799:
			{
				// The freshly created box is not kept by this method, so these nested properties
				// do not reach records.
				readProperties(new PageBreakBox(), false);
				return true;
			}
			default:
			{
				boolean b = applyMappedSprm(opCode, reader);

				// Opcode 0 is not reported as unknown.
				if (!b && opCode != 0)
				{
					logWarning("Unknown formatting modifier 0x{0:x4} occurred while reading DOC file.", opCode);
				}

				// An unmapped opcode returns false here; this is the only path in invoke that can
				// return false.
				return b;
			}
		}
	}

	private boolean applyMappedSprm(int opCode, BinaryReader reader) throws Exception
	{
		int sprm = propertyMap.get(opCode);

		if (sprm != Integer.MIN_VALUE)
		{
			((PageBreakBox)records).setProperty(sprm, (int)reader.readInt16());

			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * The indent is stored only when PageBreakBox.isValidIndent accepts it with 10; otherwise a
	 * warning is logged and any earlier value for the key stays.
	 */
	private void setIndent(int key, int indentExpressed20ths)
	{
		if (PageBreakBox.isValidIndent(indentExpressed20ths, 10))
		{
			((PageBreakBox)records).set(key, indentExpressed20ths);
		}
		else
		{
			logWarning("Invalid indent value {0} read, ignore.", indentExpressed20ths);
		}
	}

	private void adjustByDelta(int key) throws Exception
	{
		short value = reader.readInt16();
		// Assumes the key already holds an Integer. For example, a stored 300 with a delta of -500
		// gives -200, which is clamped to 0.
		int so_far = (Integer)records.getValue(key);
		int newValue = so_far + value;

		records.setProperty(key, newValue < 0 ? 0 : newValue);
	}

	private void readRevisionData(FormatState c, int length) throws Exception
	{
		// A length other than 128 is only logged, and reading continues with the given length.
		if (length != 128)
		{
			logInfo(0x01000000, "Invalid number revision length.");
		}

		// The fixed fields take 64 bytes in all (1 + 1 + 2 + 4 + 9 + 9 + 2 + 36), which leaves
		// length - 64 bytes for the name read at the end.
		c.setFlagB((reader.readByte() & 0xFF) != 0);

		reader.readByte();

		c.setStyleName(getOwnerContext().styleSheet.getStyleName(reader.readInt16()));

		c.setStyle(NodeHelper.toNumberStyle(reader.readInt32()));

		for (int i = 0; i < 9; i++)
		{
			// The state's byte, level and extra arrays must each hold at least nine entries.
			c.getBytes()[i] = reader.readByte();
		}
		for (int i = 0; i < 9; i++)
		{
			c.getLevels()[i] = reader.readByte() & 0xFF;
		}

		reader.readInt16();

		for (int i = 0; i < 9; i++)
		{
			c.getExtras()[i] = reader.readInt32();
		}

		c.setName(NodeHelper.readName(reader, length - 64));
	}
}
