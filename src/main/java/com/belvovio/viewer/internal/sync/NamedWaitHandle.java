/*
 * Wait handle type, extending AlphaSpec, that keeps a fixed name given at construction.
 */
package com.belvovio.viewer.internal.sync;

import com.belvovio.viewer.internal.shared.core.runtime.internal.resources2.AlphaSpec;

public class NamedWaitHandle extends AlphaSpec
{

    private final String name;

    public NamedWaitHandle(final String name)
    {
        this.name = name;
    }

}
