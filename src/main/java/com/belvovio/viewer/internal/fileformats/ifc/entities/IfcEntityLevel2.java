package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
* An ifc entity of the level 2.
*/
public interface IfcEntityLevel2 extends IfcEntityLevel1 {
}
