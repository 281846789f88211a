/*
 * Subclasses supply copying into an existing T (CloneTo) and creation of a new copy (Clone).
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public abstract class DeepCloneable<T> {
    public abstract void CloneTo(T target);

    public abstract T Clone();
}
