/*
 * Defines a gradient-fill settings contract whose values come from subclasses, plus a change
 * notification other code can subscribe to. Subscribers register on the public listeners list, and
 * notifyChanged sends them this object with ChangeKind.Empty through the publisher taken from that
 * list when the instance is built. The setters in PageSettingsWrapper do not raise the event, so
 * code that changes values there calls notifyChanged afterwards for subscribers to hear of it.
 */
package com.belvovio.viewer.internal.fills;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.events.ListenerList;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.GradientFill2;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.OpacityPoint;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.layers.GradientStop;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ChangeKind;

public abstract class ObservablePageSettings implements GradientFill2 {

    /**
     * Public so outside code can subscribe and unsubscribe directly; each instance has its own
     * list.
     */
    public final ListenerList<ChangeKind> listeners = new ListenerList<>();
    /**
     * Taken once at construction, so every notification goes through this one publisher of the
     * listeners list.
     */
    private final AsyncAction<ChangeKind> listener = listeners.getPublisher();

    @Override
    public int getSourceType() {
        return 1;
    }

    @Override
    public abstract Color2 getColor();

    @Override
    public abstract void setColor(Color2 value);

    @Override
    public abstract boolean isSmooth();

    @Override
    public abstract void setSmooth(boolean value);

    @Override
    public abstract boolean isScaled();

    @Override
    public abstract void setScaled(boolean value);

    @Override
    public abstract boolean isRepeated();

    @Override
    public abstract void setRepeated(boolean value);

    @Override
    public abstract double getOpacity();

    @Override
    public abstract void setOpacity(double value);

    @Override
    public abstract double getScaleX();

    @Override
    public abstract void setScaleX(double value);

    @Override
    public abstract double getScaleY();

    @Override
    public abstract void setScaleY(double value);

    @Override
    public abstract GradientStop[] getStops();

    @Override
    public abstract void setStops(GradientStop[] value);

    @Override
    public abstract OpacityPoint[] getStopFills();

    @Override
    public abstract void setStopFills(OpacityPoint[] value);

    @Override
    public abstract int getHeight();

    @Override
    public abstract void setHeight(int height);

    @Override
    public abstract String getName();

    @Override
    public abstract void setName(String value);

    public abstract void setBackground(ResourceBlock2 resourceBlock);

    public final void notifyChanged() {
        AsyncAction listener = this.listener;
        // With no publisher the call does nothing instead of failing.
        if (listener != null) {
            // Subscribers learn only that something changed, not which value, since the kind is
            // always Empty.
            listener.execute(this, ChangeKind.Empty);
        }
    }
}
