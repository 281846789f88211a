/*
 * Loads a table of little-endian 32-bit integers once from a resource found relative to
 * DisposableIterator. The table is kept in a strong static field, so later calls return the same
 * array without reading again.
 */
package com.belvovio.viewer.internal.engine.imaging.core.formats.fax;

import com.belvovio.viewer.internal.engine.imaging.core.formats.DisposableIterator;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class FaxWhiteLut {
	private static int[] whiteLut = null;

	public static int[] loadWhiteLut() {
		if (whiteLut != null) {
			return whiteLut;
		}

		InputStream inputStream = null;
		try {
			inputStream = DisposableIterator.class.getResourceAsStream("TiffConstsPart4FaxWhiteLUT.dat");
			DataInputStream dataInputStream = new DataInputStream(inputStream);
			int[] values = new int[inputStream.available()];
			byte[] int32Bytes = new byte[4];
			for (int index = 0; inputStream.available() > 0; ++index) {
				dataInputStream.readFully(int32Bytes);
				values[index] = ByteBuffer.wrap(int32Bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
			}
			// The field is set only after the loop ends, so an IOException leaves it null, the
			// method returns null, and the next call retries.
			whiteLut = values;
		} catch (IOException ignored) {
		} finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
                inputStream = null;
            }
		}

		return whiteLut;
	}

}
