/*
 * Encodes a string as a record with tag 632, sized 4 bytes plus two per character.
 */
package com.belvovio.viewer.internal.shapes;

class StringRecord12 extends RecordEncoder {
    StringRecord12(String myString) throws Exception {
        this.tag = 632;
        this.bytes = new byte[4 + myString.length() * 2];
        StringWriter2.writeString(this.bytes, 0, myString);
    }
}
