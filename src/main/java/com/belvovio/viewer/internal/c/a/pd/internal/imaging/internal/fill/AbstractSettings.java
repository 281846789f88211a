/*
 * Abstract base for shape fill settings that fixes the page count at one and leaves every other
 * property accessor, plus applyEffect, to subclasses. It owns an event source and captures that
 * source's handler once at construction, so notifyChanged can raise a change event carrying
 * ChangeEvent.Empty. No accessor declared here calls notifyChanged, so a subclass or caller must
 * invoke it after changing a property for listeners to hear about it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.StrokeSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.ShapeFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.ItemRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.events.EventSource;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.Color;

public abstract class AbstractSettings implements ShapeFillSettings {
    /**
     * Public so outside code can subscribe to change events raised by notifyChanged.
     */
    public final EventSource<ChangeEvent> eventSource = new EventSource<ChangeEvent>();
    /**
     * Field initializers run in declaration order, so eventSource already exists when its handler
     * is fetched here; the handler is read only this once and reused by every later notifyChanged
     * call.
     */
    private final ChangeListener<ChangeEvent> handler = eventSource.getHandler();

    @Override
    public int getPageCount() {
        // Always one page; subclasses may override this unless they make it final.
        return 1;
    }

    @Override
    public abstract Color getMatrix();

    @Override
    public abstract void setMatrix(Color value);

    @Override
    public abstract boolean isVisible();

    @Override
    public abstract void setVisible(boolean value);

    @Override
    public abstract boolean isSmooth();

    @Override
    public abstract void setSmooth(boolean value);

    @Override
    public abstract boolean isClipped();

    @Override
    public abstract void setClipped(boolean value);

    @Override
    public abstract double getAngle();

    @Override
    public abstract void setAngle(double value);

    @Override
    public abstract double getX();

    @Override
    public abstract void setX(double value);

    @Override
    public abstract double getY();

    @Override
    public abstract void setY(double value);

    @Override
    public abstract StrokeSettings[] getStops();

    @Override
    public abstract void setStops(StrokeSettings[] value);

    @Override
    public abstract ItemRecord[] getFilters();

    @Override
    public abstract void setFilters(ItemRecord[] value);

    @Override
    public abstract void setQuality(int value);

    @Override
    public abstract int getQuality();

    @Override
    public abstract String getText();

    @Override
    public abstract void setText(String value);

    public abstract void applyEffect(KeyedResource effect);

    public final void notifyChanged() {
        // If getHandler returned null, notifyChanged does nothing instead of throwing.
        if (handler != null) {
            handler.invoke(this, ChangeEvent.Empty);
        }
    }
}
