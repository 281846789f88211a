/*
 * Type marker exposing one shape reference as an IfcRootEntity.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

public interface Shaped extends IfcTypeMarker {
    IfcRootEntity getShape();
}
