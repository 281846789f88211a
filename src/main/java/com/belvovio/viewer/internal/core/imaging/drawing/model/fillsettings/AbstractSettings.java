/*
 * An abstract gradient settings model of type 1 whose subclasses supply every property accessor.
 * It carries its own change-event wiring: initialising changeEvent installs a ChangeEventForwarder
 * as the listener, and notifyChanged sends this object with Marker.EMPTY through it to each
 * handler subscribed to changeEvent.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings;

import com.belvovio.viewer.internal.core.imaging.drawing.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorStop;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.GradientSettings;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.OpacityStop;
import com.belvovio.viewer.internal.delegates.DelegateList;

public abstract class AbstractSettings implements GradientSettings {
    /**
     * This field has no initializer, so the forwarder that ChangeEventHolder's constructor stores
     * here during field initialisation is not overwritten.
     */
    ValueHandler listener;
    /**
     * Subscribers add handlers here. The holder's constructor also sets listener, so this
     * initializer must keep running for notifications to reach anyone.
     */
    public final DelegateList<ValueHandler> changeEvent = new ChangeEventHolder(this);

    @Override
    public int getType() {
        return 1;
    }

    public abstract Color2 getStartColor();

    @Override
    public abstract void setColor(Color2 color);

    @Override
    public abstract boolean isReversed();

    public abstract void setAlign(boolean align);

    @Override
    public abstract boolean isDithered();

    public abstract void setDither(boolean dither);

    @Override
    public abstract boolean isMirrored();

    public abstract void setReverse(boolean reverse);

    @Override
    public abstract double getAngle();

    public abstract void setAngle(double angle);

    @Override
    public abstract int getScalePercent();

    public abstract void setScale(int scalePercent);

    @Override
    public abstract double getOffsetX();

    public abstract void setOffsetX(double x);

    @Override
    public abstract double getOffsetY();

    public abstract void setOffsetY(double y);

    @Override
    public abstract ColorStop[] getColorStops();

    public abstract void setColorStops(ColorStop[] colorStops);

    @Override
    public abstract OpacityStop[] getOpacityStops();

    public abstract void setOpacityStops(OpacityStop[] opacityStops);

    @Override
    public abstract int getGradientType();

    public abstract void setStyle(int style);

    public abstract String getName();

    public abstract void setName(String name);

    public abstract void addExtraItem(KeyedResource item);

    /**
     * SettingsAdapter's setters do not call this, so code that changes settings must call it
     * itself to notify subscribers. With no listener it does nothing.
     */
    public final void notifyChanged() {
        if (this.listener != null) {
            this.listener.handle(this, Marker.EMPTY);
        }
    }
}
