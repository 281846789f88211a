/*
 * Encodes and decodes standard Base64 between byte streams. The array methods wrap in-memory
 * streams around the stream methods and turn their IOException into RuntimeException. The encoder
 * writes four characters for each three input bytes, pads with '=' and can break lines every 76
 * characters. The decoder reads characters through DECODE_TABLE, skips whitespace and padding, and
 * rebuilds bytes from each group of up to four values.
 */
package com.belvovio.viewer.internal.shapes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

class Base64 {
	/**
	 * The Base64 Alphabet <b>excluding</b> the padding character.
	 */
	protected static final byte[] ENCODE_TABLE = { (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F',
			(byte) 'G',

			(byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L', (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P',
			(byte) 'Q',

			(byte) 'R', (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X', (byte) 'Y', (byte) 'Z',
			(byte) 'a',

			(byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f', (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j',
			(byte) 'k',

			(byte) 'l', (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r', (byte) 's', (byte) 't',
			(byte) 'u',

			(byte) 'v', (byte) 'w', (byte) 'x', (byte) 'y', (byte) 'z', (byte) '0', (byte) '1', (byte) '2', (byte) '3',
			(byte) '4',

			(byte) '5', (byte) '6', (byte) '7', (byte) '8', (byte) '9', (byte) '+', (byte) '/' };

	/**
	 * Lookup table that translates input bytes into their 6-bit values.
	 * Characters outside the alphabet map to -1, whitespace to -2 and the
	 * padding character to -3.
	 */
	protected static final byte[] DECODE_TABLE = new byte[256];

	static {
		for (int i = 0; i < DECODE_TABLE.length; i++) {
			DECODE_TABLE[i] = -1;
		}
		// Alphabet characters are ASCII, so their byte values index the table directly, and each
		// maps to its position, 0 to 63.
		for (byte i = 0; i < ENCODE_TABLE.length; i++) {
			DECODE_TABLE[ENCODE_TABLE[i]] = i;
		}
		DECODE_TABLE[' '] = -2;
		DECODE_TABLE['\n'] = -2;
		DECODE_TABLE['\r'] = -2;
		DECODE_TABLE['\t'] = -2;
		DECODE_TABLE['\f'] = -2;
		DECODE_TABLE['='] = -3;
	}

	/**
	 * Encodes binary data using the base64 algorithm but does not chunk the output.
	 *
	 * @param binaryData binary data to encode
	 * @return Base64 characters
	 */
	public static byte[] encodeBytes(byte[] binaryData) {
		return encodeBytesChunked(binaryData, false);
	}

	/**
	 * Encodes binary data using the base64 algorithm, optionally chunking the
	 * output into 76 character blocks.
	 *
	 * @param binaryData     Array containing binary data to encode.
	 * @param isChunked      if {@code true} this encoder will chunk the base64
	 *                       output into 76 character blocks
	 * @return Base64-encoded data.
	 */
	public static byte[] encodeBytesChunked(final byte[] binaryData, final boolean isChunked)  {

		ByteArrayInputStream inData = new ByteArrayInputStream(binaryData);
		int lengthDataBits = binaryData.length;
		// Capacity estimate only: the input is rounded up to whole 3-byte groups, so 5 bytes give
		// 8 characters, and line breaks grow the buffer beyond that.
		int dataBitsDiff = lengthDataBits % 3;
		if (dataBitsDiff != 0) {
			lengthDataBits += 3 - dataBitsDiff;
		}
		int lengthDataBytes = 4 * lengthDataBits / 3;

		ByteArrayOutputStream baos = new ByteArrayOutputStream(lengthDataBytes);
		try {
			encodeStream(inData, baos, isChunked);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
		return baos.toByteArray();
	}

	public static void encodeStream(InputStream inData, OutputStream out, boolean isChunked) throws IOException {

		int b64data;
		int inDataBuffer[] = new int[3];
		boolean fileEnd = false;
		int outBytesCount = 0;

		{

			while (!fileEnd) {
				// A group starts only if its first byte exists, so empty input writes nothing, not
				// even a newline.
				if ((inDataBuffer[0] = inData.read()) == -1) {
					fileEnd = true;
					break;
				}
				inDataBuffer[1] = inData.read();
				inDataBuffer[2] = inData.read();

				int b1, b2, b3;
				b1 = inDataBuffer[0];
				b64data = b1 >> 2;
				out.write(ENCODE_TABLE[b64data]);

				if (inDataBuffer[1] != -1) {
					b2 = inDataBuffer[1];
					// Example "Ma" (0x4D, 0x61): 0x4D>>2 is 19 ('T'), (0x4D<<4 & 0x30)|(0x61>>4)
					// is 22 ('W'), 0x61<<2 & 0x3C is 4 ('E'), then '=' gives "TWE=".
					b64data = ((b1 << 4 & 0x30) | (b2 >> 4));
					out.write(ENCODE_TABLE[b64data]);

					if (inDataBuffer[2] != -1) {
						b3 = inDataBuffer[2];
						b64data = (b2 << 2 & 0x3C) | (b3 >> 6);
						out.write(ENCODE_TABLE[b64data]);
						b64data = b3 & 0x3F;
						out.write(ENCODE_TABLE[b64data]);
					} else {
						b64data = b2 << 2 & 0x3C;
						out.write(ENCODE_TABLE[b64data]);
						out.write('=');
						fileEnd = true;
					}
				} else {
					b64data = ((b1 << 4) & 0x30);
					out.write(ENCODE_TABLE[b64data]);
					out.write('=');
					out.write('=');
					fileEnd = true;
				}

				// Every group adds four characters, so a line break follows every 19 groups.
				outBytesCount += 4;
				// insert chunkedBreak
				if (isChunked && (outBytesCount >= 76)) {
					out.write('\n');
					outBytesCount = 0;
				}
			}
		}
		// A final partial line gets a newline; if the output ended exactly at a break, none is
		// added.
		if (isChunked && (outBytesCount >= 1)) {
			// inserting last chunkedBreak
			out.write('\n');
			outBytesCount = 0;
		}
		out.flush();
	}

	public static byte[] encodeString(String string, String charset) throws UnsupportedEncodingException {
		byte[] binaryString = string.getBytes(charset);
		return encodeBytes(binaryString);
	}

	/**
	 * Decodes Base64 data into octets.
	 *
	 * @param base64Data Byte array containing Base64 data
	 * @return array containing decoded data.
	 */
	public static byte[] decodeBytes(byte[] base64Data)  {
		ByteArrayInputStream inData = new ByteArrayInputStream(base64Data);
		int lengthDataBits = base64Data.length;
		// Rounded up to whole 4-character groups, so 8 characters allow 6 bytes; whitespace and
		// padding make this an upper bound.
		int dataBitsDiff = lengthDataBits % 4;
		if (dataBitsDiff != 0) {
			lengthDataBits += 4 - dataBitsDiff;
		}
		int lengthDataBytes = 3 * lengthDataBits / 4;

		ByteArrayOutputStream baos = new ByteArrayOutputStream(lengthDataBytes);
		try {
			decodeStream(inData, baos, false);
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
		return baos.toByteArray();
	}

	private static final int readDecodedChar(InputStream is, boolean strict) throws IOException {
		byte b;
		int padCnt = 0;
		do {
			// InputStream.read returns 0 to 255 or -1, so c always indexes the 256-entry table.
			int c = is.read();
			if (c == -1)
				return -1;
			b = DECODE_TABLE[c];
			// Strict mode rejects bytes outside the alphabet, and a data character that follows
			// padding seen in this call; whitespace is accepted in both modes.
			if (strict && (b == -1 || (padCnt > 0 && b > -1)))
				throw new IOException("Unexpected character");
			if (b == -3)
				padCnt++;
		} while (b <= -1);
		return b;
	}

	public static void decodeStream(InputStream inputData, OutputStream out, boolean strictDecoding) throws IOException {
		int b1, b2, b3, b4;
		int b64[] = new int[4];

		boolean fileEnd = false;
		{
			while (!fileEnd) {

				// Fewer than two remaining values cannot form a byte, so they end decoding with no
				// output.
				if ((b64[0] = readDecodedChar(inputData, strictDecoding)) == -1) {
					break;
				}
				if ((b64[1] = readDecodedChar(inputData, strictDecoding)) == -1) {
					break;
				}
				b64[2] = readDecodedChar(inputData, strictDecoding);
				b64[3] = readDecodedChar(inputData, strictDecoding);

				b1 = b64[0];
				b2 = b64[1];
				// write keeps only the low 8 bits. Decoding "TWE=": 19<<2 | 22>>4 gives 77 ('M'),
				// and 22<<4 | 4>>2 gives 353, written as 0x61 ('a'). The '=' is skipped, and the
				// end of input stops the group.
				out.write(b1 << 2 | b2 >> 4);

				if (b64[2] != -1) {
					b3 = b64[2];
					out.write(b2 << 4 | b3 >> 2);

					if (b64[3] != -1) {
						b4 = b64[3];
						out.write(b3 << 6 | b4);
					} else {
						// A missing third or fourth value marks the final, padded group.
						fileEnd = true;
					}
				} else {
					fileEnd = true;
				}

			}
		}
		out.flush();
	}

}
