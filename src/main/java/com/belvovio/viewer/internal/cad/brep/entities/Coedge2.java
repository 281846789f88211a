/*
 * Coedge subtype whose only change is the type name it reports.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class Coedge2 extends Coedge {
    @Override
    public String getTypeName() {
        return "tcoedge-coedge";
    }
}
