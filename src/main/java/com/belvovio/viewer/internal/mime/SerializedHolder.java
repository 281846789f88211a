package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.mime.system.types.TypeHelper;

class SerializedHolder {
    long checksum;
    Object type;
    Object value;

    /*
     * Returns the stored value and its bytes, or 0 and null if the checksum does not match.
     */
    static int unpackValue(final SerializedHolder x, byte[][] abcIndex) {
        abcIndex[0] = null;
        if (x == null)
            return 0;

        long[] ascii = {};

        long sum1 = ascii[0] + ascii[1];
        long sum2 = ascii[2] + ascii[3];
        long sum3 = ascii[4] + ascii[5];
        long sum4 = ascii[6] + ascii[7];
        if ((x.hashCode() ^ sum1 ^ sum2 ^ sum3 ^ sum4) != x.checksum)
            return 0;

        abcIndex[0] = TypeHelper.castTo(x.type, byte[].class);
        return (Integer) x.value;
    }
}
