/*
 * Holds a record whose type code the graphic data reader does not map, tagged as object type 0.
 */
package com.belvovio.viewer.internal.cad.objects;

class CadUnknownObject extends ObjectReader {
    public CadUnknownObject(byte[] data) {
        super(data);
        setObjectType(0);
    }
}
