/*
 * Abstract callback taking a sender and a Sentinel-derived typed argument.
 */
package com.belvovio.viewer.internal.c.a.a.c.misc;

public abstract class TypedHandler<T extends Sentinel>
        extends AbstractNamedValue
{
    public abstract void handle(Object sender, T arg);
}
