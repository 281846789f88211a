/*
 * Names the COLLADA rotate element; all its data comes from TargetableFloat4, four floats that in
 * the standard are the axis x, y, z and an angle.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;

@MarkerAttribute
@TypeSpec(typeName = "rotate_type")
public class Rotate extends TargetableFloat4
{

}
