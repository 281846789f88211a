/*
 * Adds no fields or methods; it only joins IfcRepresentationItem with the StyleMarker interface.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc4.entities;

import com.belvovio.viewer.internal.fileformats.ifc.entities.StyleMarker;

public class IfcTopologicalRepresentationItem extends IfcRepresentationItem implements StyleMarker
{
}
