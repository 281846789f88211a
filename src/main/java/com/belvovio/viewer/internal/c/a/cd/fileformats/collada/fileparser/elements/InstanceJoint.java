/*
 * Subclass of InstanceWithExtra with no members and no ElementType annotation.
 */
package com.belvovio.viewer.internal.c.a.cd.fileformats.collada.fileparser.elements;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class InstanceJoint extends InstanceWithExtra {
}
