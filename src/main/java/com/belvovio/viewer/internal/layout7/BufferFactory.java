/*
 * Supplies page resources on demand: each provideResource call returns a new BufferResource built
 * with argument 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.BufferResource;
import com.belvovio.viewer.internal.crypto.internal.PageContext;

final class BufferFactory implements ResourceProvider
{
    @Override
    public final PageContext provideResource() {
        return new BufferResource(0);
    }
}
