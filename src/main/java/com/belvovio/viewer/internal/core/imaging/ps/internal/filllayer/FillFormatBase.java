package com.belvovio.viewer.internal.core.imaging.ps.internal.filllayer;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.GradientColorPoint;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.GradientFillInfo;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.fill.TransparencyPoint;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.c.a.ps.internal.array.BaseValue;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Binding;
import com.belvovio.viewer.internal.c.a.ps.platform.MulticastDelegate;

/**
 * The changed field's initializer builds a ChangeHandlerList, and that constructor stores a
 * ChangeNotifier into changeHandler. So changeHandler is filled in while this class's field
 * initializers run, before any subclass constructor body.
 */
public abstract class FillFormatBase implements GradientFillInfo {
    /// <summary>
    /// Change notifier provider.
    /// </summary>
    Binding changeHandler;

    /**
     * Notifies on fill properties change.
     */
    public final MulticastDelegate<Binding> changed = new ChangeHandlerList(this);

    /// <summary>
    /// Gets the fill type.
    /// </summary>
    /// <value>
    /// The fill type.
    /// </value>
    @Override
    public final int getFillType() {
        // Final and fixed at 1, so every subclass reports the gradient code that
        // FillUtils.applyFill switches on, whatever it wraps.
        return 1;
    }

    @Override
    public abstract Color2 getColor();

    @Override
    public abstract void setColor(Color2 value);

    /// <summary>
    /// Gets the value indicating whether to align with layer.
    /// </summary>
    /// <value>
    ///   <c>true</c> if align with layer; otherwise, <c>false</c>.
    /// </value>
    @Override
    public abstract boolean getAlignWithLayer();

    public abstract void setAlignWithLayer(boolean value);

    /// <summary>
    /// Gets the value indicating whether to use dithering.
    /// </summary>
    /// <value>
    ///   <c>true</c> if use dithering; otherwise, <c>false</c>.
    /// </value>
    @Override
    public abstract boolean getDither();

    public abstract void setDither(boolean value);

    /// <summary>
    /// Gets the value indicating whether reverse the gradient direction.
    /// </summary>
    /// <value>
    ///   <c>true</c> if reverse; otherwise, <c>false</c>.
    /// </value>
    @Override
    public abstract boolean getReverse();

    public abstract void setReverse(boolean value);

    /// <summary>
    /// Gets the gradient angle in degrees. The angle should be between -180 degree and 180 degree.
    /// </summary>
    /// <value>
    /// The angle.
    /// </value>
    @Override
    public abstract double getAngle();

    /// <summary>
    /// Sets the gradient angle.
    /// </summary>
    public abstract void setAngle(double value);

    /// <summary>
    /// Gets the gradient scale.
    /// </summary>
    /// <value>
    /// The scale.
    /// </value>
    @Override
    public abstract int getScale();

    /// <summary>
    /// Sets the gradient scale.
    /// </summary>
    public abstract void setScale(int value);

    /// <summary>
    /// Gets the horizontal offset in percents.
    /// </summary>
    /// <value>
    /// The horizontal offset.
    /// </value>
    @Override
    public abstract double getHorizontalOffset();

    /// <summary>
    /// Sets the horizontal offset.
    /// </summary>
    public abstract void setHorizontalOffset(double value);

    /// <summary>
    /// Gets the vertical offset in percents.
    /// </summary>
    /// <value>
    /// The vertical offset.
    /// </value>
    @Override
    public abstract double getVerticalOffset();

    /// <summary>
    /// Sets the vertical offset.
    /// </summary>
    public abstract void setVerticalOffset(double value);

    /// <summary>
    /// Gets the color points.
    /// </summary>
    /// <value>
    /// The color points.
    /// </value>
    @Override
    public abstract GradientColorPoint[] getColorPoints();

    /// <summary>
    /// Sets the color points.
    /// </summary>
    public abstract void setColorPoints(GradientColorPoint[] value);

    /// <summary>
    /// Gets the transparency points.
    /// </summary>
    /// <value>
    /// The transparency points.
    /// </value>
    @Override
    public abstract TransparencyPoint[] getTransparencyPoints();

    /// <summary>
    /// Sets the transparency points.
    /// </summary>
    public abstract void setTransparencyPoints(TransparencyPoint[] value);

    /// <summary>
    /// Gets the type of the gradient.
    /// </summary>
    /// <value>
    /// The type of the gradient.
    /// </value>
    @Override
    public abstract int getGradientType();

    /// <summary>
    /// Sets the type of the gradient.
    /// </summary>
    public abstract void setGradientType(int value);

    /// <summary>
    /// Gets the name of the gradient.
    /// </summary>
    /// <value>
    /// The name of the gradient.
    /// </value>
    public abstract String getGradientName();

    /// <summary>
    /// Sets the name of the gradient.
    /// </summary>
    public abstract void setGradientName(String value);

    /// <summary>
    /// Applies current properties to the given resource.
    /// </summary>
    /// <param name="abstractResources">The abstract resources.</param>
    public abstract void applyTo(DescriptorItem abstractResources);
    /// <summary>
    /// Called when object has changed.
    /// </summary>
    /// <param name="sender">The sender.</param>
    /// <param name="args">The arguments.</param>
    private void onChanged(Object sender, BaseValue args) {
        raiseChanged();
    }

    /// <summary>
    /// Raises the changed event.
    /// </summary>
    final void raiseChanged() {
        // Read the field once so the null check and the call use the same reference even if the
        // field is reassigned in between.
        Binding handler = changeHandler;
        // A null handler means the change is dropped silently. No exception is raised.
        if (handler != null) {
            // The sender is this fill. BaseValue.Empty is passed because no payload says which
            // property changed.
            handler.handleChange(this, BaseValue.Empty);
        }
    }
}
