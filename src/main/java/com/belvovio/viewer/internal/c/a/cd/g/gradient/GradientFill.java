package com.belvovio.viewer.internal.c.a.cd.g.gradient;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.lib.graphics.drawing.imaging.effects2.GradientFillEffect;
import com.belvovio.viewer.internal.c.a.cd.g.effects2.ShadowOffset;
import com.belvovio.viewer.internal.core.common.drawing.system.util.MulticastSource;
import com.belvovio.viewer.internal.core.common.drawing.system.util.WeakOwnerHandler;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.GradientResource;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings.AbstractSettings;
import com.belvovio.viewer.internal.lib.graphics.drawing.imaging.settings.GradientFillSettings;
import com.belvovio.viewer.internal.core.imaging.drawing.model.fillsettings.SettingsAdapter;
import com.belvovio.viewer.internal.values.BooleanValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Represents gradient fill settings.
 */
public class GradientFill extends ObservableElement implements GradientSettings {
    /**
     * Occurs when any of the fill properties are changed.
     */
    public final MulticastSource<Marker> changeEvent2 = new MulticastSource<Marker>();

    /**
     * Every getter and setter forwards to this object. The public constructor uses a
     * GradientFillSettings; the resource constructor uses a SettingsAdapter over the resource.
     */
    private final AbstractSettings delegate;
    /**
     * Created once from changeEvent2 when the instance is built. notifyChanged2 raises
     * changeEvent2 through it.
     */
    private final ValueHandler<Marker> changeHandle = changeEvent2.createHandler();

    /**
     * Creates instance of GradientFill with default values.
     */
    public GradientFill() {
        // No listener is attached here, so changes made through this delegate never reach
        // onChanged or changeEvent2.
        this.delegate = new GradientFillSettings();
    }

    // Wrapper version
    GradientFill(GradientResource resource) {
        this.delegate = new SettingsAdapter(resource);
        // Delegate change events are routed to onChanged, so edits to the wrapped resource raise
        // changeEvent2 and then notifyChanged.
        this.delegate.changeEvent.add(new ChangeListener(this));
    }

    /**
     * Creates instance of GradientFill wrapping the given resource.
     */
    public static GradientFill create(GradientResource resource) {
        // Same as the resource constructor, including the change listener.
        return new GradientFill(resource);
    }

    /**
     * Gets the base gradient color.
     */
    public final Color2 getColor() {
        return this.delegate.getStartColor();
    }

    /**
     * Sets the base gradient color.
     */
    @Override
    public final void setColor(Color2 value) {
        this.delegate.setColor(value);
    }

    /**
     * Gets whether the gradient is reversed.
     */
    @Override
    public final boolean isReversed() {
        return this.delegate.isReversed();
    }

    /**
     * Sets whether the gradient is reversed.
     */
    public final void setReversed(boolean value) {
        this.delegate.setVisible(value);
    }

    /**
     * Gets whether dithering is applied.
     */
    @Override
    public final boolean isDithered() {
        return this.delegate.isDithered();
    }

    /**
     * Sets whether dithering is applied.
     */
    public final void setDithered(boolean value) {
        this.delegate.setWrapped(value);
    }

    /**
     * Gets whether the gradient is mirrored.
     */
    @Override
    public final boolean isMirrored() {
        return this.delegate.isMirrored();
    }

    /**
     * Sets whether the gradient is mirrored.
     */
    public final void setMirrored(boolean value) {
        this.delegate.setTransparent(value);
    }

    /**
     * Gets the gradient angle in degrees.
     */
    @Override
    public final double getAngle() {
        return this.delegate.getAngle();
    }

    /**
     * Sets the gradient angle in degrees.
     */
    public final void setAngle(double value) {
        this.delegate.setAngle(value);
    }

    /**
     * Gets the gradient scale in percent.
     */
    @Override
    public final int getScalePercent() {
        return this.delegate.getScalePercent();
    }

    /**
     * Sets the gradient scale in percent.
     */
    public final void setScalePercent(int value) {
        this.delegate.setScale(value);
    }

    /**
     * Gets the gradient type.
     */
    @Override
    public final int getGradientType() {
        return this.delegate.getGradientType();
    }

    /**
     * Sets the gradient type.
     */
    public final void setGradientType(int value) {
        this.delegate.setOffset(value);
    }

