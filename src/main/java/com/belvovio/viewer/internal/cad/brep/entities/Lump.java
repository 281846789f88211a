/*
 * An entity with nothing beyond the base class except its type name.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class Lump extends Entity2 {

    @Override
    public String getTypeName() {
        return "lump";
    }
}
