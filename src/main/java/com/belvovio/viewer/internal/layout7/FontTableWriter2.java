/*
 * Reads a document's font table and embedded-font table into a FontCollection2 and writes both
 * back. Reading seeks to each table by the offset in header.fib; legacy formats use a shorter font
 * record and skip embedded fonts. Writing stores each table's offset and byte size in header.fib,
 * and embedded font bytes go to a separate stream whose positions are written as references. Each
 * record layout on the write side mirrors the read side, so the two must change together.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.CodePages;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class FontTableWriter2
{
	/**
	 * Zero-filled defaults written when a font has no panose or signature, so every non-legacy
	 * record keeps its 10-byte and 24-byte fields.
	 */
	private static byte[] emptyPanose = new byte[10];
	private static byte[] emptySig = new byte[24];

	static void writeFontTables(FontCollection2 fonts, RecordHeader5 header, BinaryReader reader,
			BinaryReader embedReader, Serializer source) throws Exception
	{
		if (header.fib.fontTablePlc.offset < 0)
		{
			TextIo.warn(source, 10, "Invalid font table reference, ignored.");
			return;
		}

		reader.stream().seekTo(header.fib.fontTablePlc.offset);
		readFontDefinitions(fonts, reader, header.fib.fontTablePlc.size, source, header);

		if (RecordHeader5.isLegacy(header.fileFormat))
			// Embedded fonts are not read for legacy formats.
			return;

		reader.stream().seekTo(header.fib.embeddedFontPlc.offset);
		readEmbeddedFonts(fonts, reader, header.fib.embeddedFontPlc.size, embedReader, source);
	}

	private static void readFontDefinitions(FontCollection2 fonts, BinaryReader reader, int length, Serializer source,
			RecordHeader5 header) throws Exception
	{
		if (length == 0)
			return;

		// The start position is taken before the count field, so consumed includes it; the count
		// itself is not used, and the loop stops once length bytes are used up.
		int startPosition = (int)reader.stream().position();
		if (RecordHeader5.isLegacy(header.fileFormat))
			reader.readShort();
		else
			reader.readInt();

		for (int consumed = 0; consumed < length; consumed = (int)reader.stream().position() - startPosition)
		{
			FontDefinition font = readFontDefinition(reader, source, header);
			// A zero-length record yields null; its length byte has still been read, so the loop
			// moves on.
			if (font == null)
				continue;

			fonts.addFont(font);
		}
	}

	private static void readEmbeddedFonts(FontCollection2 fonts, BinaryReader reader, int length,
			BinaryReader embedReader, Serializer source) throws Exception
	{
		if (length == 0)
			return;

		// Header fields that are skipped, apart from the entry count.
		reader.readShort();
		short count = reader.readShort();
		reader.readInt();
		reader.readShort();

		for (int i = 0; i < count; i++)
		{
			int referenceOffset = reader.readInt();
			int fontIndex = reader.readShort();
			int embedType = reader.readShort() & 3;
			// The flag is false only when all 32 bits are set; writeFontEntry writes -1 for a
			// non-embeddable entry, which reads back as false.
			boolean isPanoseComplete = (reader.readUnsignedInt() & 0xffffffffL) != 0xffffffffL;

			embedReader.stream().seekTo(referenceOffset);
			int embedCount = embedReader.readInt();
			// Seeking back makes readBytes include the 4-byte count itself, so embedCount bytes
			// are read from the count field onward.
			embedReader.stream().seekTo(referenceOffset);

			if (fontIndex > fonts.getCount() - 1)
			{
				TextIo.warn(source, 10, "Invalid embedded font index {0}.", fontIndex);
				// Indices past the last font are clamped, so index 7 with 5 fonts becomes 4.
				fontIndex = fonts.getCount() - 1;
			}

			fonts.getFont(fontIndex).addFontData(embedReader.readBytes(embedCount), 0, embedType, isPanoseComplete);
		}
	}

	static void writeFontTableRefs(FontCollection2 fonts, RecordHeader5 header, BinaryOutput stream,
			BinaryOutput embedStream) throws Exception
	{
		header.fib.fontTablePlc.offset = (int)stream.stream().position();
		header.fib.fontTablePlc.size = writeFontTable(fonts, stream);
		header.fib.embeddedFontPlc.offset = (int)stream.stream().position();
		header.fib.embeddedFontPlc.size = writeFontNames(fonts, stream, embedStream);
	}

	private static int writeFontTable(FontCollection2 fonts, BinaryOutput stream) throws Exception
	{
		int startPosition = (int)stream.stream().position();
		// The font count leads the table, which is what readFontDefinitions skips before the
		// records.
		stream.writeOffset(fonts.getCount());

		for (FontDefinition font : fonts)
			writeFontDefinition(font, stream);

		return (int)stream.stream().position() - startPosition;
	}

	private static int writeFontNames(FontCollection2 fonts, BinaryOutput stream, BinaryOutput embedStream)
			throws Exception
	{
		int startPosition = (int)stream.stream().position();

		// The entry count is written as zero first and patched after the entries.
		stream.writeShort((short)0);
		// The count's position is saved so it can be overwritten once the written entries are
		// known; the header layout matches what readEmbeddedFonts skips.
		long countPosition = stream.stream().position();
		stream.writeShort((short)0);

		stream.writeOffset(0x40);
		stream.writeShort((short)0x1a);

		int fontCode = 0;
		for (int i = 0; i < fonts.getCount(); i++)
		{
			FontDefinition font = fonts.getFont(i);
			FontEntry[] fontEntries = font.getFontEntries();
			if (fontEntries == null)
				continue;

			for (FontEntry entry : fontEntries)
			{
				if (entry == null)
					continue;

				// fontCode counts only entries actually written, so skipped entries leave no gaps
				// in the codes.
				if (writeFontEntry(entry, i, fontCode, stream, embedStream, font.getName()))
					fontCode++;
			}
		}

		long endPosition = stream.stream().position();
		stream.stream().seekTo(countPosition);
		stream.writeShort((short)fontCode);
		// Seeking back to the end keeps the size below correct and lets further writes follow the
		// table.
		stream.stream().seekTo(endPosition);

		return (int)stream.stream().position() - startPosition;
	}

	private static boolean writeFontEntry(FontEntry entry, int fontIndex, int fontCode, BinaryOutput stream,
			BinaryOutput embedStream, String matchName) throws Exception
	{
		// Writes nothing and returns false when no entry matches the font's name or the match has
		// no data.
		FontEntry match = entry.findByName(matchName);
		if (match == null)
			return false;

		byte[] data = match.getData();
		if (data == null)
			return false;

		stream.writeOffset((int)embedStream.stream().position());
		stream.writeShort((short)fontIndex);
		stream.writeShort((short)entry.getFamilyIndex());
		// Non-embeddable entries get -1 here instead of their code.
		stream.writeInt((int)(entry.isEmbeddable() ? (fontCode & 0xffffffffL) : -1L));

		embedStream.writeBytes(data);

		return true;
	}

	private static FontDefinition readFontDefinition(BinaryReader reader, Serializer source, RecordHeader5 header)
			throws Exception
	{
		FontDefinition font = new FontDefinition();

		int startPosition = (int)reader.stream().position();

		// The length byte counts the bytes after itself, matching writeFontDefinition.
		int length = reader.readByte() & 0xff;
		if (length == 0)
			return null;

		int settings = reader.readByte() & 0xff;
		// Settings bits: family in bits 0-1, enabled in bit 2, pitch in bits 4-6; 0x26 gives
		// family 2, enabled, pitch 2.
		font.setFamily(settings & 0x3);
		font.setEnabled((settings & 4) != 0);
		font.setPitch((settings & 0x70) >> 4);

		short code = reader.readShort();
		font.setCodeFamily(code);

		font.setCharsetIndex(reader.readByte() & 0xff);
		// This byte holds the alternate-name offset written by writeFontDefinition; the name is
		// split on NUL instead.
		reader.readByte();

		if (!RecordHeader5.isLegacy(header.fileFormat))
		{
			font.setPanose(new byte[10]);
			reader.read(font.getPanose(), 0, font.getPanose().length);

			font.setSignature(new byte[24]);
			reader.read(font.getSignature(), 0, font.getSignature().length);
		}

		int bytesRead = (int)reader.stream().position() - startPosition;

		// The fixed part is 40 bytes including the length byte (6 for legacy), so a name exists
		// only when length exceeds it; a non-legacy length of 50 leaves 50 - 40 + 1 = 11 name
		// bytes.
		int minimumSize = 41;
		if (RecordHeader5.isLegacy(header.fileFormat))
			minimumSize -= 34;

		String name = "";
		if (length > minimumSize)
		{
			bytesRead = length - bytesRead + 1;
			int codePage = CodePages.getCodePage(font.getCharsetIndex(), 1252);
			if (RecordHeader5.isLegacy(header.fileFormat))
				name = TextIo.readString(reader, bytesRead, codePage);
			else
				name = TextIo.readAnsi(reader, bytesRead);
		}

		// A NUL splits the text into a primary and an alternate name; an invalid primary is
		// replaced by a valid alternate, or else by the fallback name.
		int index = name.indexOf(0);
		if (index < 0)
		{
			if (!StringUtils.isValid(name))
			{
				TextIo.warn(source, 10, "Invalid font name, replaced with '{0}'.", "Times New Roman");
				name = "Times New Roman";
			}
			font.setName(name);
		}
		else
		{
			String portionOne = name.substring(0, index + 0);
			String portionTwo = name.substring(index + 1);

			if (!StringUtils.isValid(portionOne))
			{
				TextIo.warn(source, 10, "Invalid font name, replaced with '{0}'.",
					StringUtils.isValid(portionTwo) ? portionTwo : "Times New Roman");
				portionOne = StringUtils.isValid(portionTwo) ? portionTwo : "Times New Roman";
			}

			font.setName(portionOne);
			font.setAltName(portionTwo);
		}

		return font;
	}

	private static void writeFontDefinition(FontDefinition font, BinaryOutput stream) throws Exception
	{
		int startPosition = (int)stream.stream().position();
		// A placeholder length is written first and patched at the end with the record size minus
		// the length byte itself.
		stream.writeByte((byte)0);

		int settings = 0;
		settings = settings | font.getFamily();
		settings = settings | (font.isEnabled() ? 4 : 0);
		settings = settings | (font.getPitch() << 4);
		stream.writeByte((byte)settings);

		stream.writeShort((short)font.getCodeFamily());
		stream.writeByte((byte)font.getCharsetIndex());
		// The alternate-name offset is the primary name length plus one, or 0 when no valid
		// alternate name exists.
		stream.writeByte((byte)(StringUtils.isValid(font.getAltName()) ? font.getName().length()
																		 + 1 : 0)); // Offset of the alternate name, if any.

		stream.writeBytes(font.getPanose() != null ? font.getPanose() : emptyPanose);
		stream.writeBytes(font.getSignature() != null ? font.getSignature() : emptySig);

		TextIo.writeString(font.getName(), stream);

		if (StringUtils.isValid(font.getAltName()))
			TextIo.writeString(font.getAltName(), stream);

		int currentPosition = (int)stream.stream().position();
		int length = currentPosition - startPosition - 1;
		stream.stream().seek(startPosition, 0);
		stream.writeByte((byte)length);
		stream.stream().seek(currentPosition, 0);
	}
}
