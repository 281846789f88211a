/*
 * Builds a record with tag 585 whose bytes are its own copy of the name's bytes, or an empty array
 * when the name has none.
 */
package com.belvovio.viewer.internal.shapes;

class BinaryRecord2 extends RecordEncoder {
    BinaryRecord2(DefinedName defn) {
        tag = 585;
        if (defn.getBytes() != null) {
            int len = defn.getBytes().length;
            bytes = new byte[len];
            System.arraycopy(defn.getBytes(), 0, bytes, 0, len);
        } else bytes = new byte[0];
    }
}
