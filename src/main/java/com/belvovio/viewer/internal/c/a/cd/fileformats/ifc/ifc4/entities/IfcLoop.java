package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcSimpleEntity;

/**
 * Loop is a constituent element of a face boundary that describes a connected sequence of edges
 * and vertices forming a cycle.
 * 
 */
public class IfcLoop extends IfcTopologicalRepresentationItem implements IfcSimpleEntity
{
}
