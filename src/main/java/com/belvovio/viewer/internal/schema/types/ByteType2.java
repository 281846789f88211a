/*
 * NumericBaseType subtype whose constructor sets its max-occurs value to 2.
 */
package com.belvovio.viewer.internal.schema.types;

public class ByteType2 extends NumericBaseType {
    public ByteType2() {
        setMaxOccurs(2);
    }
}
