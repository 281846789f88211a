/*
 * Abstract generic base extending AbstractCloneable and marked with ArrayMarker; it declares no
 * members.
 */
package com.belvovio.viewer.internal.collections2;

import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractCloneable;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;

@ArrayMarker
public abstract class TypedBase<T> extends AbstractCloneable<T> {
}
