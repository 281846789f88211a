/*
 * Builds a 12-byte record with tag 1061 whose byte 4 is 1 when the list is enabled and 0
 * otherwise.
 */
package com.belvovio.viewer.internal.shapes;

class FlagRecord3 extends RecordEncoder {
    FlagRecord3(ElementList2 list) {
        this.tag = 1061;
        this.bytes = new byte[12];
        if (list.isEnabled()) {
            this.bytes[4] = 1;
        } else {
            this.bytes[4] = 0;
        }

    }
}
