/*
 * Empty IfcGeometricRepresentationItem subtype that is marked as an IfcRootEntity and serves as
 * the boundary type in IfcCurveBoundedPlane.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.fileformats.ifc.entities.IfcRootEntity;

public class IfcCurve extends IfcGeometricRepresentationItem implements IfcRootEntity
{
}
