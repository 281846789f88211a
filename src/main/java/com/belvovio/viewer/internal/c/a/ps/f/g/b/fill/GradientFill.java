/*
 * Gradient fill of type 1 whose settings all live in a FillFormatBase model, and apart from
 * getFillType every accessor delegates to it. Built with no arguments, the model is a fresh
 * GradientFillLayer. Built from a GradientResource, it wraps that resource and subscribes to the
 * model's changed event. A model change then runs notifyChanged, which first reaches valueChanged
 * subscribers through changeListener2 and then the inherited Fill subscribers through
 * raiseChanged. The setters here raise nothing themselves, so notification depends on the model
 * firing its event.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.fill;

import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer.FillFormatBase;
import com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer.GradientFillLayer;
import com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer.GradientFillWrapper;
import com.belvovio.viewer.internal.c.a.ps.system.MulticastDelegate;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.ColorStop;
import com.belvovio.viewer.internal.psd.resources.GradientResource;

public class GradientFill extends Fill implements GradientFillInfo {

    private final FillFormatBase model;
    /**
     * Public subscriber list for this fill; constructing its GradientValueChanged sets
     * changeListener2.
     */
    public final MulticastDelegate<Binding> valueChanged;
    Binding changeListener2;

    public GradientFill() {
        // Runs after the Fill constructor has wired the inherited delegate, so both listeners are
        // in place before the model is created.
        this.valueChanged = new GradientValueChanged(this);
        this.model = new GradientFillLayer();
    }

    GradientFill(GradientResource gradientResource) {
        this.valueChanged = new GradientValueChanged(this);
        this.model = new GradientFillWrapper(gradientResource);
        // Only this constructor links the model's changed event to onSourceChanged. A fill made
        // with the no-argument constructor does not forward model changes.
        model.changed.add(new Binding() {
            @Override
            public void onChanged(Object sender, BaseValue value) {
                GradientFill.this.onSourceChanged(sender, value);
            }
        });
    }

    public static GradientFill create(GradientResource gradientResource) {
        return new GradientFill(gradientResource);
    }

    public final Color2 getColor() {
        return model.getColor();
    }

    public final void setColor(Color2 value) {
        model.setColor(value);
    }

    public final boolean getAlignWithLayer() {
        return model.getAlignWithLayer();
    }

    public final void setAlignWithLayer(boolean value) {
        this.model.setAlignWithLayer(value);
    }

    public final boolean getDither() {
        return model.getDither();
    }

    public final void setDither(boolean value) {
        model.setDither(value);
    }

    public final boolean getReverse() {
        return model.getReverse();
    }

    public final void setReverse(boolean value) {
        model.setReverse(value);
    }

    public final double getAngle() {
        return model.getAngle();
    }

    public final void setAngle(double angle) {
        model.setAngle(angle);
    }

    public final int getScale() {
        return model.getScale();
    }

    public final void setScale(int scale) {
        model.setScale(scale);
    }

    public final int getGradientType() {
        return model.getGradientType();
    }

    public final void setGradientType(int gradientType) {
        model.setGradientType(gradientType);
    }

    public final String getGradientName() {
        return model.getGradientName();
    }

    public final void setGradientName(String name) {
        model.setGradientName(name);
    }

    public final double getHorizontalOffset() {
        return model.getHorizontalOffset();
    }

    public final void setHorizontalOffset(double value) {
        model.setHorizontalOffset(value);
    }

    public final double getVerticalOffset() {
        return model.getVerticalOffset();
    }

    public final void setVerticalOffset(double value) {
        model.setVerticalOffset(value);
    }

    /**
     * Matches the Gradient code registered in FillType.
     */
    public int getFillType() {
        return 1;
    }

    public final ColorStop[] getColorPoints() {
        return model.getColorPoints();
    }

    public final void setColorPoints(ColorStop[] value) {
        model.setColorPoints(value);
    }

    public final TransparencyPoint[] getTransparencyPoints() {
        return model.getTransparencyPoints();
    }

    public final void setTransparencyPoints(TransparencyPoint[] value) {
        model.setTransparencyPoints(value);
    }

    /**
     * Hands the descriptor object to the model's applyTo and keeps no reference to it.
     */
    public final void loadFrom(ObjectValue c) {
        model.applyTo(c);
    }

    /**
     * Order matters to subscribers: valueChanged listeners hear the change before the inherited
     * Fill listeners, and both receive this fill as sender and BaseValue.Empty.
     */
    private void notifyChanged() {
        if (changeListener2 != null) {
            changeListener2.onChanged(this, BaseValue.Empty);
        }
        raiseChanged();
    }

    /**
     * Drops the model's sender and value and reports the change as coming from this fill.
     */
    private void onSourceChanged(Object sender, BaseValue args) {
        notifyChanged();
    }

}
