/*
 * Empty subtype of IfcRootEntity that FaceSet, ItemHolder, LoopSet and OwnedEntity extend.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

public interface OwnedMarker extends IfcRootEntity {

}
