/*
 * Declares an entity type with no members; all of its behaviour comes from AlignmentUtil.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

public class IfcTopologyRepresentation extends AlignmentUtil
{
}
