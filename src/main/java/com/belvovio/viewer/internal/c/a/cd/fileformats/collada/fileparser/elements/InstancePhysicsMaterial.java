/*
 * Declares no members of its own: it reuses the inherited accessors of InstanceWithExtra and only
 * gives them the schema type name instance_physics_material_type.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.shaded.lib.threed.support.serialization.ColladaType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
@ColladaType(
        name = "instance_physics_material_type"
)
public class InstancePhysicsMaterial extends InstanceWithExtra {
}
