/*
 * Abstract named filter whose subclasses decide, per value of type T, whether it passes.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.misc.AbstractNamedValue;

/**
 * Represents a processing filter.
 */
public abstract class Filter<T> extends AbstractNamedValue {
    public abstract boolean accept(T value);
}
