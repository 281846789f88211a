package com.belvovio.viewer.internal.ifc.types;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

/**
 * Base class for typed values.
 *
 * @param <T> the type of the inherited class
 */
@MarkerAttribute
public abstract class TypedBase<T> extends CloneableBase<T> {
}
