package com.belvovio.viewer.internal.fileformats.ifc.entities;

/**
 * The ifc simple entity.
 */
public interface IfcSimpleEntity extends StyleMarker {
}
