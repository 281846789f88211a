/*
 * Classifies bytes for PDF tokenizing through 256-entry boolean tables indexed by the unsigned
 * byte value, and skips whitespace in either a StreamContainer2 or a LineReader. The tables are
 * static, so every instance shares them and each construction fills them again with the same
 * contents.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.parser;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.reading.LineReader;

public class PdfCharTables 
{
	private static final byte[] WHITESPACE_BYTES = { (byte)0x00, (byte)0x09, (byte)0x0A, (byte)0x0C, (byte)0x0D, (byte)0x20 }; // NUL, HT(\t), LF(\n), FF, CR(\r), SP
	/**
	 * Sign and decimal point count as numeric, so isNumeric is true for '-' and '.' as well as for
	 * digits.
	 */
	private static final byte[] NUMBER_BYTES = { (byte)0x30, (byte)0x31, (byte)0x32, (byte)0x33, (byte)0x34, (byte)0x35, (byte)0x36, (byte)0x37, (byte)0x38, (byte)0x39, (byte)0x2B, (byte)0x2D, (byte)0x2E };   // 0..9, +, -, .
	private static final byte[] DELIMITER_BYTES = { (byte)0x28, (byte)0x29, (byte)0x3C, (byte)0x3E, (byte)0x5B, (byte)0x5D, (byte)0x7B, (byte)0x7D, (byte)0x2F, (byte)0x25 };   // (), <, >, [], {}, /, %
	private static final byte[] HEX_BYTES = { (byte)0x30, (byte)0x31, (byte)0x32, (byte)0x33, (byte)0x34, (byte)0x35, (byte)0x36, (byte)0x37, (byte)0x38, (byte)0x39, (byte)0x41, (byte)0x42, (byte)0x43, (byte)0x44, (byte)0x45, (byte)0x46, (byte)0x61, (byte)0x62, (byte)0x63, (byte)0x64, (byte)0x65, (byte)0x66 }; //0..9, a..f, A..F,

	/**
	 * The delimiter and hex tables also mark the whitespace bytes, so both of their checks accept
	 * whitespace.
	 */
	private static boolean[] whitespaceTable, numberTable, letterTable, delimiterTable, hexTable;

	/// Builds the byte lookup tables.
	public PdfCharTables()
	{
		whitespaceTable = new boolean[256];
		// b & 0xFF turns a signed byte such as (byte)0x80, which is -128, into index 128, so every
		// byte value has its own slot.
		for (byte b : WHITESPACE_BYTES)
			whitespaceTable[b & 0xFF] = true;

		numberTable = new boolean[256];
		for (byte b : NUMBER_BYTES)
			numberTable[b & 0xFF] = true;

		letterTable = new boolean[256];
		// Only ASCII letters are marked; bytes above 0x7F are never letters.
		for (int i = (int)'A'; i <= (int)'Z'; i++) letterTable[i] = true;
		for (int i = (int)'a'; i <= (int)'z'; i++) letterTable[i] = true;

		delimiterTable = new boolean[256];
		for (byte b : WHITESPACE_BYTES)
			delimiterTable[b & 0xFF] = true;

		for (byte b : DELIMITER_BYTES)
			delimiterTable[b & 0xFF] = true;

		hexTable = new boolean[256];
		for (byte b : WHITESPACE_BYTES)
			hexTable[b & 0xFF] = true;

		for ( byte b : HEX_BYTES)
			hexTable[b & 0xFF] = true;
	}

	/// Skips all whitespaces bytes (0x00 (NUL), 0x09 (TAB), 0x0A (LF), 0x0C (FF), 0x0D (CR), 0x20 (Space))
	public final void skipWhitespace(StreamContainer2 stream)
	{
		// Reads one byte at a time and rewinds to that byte's position when it is not whitespace,
		// leaving the stream on the first non-whitespace byte or at its end.
		while (stream.canRead()) 
		{
			long oldPos = stream.getPosition();
			byte ch = (byte) stream.readByte();

			if (!whitespaceTable[ch & 0xFF]) 
			{
				stream.setPosition(oldPos);
				break;
			}
		}
	}

	public final void skipWhitespace(LineReader stream)
	{
		// Returns without moving for a null reader or null data; otherwise advances the offset to
		// the first non-whitespace byte or to data.length, without reading further lines.
		if (stream == null || stream.getData() == null) return;

		while (stream.getOffset() < stream.getData().length && whitespaceTable[stream.getData()[stream.getOffset()] & 0xFF])
		{
			stream.setOffset(stream.getOffset() + 1);
		}
	}

	/// Determines whether the specified byte is numeric.
	public final boolean isNumeric(byte ch) 
	{
		return numberTable[ch & 0xFF];
	}

	public final boolean isLetter(byte ch)
	{
		return letterTable[ch & 0xFF];
	}

	/// Determines whether the specified byte is whitespace or one of "(", ")", "<", ">", "[", "]", "{", "}", "/" and "%".
	public final boolean isWhitespaceOrDelimiter(byte ch) 
	{
		return delimiterTable[ch & 0xFF];
	}

	public final boolean isHexOrWhitespace(byte ch) 
	{
		return hexTable[ch & 0xFF];
	}
}
