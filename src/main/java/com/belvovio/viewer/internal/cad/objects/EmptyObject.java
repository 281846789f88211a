/*
 * Reader tagged type 31 that keeps the base no-op parse and consumes no bytes.
 */
package com.belvovio.viewer.internal.cad.objects;

class EmptyObject extends ObjectReader {
    public EmptyObject(byte[] blob) {
        super(blob);
        setObjectType(31);
    }
}
