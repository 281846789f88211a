/*
 * An abstract type with no members that carries MarkerAttribute.
 */
package com.belvovio.viewer.internal.c.a.cd.g.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public abstract class SerializableType {
}
