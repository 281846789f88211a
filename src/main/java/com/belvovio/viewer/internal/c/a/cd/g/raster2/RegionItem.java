/*
 * Base type for Region entries; each subclass supplies getValue and getLength.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public abstract class RegionItem {
    public abstract Object getValue();

    public abstract int getLength();
}
