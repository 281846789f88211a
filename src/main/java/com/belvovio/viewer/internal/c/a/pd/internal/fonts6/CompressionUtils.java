/*
 * Compresses and decompresses byte arrays and streams with one of two codecs chosen by an integer:
 * 0 selects CompressedStream and 1 selects DeflatedStream. Every public method gets its codec
 * stream from createCodecStream, passing mode 1 when reading and 0 when writing. Each one disposes
 * the codec stream before it reads the result.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts6;

import com.belvovio.viewer.internal.c.a.pd.internal.enums.CompressedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.enums.DeflatedStream;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Utils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.l6n;

public class CompressionUtils {
	public static byte[] decompressBytes(byte[] data, int originalLength, int compression) {
		// Wraps the input array so the stream path can be reused; the wrapper is disposed after
		// decompression finishes.
		MemoryStream mem = new MemoryStream(data);
		try {
			return decompressStream(mem, originalLength, compression);
		} finally {
			if (mem != null) {
				mem.dispose();
			}
		}
	}

	public static byte[] decompressStream(Stream stream, int originalLength, int compression) {
		// A zero originalLength falls back to the input stream's length, so 0 with a 400-byte
		// stream sizes the output stream with 400.
		originalLength = originalLength != 0 ? originalLength : (int) stream.getLength();
		MemoryStream mem = new MemoryStream(originalLength);
		Stream s = createCodecStream(compression, stream, 1);
		try {
			Utils.copyStream(s, mem);
		} finally {
			if (s != null) {
				s.dispose();
			}
		}
		// The bytes are read after s is disposed, so output the codec produces while closing is
		// included.
		return mem.lt();
	}

	public static byte[] compressBytes(byte[] data, int compression) {
		MemoryStream mem = new MemoryStream(data);
		try {
			return compressStream(mem, compression);
		} finally {
			if (mem != null) {
				mem.dispose();
			}
		}
	}

	public static byte[] compressStream(Stream stream, int compression) {
		MemoryStream mem = new MemoryStream();
		try {
			compressInto(stream, mem, compression);
			// lt() runs before the finally block disposes mem, so the bytes are taken while the
			// stream is still open.
			return mem.lt();
		} finally {
			if (mem != null) {
				mem.dispose();
			}
		}
	}

	public static int compressInto(Stream inputStream, Stream outputStream, int compression) {
		// The starting position is recorded so the return value counts only the bytes this call
		// adds, e.g. a move from 100 to 160 returns 60; the end is read after dispose, so bytes
		// written at that point are counted.
		int pos = (int) outputStream.getPosition();
		Stream s = createCodecStream(compression, outputStream, 0);
		try {
			Utils.copyStream(inputStream, s);
		} finally {
			if (s != null) {
				s.dispose();
			}
		}
		return (int) outputStream.getPosition() - pos;
	}

	/**
	 * Works like compressInto, but for a slice of a buffer: length bytes starting at offset.
	 */
	public static int writeCompressed(byte[] buffer, int offset, int length, Stream outputStream, int compression) {
		int pos = (int) outputStream.getPosition();
		Stream s = createCodecStream(compression, outputStream, 0);
		try {
			s.write(buffer, offset, length);
		} finally {
			if (s != null) {
				s.dispose();
			}
		}
		return (int) outputStream.getPosition() - pos;
	}

	private static Stream createCodecStream(int compression, Stream stream, int mode) {
		switch (compression) {
			case 0: {
				return new CompressedStream(stream, mode, true);
			}
			case 1: {
				return new DeflatedStream(stream, mode, true);
			}
			default: {
				// Any compression value other than 0 or 1 ends here.
				throw new l6n("Unknown compression method specified.");
			}
		}
	}
}