    /**
     * Forwards to the delegate's name. It carries no interface override, unlike most accessors
     * here.
     */
    public final String getLabel() {
        return this.delegate.getName();
    }

    public final void setLabel(String value) {
        this.delegate.setName(value);
    }

    /**
     * Gets the horizontal shift of the gradient fill.
     */
    @Override
    public final double getOffsetX() {
        return this.delegate.getOffsetX();
    }

    /**
     * Sets the horizontal shift of the gradient fill.
     */
    public final void setOffsetX(double value) {
        this.delegate.setOpacity(value);
    }

    /**
     * Gets the vertical shift of the gradient fill.
     */
    @Override
    public final double getOffsetY() {
        return this.delegate.getOffsetY();
    }

    /**
     * Sets the vertical shift of the gradient fill.
     */
    public final void setOffsetY(double value) {
        this.delegate.setShift(value);
    }

    /**
     * Fixed kind code for this settings type. It does not depend on any property value.
     */
    @Override
    public int getType() {
        return 1;
    }

    /**
     * Gets the color stops.
     */
    @Override
    public final ColorStop[] getColorStops() {
        return this.delegate.getColorStops();
    }

    /**
     * Sets the color stops.
     */
    public final void setColorStops(ColorStop[] value) {
        this.delegate.setStops(value);
    }

    /**
     * Gets the opacity stops.
     */
    @Override
    public final OpacityStop[] getOpacityStops() {
        return this.delegate.getOpacityStops();
    }

    /**
     * Sets the opacity stops.
     */
    public final void setOpacityStops(OpacityStop[] value) {
        this.delegate.setAlphaStops(value);
    }

    /**
     * Creates the default gradient fill descriptor items.
     */
    public static ItemList<KeyedResource> createDefaultShadingItems() {
        // Builds a new list on every call, so callers may modify the result. Items are added in a
        // fixed order: base color, fill effect, angle, type, the three flags, then offset.
        ItemList shading = new ItemList<KeyedResource>();

        // Base color built from three zero components.
        shading.addItem(GradientConverter.createRgbSection((byte) 0, (byte) 0, (byte) 0));

        shading.addItem(GradientFillEffect.createDefault());

        NumericPairValue angle = new NumericPairValue(new ClassId("Angl"));
        // Default angle is 90 degrees.
        angle.setDoubleValue(90d);
        shading.addItem(angle);

        // Built from gradient type 0, which GradientType registers as Linear.
        TypedEnumValue shadingType = new TypedEnumValue(new ClassId("Type"), new ClassId("GrdT"), GradientConverter.toGradientStyle(0));
        shading.addItem(shadingType);

        BooleanValue reversed = new BooleanValue(new ClassId("Rvrs"));
        reversed.setValue(false);
        shading.addItem(reversed);

        BooleanValue dithered = new BooleanValue(new ClassId("Dthr"));
        // Dithering defaults to on, while the reversed and mirrored flags default to off.
        dithered.setValue(true);
        shading.addItem(dithered);

        BooleanValue mirrored = new BooleanValue(new ClassId("Algn"));
        mirrored.setValue(false);
        shading.addItem(mirrored);

        shading.addItem(ShadowOffset.createDefault());
        return shading;
    }

    /**
     * Applies the given values to the settings.
     */
    public final void setTransform(NamedArrayValue value) {
        // Applies every value in the descriptor through the delegate. Delegate change events then
        // fire only if the resource constructor attached the listener.
        this.delegate.apply(value);
    }

    private void notifyChanged2() {
        // changeEvent2 subscribers are notified before the base-class notification below.
        if (this.changeHandle != null) {
            this.changeHandle.handle(this, Marker.EMPTY);
        }

        notifyChanged();
    }

    /**
     * Only ChangeListener calls this.
     */
    private void onChanged() {
        notifyChanged2();
    }


    /**
     * A static nested class, so it holds no implicit reference to the enclosing fill. The owner is
     * passed explicitly to the base class.
     */
    private static final class ChangeListener extends WeakOwnerHandler<GradientFill, Marker> {
        public ChangeListener(GradientFill owner) {
            super(owner);
        }

        @Override
        protected void onEvent(GradientFill owner, Object sender, Marker arg) {
            owner.onChanged();
        }
    }
}
