/*
 * One accessor returning the StructNode that serves as structure-parent key.
 */
package com.belvovio.viewer.internal.c.a.pd.l.a.attributes;

public interface StructParentTreeHolder
{
    StructNode getStructParentKey();
}
