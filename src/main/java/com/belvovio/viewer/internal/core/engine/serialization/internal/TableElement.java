/*
 * Decodes bytes as GB2312 text, first collapsing input whose even-indexed bytes are all zero down
 * to its odd-indexed bytes.
 */
package com.belvovio.viewer.internal.core.engine.serialization.internal;

final class TableElement extends BaseDecoder {
    @Override
    public final String decode(byte[] abytes) {
        byte[] abytes2 = abytes;
        if (hasZeroEvenBytes(abytes)) {
            abytes2 = takeOddBytes(abytes);
        }
        return CharsetInfo.getEncoding("gb2312").getString(abytes2);
    }

    private static boolean hasZeroEvenBytes(byte[] abytes) {
        // Odd lengths never collapse; an empty array passes because the loop never runs, and
        // yields an empty result.
        if ((abytes.length % 2) == 1) return false;
        for (int i = 0; i < abytes.length; i++)
            if ((i % 2) == 0) {
                if (abytes[i] != (byte) 0) return false;
            }

        return true;
    }

    private static byte[] takeOddBytes(byte[] abytes) {
        byte[] abytes2 = new byte[abytes.length / 2];
        // Takes index 2i+1, so {0, 0x41, 0, 0x42} becomes {0x41, 0x42}.
        for (int i = 0; i < abytes2.length; i++)
            abytes2[i] = abytes[(i << 1) + 1];

        return abytes2;
    }
}
