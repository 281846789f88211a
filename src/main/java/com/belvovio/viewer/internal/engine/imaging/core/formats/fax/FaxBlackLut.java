/*
 * Loads a table of little-endian 32-bit integers from a resource found relative to
 * DisposableIterator. The table is held behind a SoftReference, so the garbage collector may drop
 * it under memory pressure and a later call then reads the resource again.
 */
package com.belvovio.viewer.internal.engine.imaging.core.formats.fax;

import com.belvovio.viewer.internal.engine.imaging.core.formats.DisposableIterator;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class FaxBlackLut {
	private static SoftReference<int[]> cachedLut = null;

	public static int[] loadBlackLut() {
		// get() is called twice, so the referent can be cleared in between; result is then null
		// and the table is reloaded.
		int[] result = cachedLut != null && cachedLut.get() != null ? cachedLut.get() : null;
		if (result == null) {
			InputStream inputStream = null;
			try {
				inputStream = DisposableIterator.class.getResourceAsStream("TiffConstsPart3FaxBlackLUT.dat");
				DataInputStream dataInputStream = new DataInputStream(inputStream);
				int[] values = new int[inputStream.available()];
				byte[] int32Bytes = new byte[4];
				for (int index = 0; inputStream.available() > 0; ++index) {
					dataInputStream.readFully(int32Bytes);
					values[index] = ByteBuffer.wrap(int32Bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
				}
				// Caching happens only after every value is read, so when reading throws, nothing
				// is cached and null is returned.
				cachedLut = new SoftReference<int[]>(values);
				result = values;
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
		}
		return result;
	}
}
