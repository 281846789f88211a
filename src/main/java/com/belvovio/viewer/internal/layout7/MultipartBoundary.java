/*
 * Starts pending with size 6. generate() fills value from DataUtil.createBlob, sets size to its
 * length and clears pending.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DataUtil;

final class MultipartBoundary {
    boolean flagged;
    int size;
    byte[] value;
    private boolean pending;

    MultipartBoundary() {
        pending = true;
        size = 6;
    }

    final boolean isPending() {
        return pending;
    }

    final void generate() throws Exception {
        value = DataUtil.createBlob();
        size = DataUtil.lengthOf(value);
        pending = false;
    }
}
