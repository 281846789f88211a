/*
 * Finds one named entry in a PAK archive stream and returns its data in memory after passing it
 * through a DeflateStream. findEntry checks the header, then walks the entries in order, reading a
 * name length, a UTF-8 name and a data length for each. A matching entry's data is copied with
 * copyLimited and then expanded by copyStream, while any other entry's data is skipped. The stream
 * must start at the archive's beginning, and null is returned when no name matches.
 */
package com.belvovio.viewer.internal.engine.shared.runtime.components.resources.archives.pak;

import com.belvovio.viewer.internal.engine.shared.runtime.components.compression.DeflateStream;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.engine.shared.runtime.components.text.TextEncoding;
import com.belvovio.viewer.internal.engine.shared.runtime.system.ByteConverter2;
import com.belvovio.viewer.internal.engine.shared.runtime.system.io.MemoryStream;
import com.belvovio.viewer.internal.engine.shared.runtime.system.io.Stream;

public class PakReader {
	public static PakEntry findEntry(Stream stream, String name) {
		byte[] formatCode = new byte["PAK".length()];
		stream.read(formatCode, 0, "PAK".length());
		String format = TextEncoding.getAscii().getString(formatCode);
		// Any other three leading bytes reject the stream.
		if (!StringHelper.valueEquals("PAK", format)) {
			throw new IllegalArgumentException("unknown format");
		}
		int tagLength = 4;
		// Eight bytes are read here so that the count that follows is read from the right offset.
		byte[] tocSize = new byte[tagLength << 1];
		stream.read(tocSize, 0, tagLength << 1);
		// the 64-bit header value is read but not used
		ByteConverter2.toInt64(tocSize, 0);
		byte[] countBytes = new byte[tagLength];
		stream.read(countBytes, 0, tagLength);
		int count = ByteConverter2.toInt32(countBytes, 0);
		// A count of zero or less skips the loop, so the method returns null.
		for (int i = 0; i < count; i++) {
			byte[] nlBytes = new byte[tagLength];
			stream.read(nlBytes, 0, tagLength);
			int nl = ByteConverter2.toInt32(nlBytes, 0);
			byte[] nameBytes = new byte[nl];
			stream.read(nameBytes, 0, nl);
			String entryName = TextEncoding.getUtf8().getString(nameBytes);
			byte[] lenBytes = new byte[tagLength];
			stream.read(lenBytes, 0, tagLength);
			int len = ByteConverter2.toInt32(lenBytes, 0);
			// The first entry with a matching name wins, and later entries with the same name are
			// never read.
			if (StringHelper.valueEquals(name, entryName)) {
				MemoryStream entryStream = readEntry(stream, len);
				return new PakEntry(entryName, entryStream);
			}
			// Skips this entry's data so that the next pass starts at the following entry's name
			// length.
			skipEntry(stream, len);
		}

		return null;
	}

	private static MemoryStream readEntry(Stream source, int length) {
		MemoryStream storage = new MemoryStream(length);
		// Copying exactly length bytes first keeps the expansion step from reading into the next
		// entry.
		copyLimited(source, storage, length);
		storage.setPosition(0);

		MemoryStream res = new MemoryStream(length);
		try {
			copyStream(storage, res);
		} finally {
			storage.close();
		}
		// Rewinds the result so the caller reads it from the start.
		res.setPosition(0);
		return res;
	}

	private static void skipEntry(Stream source, int length) {
		source.seek(length, 1);
	}

	// Decompresses the source into the destination
	private static void copyStream(Stream source, Stream destination) {
		Stream ls = new DeflateStream(source, 1, true);
		try {
			byte[] buffer = new byte[65536];
			int read;
			while ((read = ls.read(buffer, 0, buffer.length)) > 0) {
				destination.write(buffer, 0, read);
			}
		}
		finally {
			ls.close();
		}
	}

	static void copyLimited(Stream source, Stream destination, int length) {
		byte[] buffer = new byte[length];
		int read;
		// Each read asks for at most the remaining length. For example, with length 10, reads of 6
		// and then 4 bring it to 0 and the method returns.
		while ((read = source.read(buffer, 0, length)) > 0) {
			destination.write(buffer, 0, read);
			length -= read;
			if (length <= 0) {
				return;
			}
		}
		if (length > 0) {
			throw new IllegalArgumentException("input stream length less then Count");
		}
	}
}
