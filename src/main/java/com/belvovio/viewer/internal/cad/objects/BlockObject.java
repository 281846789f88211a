/*
 * Reader tagged with object type 28 that reads no data, keeping the inherited no-op parse.
 */
package com.belvovio.viewer.internal.cad.objects;

class BlockObject extends ObjectReader {
    public BlockObject(byte[] blob) {
        super(blob);
        setObjectType(28);
    }
}
