/*
 * Loads the white-run lookup table as 4-byte little-endian ints from a resource resolved relative
 * to ToolMethod. The table is kept in a static field for the life of the class.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.faxcodes;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.ToolMethod;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class WhiteRunTableLoader {
    private static int[] cachedWhiteLut = null;

    public static int[] load() {
        // Once a load succeeds, the same array is returned on every call; until then each call
        // reads the resource again.
        if (cachedWhiteLut != null) {
            return cachedWhiteLut;
        }

        InputStream s = null;

        try {
            s = ToolMethod.class.getResourceAsStream("TiffConstsPart4FaxWhiteLUT.dat");
            int[] result = new int[s.available()];
            byte[] bytes = new byte[4];

            for (int i = 0; s.available() > 0; ++i) {
                new DataInputStream(s).readFully(bytes);
                result[i] = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).getInt();
            }

            cachedWhiteLut = result;
        } catch (IOException e) {
        } finally {
            if (s != null) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }

                s = null;
            }
        }

        return cachedWhiteLut;
    }

    private WhiteRunTableLoader() {
    }
}
