package com.belvovio.viewer.internal.c.a.t.b.geometry;

/**
 * Copies int values into a byte array, keeping the low byte of each.
 */
public final class IntArrayToBytes {

    /**
     * Converts the values to bytes.
     *
     * @param source        the source
     * @param resultPattern the target array, or null to allocate one
     * @return the byte array, or null if source is null
     */
    public static byte[] convert(int[] source, byte[] resultPattern) {

        byte[] result;

        if (source == null) {
            result = null;
            return result;
        }

        if (source.length == 0) {
            // Empty input always yields a fresh empty array, even when a target array is supplied.
            result = new byte[0];
            return result;
        }

        if (resultPattern == null) {
            resultPattern = new byte[source.length];
        }

        // A supplied array is filled in place and returned, so it must be at least as long as
        // source; a null one is replaced by a new array of exactly that length.
        result = resultPattern;

        for (int i = 0; i < source.length; i++) {
            // The cast keeps only the low 8 bits: 300 becomes 44, 255 becomes -1.
            result[i] = (byte) source[i];
        }

        return result;
    }

}
