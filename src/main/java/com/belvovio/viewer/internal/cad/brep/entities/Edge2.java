/*
 * Edge subtype whose only change is the type name it reports.
 */
package com.belvovio.viewer.internal.cad.brep.entities;

public class Edge2 extends Edge {
    @Override
    public String getTypeName() {
        return "tedge-edge";
    }
}
