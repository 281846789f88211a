/*
 * Entity2 subtype adding no parsing; only its type name, used by equality and hashing, is its own.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class RawEntity extends Entity2 {
    @Override
    public String getTypeName() {
        return "Unknown Raw";
    }
}
