/*
 * Abstract layout context built on ResettableValue, exposing fill and line styles, a count, a
 * completion flag, and position, index and reset setters.
 */
package com.belvovio.viewer.internal.shapes;

abstract class AbstractLayoutContext extends ResettableValue {
    public abstract Renderer getFillStyle();

    public abstract Row getLineStyle();

    public abstract int getCount();

    public abstract boolean isComplete();

    public abstract void setPosition(int first, int second);

    public abstract void setIndex(int index);

    public abstract void reset2();
}
