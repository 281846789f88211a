/*
 * Names the COLLADA scale element; its three values and other members come entirely from
 * TargetableFloat3.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.components.lib.graphics3d.support.serialization.TypeSpec;

@MarkerAttribute
@TypeSpec(typeName = "scale_type")
public class Scale extends TargetableFloat3
{

}
