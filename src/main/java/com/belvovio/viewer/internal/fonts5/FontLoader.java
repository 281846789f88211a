/*
 * Loads font data from a file, a stream, a ByteArrayRef or a byte array into java.awt.Font objects
 * and stores them in the inherited map under their family names. Every path ends in
 * loadFromBytes(byte[], int), which copies the requested bytes, writes them to a temporary file
 * and has Font.createFont read that file as TrueType. A family already present keeps its first
 * font. dispose clears and drops the map, so loads and lookups after it fail.
 */
package com.belvovio.viewer.internal.fonts5;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.IOException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteArrayRef;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;

import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FontLoader extends FontCache
{
	public void loadFromFile(String filename) throws IOException2 {
		FileStream2 fileStream = new FileStream2(filename, 3, 1);
		try {
			loadFromStream(fileStream);
		} finally {
			// Runs even when loading throws, so the file handle is released on both paths.
			fileStream.close();
		}
	}

	public void loadFromStream(Stream stream) {
		if (stream == null) {
			throw new ArgumentException3("Value of parameter is incorrect");
		}

		// The buffer is sized from the stream's reported length and filled by a single read call.
		byte[] data = new byte[(int)stream.getLength()];
		stream.read(data, 0, data.length);
		loadFromBytes(data);
	}

	public void loadFromData(ByteArrayRef data, int length) {
		if (data == null) {
			throw new ArgumentException3("Value of parameter is incorrect");
		}

		loadFromBytes((byte[])data.getRef().getValue(), length);
	}

	public void loadFromData(ByteArrayRef data) {
		if (data == null) {
			throw new ArgumentException3("Value of parameter is incorrect");
		}

		loadFromBytes((byte[])data.getRef().getValue());
	}

	public void loadFromBytes(byte[] data) {
		if (data == null) {
			throw new ArgumentException3("Value of parameter is incorrect");
		}

		loadFromBytes(data, data.length);
	}

	public void loadFromBytes(byte[] data, int length) {
		if (data == null) {
			throw new ArgumentException3("Value of parameter is incorrect");
		}

		// available() here is the smaller of length and data.length: with 1000 bytes, a length of
		// 600 copies 600 and a length of 2000 copies 1000, while a negative length gives a
		// negative array size and NegativeArraySizeException.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(data, 0, length);
		byte[] arr = new byte[inputStream.available()];
		inputStream.read(arr, 0, arr.length);

		Font font = createFontFromBytes(arr);
		// When the family is already cached the new font is discarded, so the first load of a
		// family wins.
		if (!hasFont(font.getFamily())) {
			addFont(font);
		}
	}

	// Font.createFont reads from a file, so the bytes are written to a temporary file first
	private java.awt.Font createFontFromBytes(byte[] data) {
		String tempDir = PathUtils2.getTempDirectory();
		// Thread id plus a random UUID keeps file names apart, even for loads within one millisecond.
		String fileName = StringHelper.format(new Object[]{"fontdata_", Long.valueOf(Thread.currentThread().getId()), "_", java.util.UUID.randomUUID(), ".tmp"});
		File file = new File(tempDir + fileName);
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			stream.write(data, 0, data.length);
			// FileOutputStream writes without buffering, so the bytes are in the file before
			// createFont opens it even though the stream is still open.
			return java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, file);
		} catch (Exception e) {
			throw new IOException2("Unable to create java.awt.Font.TRUETYPE_FONT", e);
		} finally {
			if (file != null) {
				// Deletion is scheduled only for JVM exit, so each load leaves its temporary file
				// in place until then.
				file.deleteOnExit();
			}
			// A failure while closing is swallowed so it cannot replace the returned font or the
			// wrapped exception.
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void dispose()
	{
		// A second dispose throws NullPointerException at clear, since the map is already null.
		this.fonts.clear();
		this.fonts = null;
	}
}
