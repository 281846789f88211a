/*
 * Transformer2 that returns its argument unchanged, null included.
 */
package com.belvovio.viewer.internal.c.a.cd.support.transforms;

public class IdentityTransformer implements Transformer2
{
    @Override
    public final <T> T apply(final T t) {
        return t;
    }
}
