/*
 * Declares a callable that reports a length and runs with a Context, an argument array and a
 * Descriptor.
 */
package com.belvovio.viewer.internal.core.ported.system.lib.functions;

import com.belvovio.viewer.internal.core.ported.system.lib.navigation.Descriptor;

public interface Invoker
{

    public abstract int getLength();

    public abstract Object invoke(Context context, Object aobj[], Descriptor descriptor);
}
