/*
 * Generic function that takes a value and returns one of the same type.
 */
package com.belvovio.viewer.internal.c.a.cd.support.transforms;

public interface Transformer2
{
     <T> T apply(final T p0);
}
