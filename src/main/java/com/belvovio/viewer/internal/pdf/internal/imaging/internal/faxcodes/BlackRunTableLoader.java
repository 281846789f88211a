/*
 * Loads the black-run lookup table from a resource resolved relative to ToolMethod, reading it as
 * consecutive 4-byte little-endian ints. The table is cached behind a SoftReference, so the
 * garbage collector may drop it under memory pressure, after which the next call reads the
 * resource again.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.faxcodes;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.ToolMethod;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class BlackRunTableLoader {
    private static SoftReference<int[]> cachedBlackLut = null;

    public static int[] load() {
        int[] result = cachedBlackLut != null && cachedBlackLut.get() != null ? cachedBlackLut.get() : null;
        if (result == null) {
            InputStream s = null;

            try {
                s = ToolMethod.class.getResourceAsStream("TiffConstsPart3FaxBlackLUT.dat");
                int[] table = new int[s.available()];
                byte[] bytes = new byte[4];

                for (int i = 0; s.available() > 0; ++i) {
                    new DataInputStream(s).readFully(bytes);
                    // Each entry is built low byte first, so the bytes 01 00 00 00 give 1.
                    table[i] = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
                }

                cachedBlackLut = new SoftReference<>(table);
                result = table;
            } catch (IOException e) {
                // On a read error null is returned and nothing is cached, so a later call tries
                // again.
                return result;
            } finally {
                if (s != null) {
                    try {
                        s.close();
                    } catch (IOException ignored) {
                    }

                    s = null;
                }
            }
        }

        return result;
    }

    private BlackRunTableLoader() {
    }
}
