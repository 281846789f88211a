/*
 * Empty subtype of IfcObjectEntity; ValueList is the subtype shown extending it.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

public interface ValueMarker extends IfcObjectEntity {

}
