/*
 * Base for cache keys; compute yields the value ValueCache stores on a miss.
 */
package com.belvovio.viewer.internal.imaging.engine.core.formats.cache;

public abstract class ValueKey
{
    public abstract Double compute();
}
