/*
 * Entity2 subtype adding no parsing; its type name feeds Entity2 equality and hashing.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class PCurve extends Entity2 {
    @Override
    public String getTypeName() {
        return "pcurve";
    }
}
