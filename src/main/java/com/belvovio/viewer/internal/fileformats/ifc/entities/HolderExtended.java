/*
 * Subtype of IfcFlagEntity that declares no members of its own.
 */
package com.belvovio.viewer.internal.fileformats.ifc.entities;

public interface HolderExtended extends IfcFlagEntity {

}
