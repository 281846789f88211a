/*
 * Adds no members: it is an IfcConnectedFaceSet that is also typed as ElementListExtended.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.ifc.ifc2x3.entities;

import com.belvovio.viewer.internal.fileformats.ifc.entities.ElementListExtended;

public class IfcOpenShell extends IfcConnectedFaceSet implements ElementListExtended {
}
