/*
 * Builds a five-byte record with tag 363: four bytes of numUsers from ByteConverter2, then 1 if
 * global and 0 otherwise.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.ByteConverter2;

class Header extends RecordEncoder {

    Header(int numUsers, boolean isGlobal) {
        tag = 363;
        bytes = new byte[5];
        System.arraycopy(ByteConverter2.getBytes(numUsers), 0, bytes, 0, 4);
        if (isGlobal) {
            bytes[4] = 1;
        } else {
            bytes[4] = 0;
        }
    }
}
