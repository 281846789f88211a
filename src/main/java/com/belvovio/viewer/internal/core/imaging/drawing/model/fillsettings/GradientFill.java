/*
 * Holds the settings of a gradient fill and raises change notifications when they change. Each
 * scalar setter returns early when the value is unchanged; otherwise it stores the value and calls
 * notifyChanged, with range checks on angle and scale. The stop arrays are stored as given.
 * applyTo turns those arrays into lists on a GradientDescriptor, hooks a listener to every built
 * stop so that edits to a stop also call notifyChanged, and writes the descriptor into a
 * NamedArrayValue.
 */
package com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ColorOverlayEffect2;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.effects2.GradientDescriptor;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.GradientStop2;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ShadowOffset;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.errors.ArgumentRangeException;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorStop;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.OpacityStop;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.GradientResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.core.imaging.drawing.engine.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class GradientFill extends AbstractSettings {

    /**
     * The instance that setColor copies into. It is never reassigned, so getStartColor always
     * returns this same object.
     */
    private Color2 startColor = new Color2();
    private boolean visible;
    private boolean wrapped;
    private boolean transparent;
    private double angle;
    private int scale;
    private int offset;
    private String name;
    private ColorStop[] stops;
    private OpacityStop[] alphaStops;
    private double opacity;
    private double shift;
    private ShadowOffset gradientStops;
    /**
     * Descriptor reused by every applyTo call; its stop lists are cleared and refilled each time.
     */
    private GradientDescriptor stopCollections;

    /**
     * Starts with scale 100, a name of "Gradient" followed by a NUL character, and the default
     * color and opacity stops from GradientResource. Angle, offsets and flags start at Java
     * defaults, which are 0 and false.
     */
    public GradientFill() {
        gradientStops = new ShadowOffset();
        stopCollections = new GradientDescriptor();
        scale = 100;
        name = "Gradient" + Character.MIN_VALUE;
        stops = GradientResource.createDefaultColorStops();
        alphaStops = GradientResource.createDefaultOpacityStops();
    }

    @Override
    public Color2 getStartColor() {
        return startColor;
    }

    /**
     * Equal colors return without notifying; otherwise the value is copied into startColor rather
     * than kept by reference.
     */
    @Override
    public void setColor(Color2 value) {
        if (Color2.areEqual(startColor, value)) {
            return;
        }
        value.copyTo(startColor);
        notifyChanged();
    }

    /**
     * Returns the flag stored by setVisible.
     */
    @Override
    public boolean isReversed() {
        return visible;
    }

    @Override
    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        notifyChanged();
    }

    /**
     * Returns the flag stored by setWrapped.
     */
    @Override
    public boolean isDithered() {
        return wrapped;
    }

    @Override
    public void setWrapped(boolean wrapped) {
        if (this.wrapped == wrapped) {
            return;
        }
        this.wrapped = wrapped;
        notifyChanged();
    }

    /**
     * Returns the flag stored by setTransparent.
     */
    @Override
    public boolean isMirrored() {
        return transparent;
    }

    @Override
    public void setTransparent(boolean transparent) {
        if (this.transparent == transparent) {
            return;
        }
        this.transparent = transparent;
        notifyChanged();
    }

    @Override
    public double getAngle() {
        return angle;
    }

    /**
     * The early return comes before the range check. The bounds are inclusive, so -180 and 180 are
     * accepted, while 180.5 throws ArgumentRangeException and leaves the angle unchanged.
     */
    @Override
    public void setAngle(double angle) {
        if (this.angle == angle) {
            return;
        }
        if (angle < -180.0d || angle > 180.0d) {
            throw new ArgumentRangeException("Angle must be in range from -180.0 to 180.0");
        }
        this.angle = angle;
        notifyChanged();
    }

    @Override
    public int getScalePercent() {
        return scale;
    }

    /**
     * The range 1 to 1000 is inclusive, so 1000 is stored while 0 or 1001 throws; the default is
     * 100.
     */
    @Override
    public void setScale(int scale) {
        if (this.scale == scale) {
            return;
        }
        if (scale < 1 || scale > 1000) {
            throw new ArgumentRangeException("Scale must be in range from 1 to 1000.");

        }
        this.scale = scale;
        notifyChanged();
    }

    /**
     * Returns the value stored by setOffset.
     */
    @Override
    public int getGradientType() {
        return offset;
    }

    @Override
    public void setOffset(int offset) {
        if (this.offset == offset) {
            return;
        }
        this.offset = offset;
        notifyChanged();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        if (Strings.equals(this.name, name)) {
            return;
        }
        this.name = name;
        notifyChanged();
    }

    /**
     * Precondition: e_args must be a NamedArrayValue, or the cast throws ClassCastException.
     * Opacity stops are rebuilt before color stops, then the name is set and the descriptor is
     * written into the argument.
     */
    @Override
    public void applyTo(KeyedResource e_args) {
        stopCollections.setOpacityStops(buildAlphaStops(alphaStops));
        stopCollections.setColorStops(buildColorStops(stops));
        stopCollections.setName(name);
        NamedArrayValue value = (NamedArrayValue) e_args;
        stopCollections.writeTo(value);
    }

    /**
     * Returns the value stored by setOpacity.
     */
    @Override
    public double getOffsetX() {
        return opacity;
    }

    @Override
    public void setOpacity(double opacity) {
        if (this.opacity == opacity) {
            return;
        }
        this.opacity = opacity;
        notifyChanged();
    }

    /**
     * Returns the value stored by setShift.
     */
    @Override
    public double getOffsetY() {
        return shift;
    }

    @Override
    public void setShift(double shift) {
        if (this.shift == shift) {
            return;
        }
        this.shift = shift;
        notifyChanged();
    }

    /**
     * Kind 1, which selects the gradient branch in FillBuilder's switches.
     */
    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public ColorStop[] getColorStops() {
        return stops;
    }

    /**
     * Stores the caller's array as it is and, unlike the scalar setters, does not call
     * notifyChanged; the stops reach the descriptor only on the next applyTo.
     */
    @Override
    public void setStops(ColorStop[] colorStops) {
        stops = colorStops;
    }

    @Override
    public OpacityStop[] getOpacityStops() {
        return alphaStops;
    }

    /**
     * Same as setStops: the array is stored without a notification.
     */
    @Override
    public void setAlphaStops(OpacityStop[] opacityStops) {
        alphaStops = opacityStops;
    }

    /**
     * Detaches the listener from the stops the descriptor holds, then reuses that list, or a new
     * one when there is none, and clears it. It adds one ColorOverlayEffect2 per input stop with
     * stop type 2, then attaches the listener to whatever list the descriptor holds.
     */
    private ItemList<ColorOverlayEffect2> buildColorStops(ColorStop[] colorStops2) {
        detachColorListeners();
        ItemList<ColorOverlayEffect2> items = stopCollections.getColorStops();
        if (items == null) {
            items = new ItemList<>();
        }
        items.clear();
        for (int i = 0; i < colorStops2.length; i++) {
            ColorOverlayEffect2 stop = new ColorOverlayEffect2();
            stop.setColor(colorStops2[i].getColor());
            stop.setLocation(colorStops2[i].getOffset());
            stop.setMidpoint(colorStops2[i].getMidpoint());
            stop.setStopType(2);
            items.addItem(stop);
        }
        attachColorListeners();
        return items;
    }

    /**
     * Removes stopListener from each color stop the descriptor currently holds; nothing happens
     * when the descriptor or its list is null.
     */
    private void detachColorListeners() {
        if (stopCollections == null || stopCollections.getColorStops() == null) {
            return;
        }
        Iterator<ColorOverlayEffect2> it = stopCollections.getColorStops().iterator();
        try {
            while (it.hasNext()) {
                it.next().changeEvent.removeHandler(stopListener);
            }
        } finally {
            if (TypeHelper.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    private void detachAlphaListeners() {
        if (stopCollections == null || stopCollections.getOpacityStops() == null) {
            return;
        }
        Iterator<GradientStop2> it = stopCollections.getOpacityStops().iterator();
        try {
            while (it.hasNext()) {
                it.next().changeEvent.removeHandler(stopListener);
            }
        } finally {
            if (TypeHelper.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Adds stopListener to each opacity stop in the descriptor's current list, skipping a null
     * descriptor or list.
     */
    private void attachAlphaListeners() {
        if (stopCollections == null || stopCollections.getOpacityStops() == null) {
            return;
        }
        Iterator<GradientStop2> it = stopCollections.getOpacityStops().iterator();
        try {
            while (it.hasNext()) {
                it.next().changeEvent.addHandler(stopListener);
            }
        } finally {
            if (TypeHelper.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    private void attachColorListeners() {
        if (stopCollections == null || stopCollections.getColorStops() == null) {
            return;
        }
        Iterator<ColorOverlayEffect2> it = stopCollections.getColorStops().iterator();
        try {
            while (it.hasNext()) {
                it.next().changeEvent.addHandler(stopListener);
            }
        } finally {
            if (TypeHelper.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
    }

    /**
     * Any change on a single stop is treated as a change of the whole fill.
     */
    private void onStopChanged(Object obj, Marker marker) {
        notifyChanged();
    }

    /**
     * A single shared handler instance, so the same object that was added can later be removed
     * from each stop's changeEvent. As a field initializer, it exists before the constructor body
     * runs.
     */
    private ValueHandler stopListener = new ValueHandler() {
        @Override
        public void handle(Object obj, Marker marker) {
            GradientFill.this.onStopChanged(obj, marker);
        }
    };

    /**
     * Follows the same cycle as buildColorStops, but for opacity stops: detach, reuse or create,
     * clear, add one GradientStop2 per OpacityStop, then reattach. An empty input array leaves an
     * empty list.
     */
    private ItemList<GradientStop2> buildAlphaStops(OpacityStop[] opacityStops) {
        detachAlphaListeners();
        ItemList<GradientStop2> items = stopCollections.getOpacityStops();
        if (items == null) {
            items = new ItemList<>();
        }
        items.clear();
        for (OpacityStop opacityStop : opacityStops) {
            GradientStop2 stop = new GradientStop2();
            stop.setLevel(opacityStop.getOpacity());
            stop.setColor(opacityStop.getCenterX());
            stop.setOpacity(opacityStop.getCenterY());
            items.addItem(stop);
        }
        attachAlphaListeners();
        return items;
    }
}
