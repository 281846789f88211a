/*
 * Adds nothing to InstanceWithExtra except the instance_camera_type name in its ElementType
 * annotation.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.lib.core.threed.support.serialization.ElementType;

@MarkerAttribute
@ElementType(name = "instance_camera_type")
public class InstanceCamera extends InstanceWithExtra {
}
