/*
 * Holds the settings of a gradient fill: a colour, three boolean flags, an angle, a scale, an
 * offset, two shift values, a name, and arrays of colour stops and opacity stops. Each scalar
 * setter returns early when the new value equals the stored one, and otherwise stores it and calls
 * notifyChanged. setBackground turns the two stop arrays into descriptor objects held by
 * stopHolder, subscribes one shared listener to each of them, and then writes the descriptor into
 * the given node. After that, a change raised by any subscribed stop object reaches onStopsChanged
 * and notifies this fill's own observers.
 */
package com.belvovio.viewer.internal.fills;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.imaging.api.core.internal.events.ChangeListenerBase;
import com.belvovio.viewer.internal.imaging.api.core.internal.fillstyles.GradientFillDescriptor;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.InnerShadowSettings;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.VectorStrokeEffect;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.OpacityPoint;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.api.core.internal.layereffects.BigNumber;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.imaging.api.core.internal.layers.Bounds;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.imaging.api.core.internal.resources2.AlphaSpec;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class GradientFill extends ObservablePageSettings {

    /**
     * Final, so getColor returns the same object for the life of the fill; setColor passes the
     * argument to copyTo with this object as the target instead of replacing the reference.
     */
    private final Color2 color;
    private boolean tiling;
    private boolean mirroring;
    private boolean reversed;
    private double angle;
    private int scale;
    private int offset;
    private double shiftX;
    private double shiftY;
    private Bounds[] colorStops;
    private OpacityPoint[] alphaStops;
    private final GradientFillDescriptor stopHolder;
    private String gradientName;
    /**
     * One listener instance is shared by every stop descriptor, so the detach methods can remove
     * exactly the object the attach methods added.
     */
    private final AsyncAction<AlphaSpec> stopsListener;

    /**
     * Defaults: scale 100, which lies inside the 1..1000 range that setWidth accepts; angle,
     * offset and shifts 0; all flags false; the name is "Gradient" followed by a NUL character;
     * both stop arrays come from BigNumber's defaults.
     */
    public GradientFill() {
        this.color = new Color2();
        this.stopsListener = new StopsChangeListener(this);
        this.stopHolder = new GradientFillDescriptor();
        this.scale = 100;
        this.gradientName = "Gradient\0";
        this.colorStops = BigNumber.defaultColorStops();
        this.alphaStops = BigNumber.defaultOpacityStops();
    }

    @Override
    public Color2 getColor() {
        return this.color;
    }

    @Override
    public void setColor(Color2 color) {
        // Equality goes through Color2.areEqual, so passing an equal colour neither copies it nor
        // notifies.
        if (Color2.areEqual(this.color, color)) {
            return;
        }

        color.copyTo(this.color);
        this.notifyChanged();
    }

    @Override
    public boolean isSmooth() {
        return this.tiling;
    }

    @Override
    public void setSmooth(boolean previewInvalid) {
        // This guard makes a repeated assignment silent: no notification is raised when the value
        // does not change. The setters below use the same guard.
        if (this.tiling == previewInvalid) {
            return;
        }

        this.tiling = previewInvalid;
        this.notifyChanged();
    }

    @Override
    public boolean isScaled() {
        return this.mirroring;
    }

    @Override
    public void setScaled(boolean gradientReverse) {
        if (this.mirroring == gradientReverse) {
            return;
        }

        this.mirroring = gradientReverse;
        this.notifyChanged();
    }

    @Override
    public boolean isRepeated() {
        return this.reversed;
    }

    @Override
    public void setRepeated(boolean selectedColor) {
        if (this.reversed == selectedColor) {
            return;
        }

        this.reversed = selectedColor;
        this.notifyChanged();
    }

    @Override
    public double getOpacity() {
        return this.angle;
    }

    @Override
    public void setOpacity(double opacity) {
        if (this.angle == opacity) {
            return;
        }

        // The range check comes after the equality test and before the assignment, so a rejected
        // value leaves angle unchanged and notifies nobody. Both bounds are inclusive: -180 and
        // 180 are accepted, while 180.5 throws.
        if (opacity < -180d || opacity > 180d) {
            throw new InvalidOperationException2("Angle must be in range from -180.0 to 180.0");
        }

        this.angle = opacity;
        this.notifyChanged();
    }

    @Override
    public int getWidth() {
        return this.scale;
    }

    @Override
    public void setWidth(int width) {
        if (this.scale == width) {
            return;
        }

        // The range is inclusive: 1 and 1000 are accepted, while 0 or 1001 throw and leave the
        // current scale, 100 by default, in place.
        if (width < 1 || width > 1000) {
            throw new InvalidOperationException2("Scale must be in range from 1 to 1000.");
        }

        this.scale = width;
        this.notifyChanged();
    }

    @Override
    public int getHeight() {
        return this.offset;
    }

    @Override
    public void setHeight(int height) {
        if (this.offset == height) {
            return;
        }

        // Unlike angle and scale, offset has no range check, so any int is stored.
        this.offset = height;
        this.notifyChanged();
    }

    @Override
    public String getName() {
        return this.gradientName;
    }

    @Override
    public void setName(String gradName) {
        // StringHelper.areEqual decides whether the name changed; when it has not, nothing is
        // stored and no notification is raised.
        if (StringHelper.areEqual(this.gradientName, gradName)) {
            return;
        }

        this.gradientName = gradName;
        this.notifyChanged();
    }

    @Override
    public void setBackground(ResourceBlock2 value) {
        // Both stop lists are rebuilt from the current arrays on every call, so arrays replaced
        // through setStops or setStopFills reach the descriptor only here. The cast below throws
        // ClassCastException when value is a ResourceBlock2 that is not an ObjectItem.
        this.stopHolder.appendColors(this.buildAlphaStops(this.alphaStops));
        this.stopHolder.appendTransparencies(this.buildColorStops(this.colorStops));
        this.stopHolder.setName(this.gradientName);
        ObjectItem info = (ObjectItem) value;
        this.stopHolder.updateNode(info);
    }

    @Override
    public double getScaleX() {
        return this.shiftX;
    }

    @Override
    public void setScaleX(double angularScale) {
        if (this.shiftX == angularScale) {
            return;
        }

        this.shiftX = angularScale;
        this.notifyChanged();
    }

    @Override
    public double getScaleY() {
        return this.shiftY;
    }

    @Override
    public void setScaleY(double lineScale) {
        if (this.shiftY == lineScale) {
            return;
        }

        this.shiftY = lineScale;
        this.notifyChanged();
    }

    @Override
    public final int getSourceType() {
        // The fixed source type is 1, and the method is final so subclasses cannot change it.
        return 1;
    }

    @Override
    public Bounds[] getStops() {
        return this.colorStops;
    }

    @Override
    public void setStops(Bounds[] gradientStops) {
        // Stores the caller's array reference as given and raises no notification; the new stops
        // reach stopHolder at the next setBackground.
        this.colorStops = gradientStops;
    }

    @Override
    public OpacityPoint[] getStopFills() {
        return this.alphaStops;
    }

    @Override
    public void setStopFills(OpacityPoint[] stopFills) {
        this.alphaStops = stopFills;
    }

    /**
     * Example: two Bounds stops produce a list of two VectorStrokeEffect items, each carrying that
     * stop's colour, location and spread with colour type 2. An empty array yields an empty list,
     * and a null array throws NullPointerException in the for-each loop.
     */
    private ObjectList<VectorStrokeEffect> buildColorStops(Bounds[] colorStops) {
        // Detaching must come before clear(); otherwise the removed items would keep stopsListener
        // and could still notify this fill.
        this.detachColorStops();
        ObjectList<VectorStrokeEffect> gradColors = this.stopHolder.getColors();
        if (gradColors == null) {
            // The descriptor's existing list is reused when there is one, so the same list object
            // is refilled rather than replaced.
            gradColors = new ObjectList<VectorStrokeEffect>();
        }

        gradColors.clear();
        for (Bounds stop : colorStops) {
            VectorStrokeEffect gcd = new VectorStrokeEffect();
            gcd.setColor(stop.getColor());
            gcd.setLocation(stop.getLocation());
            gcd.setSpread(stop.getSpread());
            gcd.setColorType(2);
            gradColors.addItem(gcd);
        }

        this.attachColorStops();
        return gradColors;
    }

    /**
     * Walks the list with an explicit iterator so the finally block can dispose it when it
     * implements Disposable, even if a removal throws.
     */
    private void detachColorStops() {
        if (this.stopHolder.getColors() == null) {
            return;
        }

        Iterator<VectorStrokeEffect> valueEnumerator = this.stopHolder.getColors().iterator();
        try {
            while (valueEnumerator.hasNext()) {
                VectorStrokeEffect item = valueEnumerator.next();
                item.listeners.remove(this.stopsListener);
            }
        } finally {
            if (TypeHelper.isInstanceOf(valueEnumerator, Disposable.class)) {
                ((Disposable) valueEnumerator).dispose();
            }
        }
    }

    /**
     * Mirrors detachColorStops for the opacity descriptors, whose listener collection is
     * changeEvents rather than listeners.
     */
    private void detachAlphaStops() {
        if (this.stopHolder.getTransparencies() == null) {
            return;
        }

        Iterator<InnerShadowSettings> valueEnumerator =
                this.stopHolder.getTransparencies().iterator();
        try {
            while (valueEnumerator.hasNext()) {
                InnerShadowSettings item = valueEnumerator.next();
                item.changeEvents.remove(this.stopsListener);
            }
        } finally {
            if (TypeHelper.isInstanceOf(valueEnumerator, Disposable.class)) {
                ((Disposable) valueEnumerator).dispose();
            }
        }
    }

    private void attachAlphaStops() {
        if (this.stopHolder.getTransparencies() == null) {
            return;
        }

        Iterator<InnerShadowSettings> valueEnumerator =
                this.stopHolder.getTransparencies().iterator();
        try {
            while (valueEnumerator.hasNext()) {
                InnerShadowSettings item = valueEnumerator.next();
                item.changeEvents.add(this.stopsListener);
            }
        } finally {
            if (TypeHelper.isInstanceOf(valueEnumerator, Disposable.class)) {
                ((Disposable) valueEnumerator).dispose();
            }
        }
    }

    private void attachColorStops() {
        if (this.stopHolder.getColors() == null) {
            return;
        }

        Iterator<VectorStrokeEffect> valueEnumerator = this.stopHolder.getColors().iterator();
        try {
            while (valueEnumerator.hasNext()) {
                VectorStrokeEffect item = valueEnumerator.next();
                item.listeners.add(this.stopsListener);
            }
        } finally {
            if (TypeHelper.isInstanceOf(valueEnumerator, Disposable.class)) {
                ((Disposable) valueEnumerator).dispose();
            }
        }
    }

    /**
     * This is the only route by which changes on individual stop descriptors turn into
     * notifications from this fill.
     */
    private void onStopsChanged() {
        this.notifyChanged();
    }

    /**
     * Same sequence as buildColorStops (detach, reuse or create, clear, fill, attach), copying
     * each OpacityPoint's opacity, angle and midpoint into a new InnerShadowSettings.
     */
    private ObjectList<InnerShadowSettings> buildAlphaStops(OpacityPoint[] alphaStops) {
        this.detachAlphaStops();
        ObjectList<InnerShadowSettings> gradAlplhas = this.stopHolder.getTransparencies();
        if (gradAlplhas == null) {
            gradAlplhas = new ObjectList<InnerShadowSettings>();
        }

        gradAlplhas.clear();
        for (OpacityPoint stop : alphaStops) {
            InnerShadowSettings gpd = new InnerShadowSettings();
            gpd.setOpacity(stop.getOpacity());
            gpd.setAngle(stop.getAngle());
            gpd.setMidpoint(stop.getMidpoint());
            gradAlplhas.addItem(gpd);
        }

        this.attachAlphaStops();
        return gradAlplhas;
    }

    /**
     * ChangeListenerBase is given the owning fill at construction and hands it back to onChanged;
     * sender and args are not used.
     */
    private static final class StopsChangeListener extends ChangeListenerBase<GradientFill, AlphaSpec> {

        public StopsChangeListener(GradientFill owner) {
            super(owner);
        }

        @Override
        protected void onChanged(GradientFill owner, Object sender, AlphaSpec args) {
            owner.onStopsChanged();
        }
    }
}
