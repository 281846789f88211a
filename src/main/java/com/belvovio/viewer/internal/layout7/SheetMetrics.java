/*
 * Read-only view giving width, height, count, three boolean states and per-location value,
 * tagged-value and scale lookups.
 */
package com.belvovio.viewer.internal.layout7;

interface SheetMetrics
{
    ValueHolder2 getValueHolder(int probe, int location);
    TaggedValue getTaggedValue(int probe, int location);
    double getScale(int location);
    int getWidth();
    int getHeight();
    boolean isClosed();
    boolean isVisible();
    boolean isLocked();
    int getCount();
}
