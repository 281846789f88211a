package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
* An ifc entity of the level 1.
*/
public interface IfcEntityLevel1 extends IfcBaseEntity {
}
