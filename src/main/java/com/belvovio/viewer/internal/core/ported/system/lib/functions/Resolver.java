/*
 * Declares an object that reports a length and yields a value from a Context.
 */
package com.belvovio.viewer.internal.core.ported.system.lib.functions;

public interface Resolver
{

    public abstract int getLength();

    public abstract Object resolve(Context context);
}
