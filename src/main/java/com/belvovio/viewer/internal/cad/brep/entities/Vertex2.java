/*
 * Vertex subtype whose only change is the type name it reports.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class Vertex2 extends Vertex {
    @Override
    public String getTypeName() {
        return "tvertex-vertex";
    }
}
