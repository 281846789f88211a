/*
 * Gradient fill that forwards every property to an ObservablePageSettings delegate. With no
 * arguments the delegate is a DefaultPageSettings. Built from a BigNumber, the delegate is a
 * PageSettingsWrapper, plus a listener that routes its changes back through notifyChanged. Stops
 * come from the delegate as arrays, so the add and remove methods copy them into a list, edit the
 * list and write a whole new array back. Each then publishes on changes and calls invalidate.
 * createDefault separately builds a default list of descriptor items.
 */
package com.belvovio.viewer.internal.c.a.i.internal.gradient;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.format.PsdFormatException;
import com.belvovio.viewer.internal.core.api.imaging.internal.events.ChangePublisher;
import com.belvovio.viewer.internal.core.api.imaging.internal.events.WeakListener;
import com.belvovio.viewer.internal.core.api.imaging.internal.fills.DefaultPageSettings;
import com.belvovio.viewer.internal.fills.ObservablePageSettings;
import com.belvovio.viewer.internal.fills.PageSettingsWrapper;
import com.belvovio.viewer.internal.core.api.imaging.internal.fillstyles.GradientNode;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.InnerShadowSettings;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.ShadowOffset;
import com.belvovio.viewer.internal.c.a.i.internal.fillstyles.VectorStrokeEffect;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.BigNumber;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.ColorPoint;
import com.belvovio.viewer.internal.c.a.i.internal.objects.BooleanItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.core.api.imaging.internal.resources2.AlphaSpec;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GradientFill extends FillFormatBase implements GradientFill2 {
    private final ObservablePageSettings delegate;
    /**
     * Public publisher that observers subscribe to; notifyChanged raises it with AlphaSpec.Empty.
     */
    public final ChangePublisher<AlphaSpec> changes = new ChangePublisher<AlphaSpec>();

    /**
     * Field initializers run in declaration order, so changes already exists here. Moving this
     * line above it would throw NullPointerException during construction.
     */
    private final AsyncAction<AlphaSpec> changeHandler = this.changes.createBinding();

    public GradientFill() {
        // No listener is registered on this path. The plain setters below forward without
        // notifying, so only the add and remove methods raise change events.
        delegate = new DefaultPageSettings();
    }

    GradientFill(BigNumber settings) {
        delegate = new PageSettingsWrapper(settings);
        // When the wrapped settings report a change, ChangeListener.onChanged calls
        // onChildChanged, which republishes through notifyChanged.
        delegate.listeners.add(new GradientFill.ChangeListener(this));
    }

    public static GradientFill create(BigNumber settings) {
        return new GradientFill(settings);
    }

    @Override
    public final Color2 getColor() {
        return delegate.getColor();
    }

    @Override
    public final void setColor(Color2 _value) {
        delegate.setColor(_value);
    }

    @Override
    public final boolean isSmooth() {
        return delegate.isSmooth();
    }

    @Override
    public final void setSmooth(boolean _value) {
        delegate.setSmooth(_value);
    }

    @Override
    public final boolean isScaled() {
        return delegate.isScaled();
    }

    @Override
    public final void setScaled(boolean _value) {
        delegate.setScaled(_value);
    }

    @Override
    public final boolean isRepeated() {
        return delegate.isRepeated();
    }

    @Override
    public final void setRepeated(boolean _value) {
        delegate.setRepeated(_value);
    }

    @Override
    public final double getOpacity() {
        return delegate.getOpacity();
    }

    @Override
    public final void setOpacity(double value) {
        delegate.setOpacity(value);
    }

    @Override
    public final int getWidth() {
        return delegate.getWidth();
    }

    @Override
    public final void setWidth(int value) {
        delegate.setWidth(value);
    }

    @Override
    public final int getHeight() {
        return delegate.getHeight();
    }

    @Override
    public final void setHeight(int value) {
        delegate.setHeight(value);
    }

    @Override
    public final String getName() {
        return delegate.getName();
    }

    @Override
    public final void setName(String _value) {
        delegate.setName(_value);
    }

    @Override
    public final double getScaleX() {
        return delegate.getScaleX();
    }

    @Override
    public final void setScaleX(double _value) {
        delegate.setScaleX(_value);
    }

    @Override
    public final double getScaleY() {
        return delegate.getScaleY();
    }

    @Override
    public final void setScaleY(double _value) {
        delegate.setScaleY(_value);
    }

    @Override
    public int getKind() {
        // Always GRADIENT, whatever the delegate holds.
        return FillType.GRADIENT;
    }

    @Override
    public final ColorPoint[] getStops() {
        return delegate.getStops();
    }

    @Override
    public final void setStops(ColorPoint[] value) {
        delegate.setStops(value);
    }

    @Override
    public final OpacityPoint[] getStopFills() {
        return delegate.getStopFills();
    }

    @Override
    public final void setStopFills(OpacityPoint[] value) {
        delegate.setStopFills(value);
    }

    /**
     * Builds eight items in a fixed order: black RGB color, default gradient node, angle 90.0,
     * enum type item, three booleans (false, true, false) and a ShadowOffset.
     */
    public static ObjectList<ResourceBlock2> createDefault() {
        ObjectList<ResourceBlock2> list = new ObjectList<ResourceBlock2>();

        list.addItem(ColorFactory.fromRgb((byte) 0, (byte) 0, (byte) 0));
        list.addItem(GradientNode.createDefaultNode());

        NumericRecord _angle = new NumericRecord(new ClassId("Angl"));
        _angle.setDoubleValue(90.0);
        list.addItem(_angle);

        list.addItem(new EnumTypeItem(
                new ClassId("Type"),
                new ClassId("GrdT"),
                ColorFactory.fromIndex(0)));

        BooleanItem _reverse = new BooleanItem(new ClassId("Rvrs"));
        _reverse.setValue(false);
        list.addItem(_reverse);

        BooleanItem _dither = new BooleanItem(new ClassId("Dthr"));
        _dither.setValue(true);
        list.addItem(_dither);

        BooleanItem _align = new BooleanItem(new ClassId("Algn"));
        _align.setValue(false);
        list.addItem(_align);

        list.addItem(ShadowOffset.create());

        return list;
    }

    /**
     * Appends a stop and does not sort. Its effect gets color type 2, location 4096 and midpoint
     * 50. For example, stops at 0 and 4096 become three stops, the last two both at 4096. The
     * setters run after the point is in pList, which still works because the point writes into its
     * shared effect.
     */
    public final ColorStop addColorStop() {
        VectorStrokeEffect effect = new VectorStrokeEffect();
        effect.setColorType(2);

        ColorPoint[] stops = delegate.getStops();
        List<ColorPoint> pList = new ArrayList<ColorPoint>();
        Collections.addAll(pList, stops);
        ColorStop point = new ColorStop(effect);

        pList.add(point);
        point.setColor(Color2.getKnownColorId35());
        point.setLocation(4096);
        point.setMidpoint(50);

        // getStops hands back an array, so the edit only takes hold once a new array is stored.
        delegate.setStops(pList.toArray(new ColorPoint[0]));

        notifyChanged();

        return point;
    }

    /**
     * Appends an opacity stop backed by a new InnerShadowSettings, sets it to 100.0, 4096 and 50
     * through setAngle, setSteps and setOffset, stores the array back and notifies.
     */
    public final GradientSettings addOpacityStop() {
        InnerShadowSettings effect = new InnerShadowSettings();

        OpacityPoint[] itemArray = delegate.getStopFills();
        List<OpacityPoint> pList = new ArrayList<OpacityPoint>();
        Collections.addAll(pList, itemArray);

        GradientSettings settings = new GradientSettings(effect);
        pList.add(settings);

        settings.setAngle(100.0);
        settings.setSteps(4096);
        settings.setOffset(50);

        delegate.setStopFills(pList.toArray(new OpacityPoint[0]));

        notifyChanged();

        return settings;
    }

    /**
     * Matches by value, not identity: opacity within 0.0001 and equal location and midpoint. Only
     * the first match is removed. notifyChanged runs even when nothing matched.
     */
    public final void removeOpacityStop(OpacityPoint value) {
        int _index = indexOfOpacityStop(value);
        if (_index >= 0) {
            List<OpacityPoint> list = new ArrayList<OpacityPoint>();
            Collections.addAll(list, delegate.getStopFills());

            // Checked only after a match, so a call with no match on a one-stop list does not
            // throw. On throw the stored stops stay unchanged.
            if (list.size() <= 1) {
                throw new PsdFormatException("You can't remove last transparency point");
            }

            list.remove(_index);
            delegate.setStopFills(list.toArray(new OpacityPoint[0]));
        }

        notifyChanged();
    }

    /**
     * Same flow as removeOpacityStop, but colors are compared with Color2.areEqual and there is no
     * tolerance.
     */
    public final void removeColorStop(ColorPoint value) {
        int _index = indexOfColorStop(value);
        if (_index >= 0) {
            List<ColorPoint> list = new ArrayList<ColorPoint>();
            Collections.addAll(list, delegate.getStops());

            if (list.size() <= 1) {
                throw new PsdFormatException("You can't remove last color point");
            }

            list.remove(_index);
            delegate.setStops(list.toArray(new ColorPoint[0]));
        }

        notifyChanged();
    }

    public final void setBackground(ObjectItem value) {
        delegate.setBackground(value);
    }

    /**
     * Publishes through the binding when one exists, then calls invalidate whether or not a
     * handler ran.
     */
    private void notifyChanged() {
        AsyncAction<AlphaSpec> handler = changeHandler;
        if (handler != null) {
            handler.execute(this, AlphaSpec.Empty);
        }

        invalidate();
    }

    /**
     * Linear scan that returns the first equal stop, or -1. When two stops are identical,
     * removeColorStop deletes the earlier one.
     */
    private int indexOfColorStop(ColorPoint value) {
        ColorPoint[] stops = delegate.getStops();
        for (int _index = 0; _index < stops.length; ++_index) {
            ColorPoint _item = stops[_index];
            if (Color2.areEqual(_item.getColor(), value.getColor()) &&
                    _item.getLocation() == value.getLocation() &&
                    _item.getMidpoint() == value.getMidpoint()) {
                return _index;
            }
        }
        return -1;
    }

    private int indexOfOpacityStop(OpacityPoint value) {
        OpacityPoint[] stops = delegate.getStopFills();
        for (int _index = 0; _index < stops.length; ++_index) {
            OpacityPoint _item = stops[_index];
            // Tolerance check: 50.00005 matches 50.0, but 50.001 does not.
            if (MathHelper.Abs(_item.getOpacity() - value.getOpacity()) < 0.0001 &&
                    _item.getLocation() == value.getLocation() &&
                    _item.getMidpoint() == value.getMidpoint()) {
                return _index;
            }
        }
        return -1;
    }

    private void onChildChanged() {
        notifyChanged();
    }

    /**
     * Bridges delegate change events to the owning fill's onChildChanged.
     */
    private static final class ChangeListener extends WeakListener<GradientFill, AlphaSpec> {
        public ChangeListener(GradientFill item) {
            super(item);
        }

        @Override
        protected void onChanged(GradientFill item, Object sender, AlphaSpec args) {
            item.onChildChanged();
        }
    }
}
