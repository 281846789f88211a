package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.StrokeSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.ItemRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.GradientSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.GradientStop2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.GradientStop3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.events.WeakHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;

import java.util.Iterator;

public class GradientFill extends AbstractSettings {
    private final Color2 color = new Color2();
    private boolean visible;
    private boolean mirrored;
    private boolean wrapped;
    private double angle;
    private int scale;
    private int opacity;
    private double offsetX;
    private double offsetY;
    private StrokeSettings[] colorStops;
    private ItemRecord[] alphaStops;
    private final GradientSettings gradient;
    private String name;
    private final ChangeListener<ChangeEvent> changeListener = new GradientStopHandler(this);

    /**
     * Initializes a new instance of the {@see GradientFill} class.
     */
    public GradientFill() {
        this.gradient = new GradientSettings();
        this.scale = 100;
        this.name = "Gradient\u0000";
        this.colorStops = ResourceCollection.createDefaultColorStops();
        this.alphaStops = ResourceCollection.createDefaultAlphaStops();
    }

    @Override
    public Color2 getMatrix() {
        return this.color;
    }

    @Override
    public void setMatrix(Color2 value) {
        if (Color2.op_Equality(this.color, value)) {
            return;
        }

        value.CloneTo(this.color);
        this.notifyChanged();
    }

    @Override
    public boolean isVisible() {
        return this.visible;
    }

    @Override
    public void setVisible(boolean value) {
        if (this.visible == value) {
            return;
        }

        this.visible = value;
        this.notifyChanged();
    }

    @Override
    public boolean isMirrored() {
        return this.mirrored;
    }

    @Override
    public void setMirrored(boolean value) {
        if (this.mirrored == value) {
            return;
        }

        this.mirrored = value;
        this.notifyChanged();
    }

    @Override
    public boolean isWrapped() {
        return this.wrapped;
    }

    @Override
    public void setWrapped(boolean value) {
        if (this.wrapped == value) {
            return;
        }

        this.wrapped = value;
        this.notifyChanged();
    }

    @Override
    public double getAngle() {
        return this.angle;
    }

    @Override
    public void setAngle(double value) {
        if (this.angle == value) {
            return;
        }

        if (value < -180 || value > 180) {
            throw new ArgumentException2("Angle must be in range from -180.0 to 180.0");
        }

        this.angle = value;
        this.notifyChanged();
    }

    @Override
    public int getScale() {
        return this.scale;
    }

    @Override
    public void setScale(int value) {
        if (this.scale == value) {
            return;
        }

        if (value < 1 || value > 1000) {
            throw new ArgumentException2("Scale must be in range from 1 to 1000.");
        }

        this.scale = value;
        this.notifyChanged();
    }

    @Override
    public int getOpacity() {
        return this.opacity;
    }

    @Override
    public void setOpacity(int value) {
        if (this.opacity == value) {
            return;
        }

        this.opacity = value;
        this.notifyChanged();
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String value) {
        if (StringUtils.areEqual(this.name, value)) {
            return;
        }

        this.name = value;
        this.notifyChanged();
    }

    @Override
    public void applyTo(KeyedResource pattern) {
        this.gradient.setAlphaItems(this.createAlphaStops(this.alphaStops));
        this.gradient.setColorItems(this.createColorStopItems(this.colorStops));
        this.gradient.setName(this.name);
        this.gradient.applyRecord((ComplexRecord) pattern);
    }

    @Override
    public double getOffsetX() {
        return this.offsetX;
    }

    @Override
    public void setOffsetX(double value) {
        if (this.offsetX == value) {
            return;
        }

        this.offsetX = value;
        this.notifyChanged();
    }

    @Override
    public double getOffsetY() {
        return this.offsetY;
    }

    @Override
    public void setOffsetY(double value) {
        if (this.offsetY == value) {
            return;
        }

        this.offsetY = value;
        this.notifyChanged();
    }

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public StrokeSettings[] getColorStops() {
        return this.colorStops;
    }

    @Override
    public void setColorStops(StrokeSettings[] value) {
        this.colorStops = value;
    }

    /**
     * Gets alpha stops.
     */
    @Override
    public ItemRecord[] getAlphaStops() {
        return this.alphaStops;
    }

    /**
     * Sets alpha stops.
     *
     * @param value The value.
     */
    @Override
    public void setAlphaStops(ItemRecord[] value) {
        this.alphaStops = value;
    }

    private ItemList<GradientStop3> createColorStopItems(StrokeSettings[] colorStopRecords) {
        this.detachColorListeners();

        ItemList<GradientStop3> colorItems = this.gradient.getColorItems();
        if (colorItems == null) {
            colorItems = new ItemList<GradientStop3>();
        }

        colorItems.clear();
        for (StrokeSettings colorStop : colorStopRecords) {
            final GradientStop3 gradientStop = new GradientStop3();
            gradientStop.setColor(colorStop.getBrush());
            gradientStop.setLocation(colorStop.getWidth());
            gradientStop.setOpacity(colorStop.getOpacity());
            gradientStop.setMidpoint(2);
            colorItems.addItem(gradientStop);
        }

        this.attachColorListeners();
        return colorItems;
    }

    private void detachColorListeners() {
        if (this.gradient.getColorItems() == null) {
            return;
        }

        Iterator<GradientStop3> iterator = this.gradient.getColorItems().iterator();
        try {
            while (iterator.hasNext()) {
                GradientStop3 gradientStop = iterator.next();
                gradientStop.listeners.remove(this.changeListener);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void detachAlphaListeners() {
        if (this.gradient.getAlphaItems() == null) {
            return;
        }

        Iterator<GradientStop2> iterator = this.gradient.getAlphaItems().iterator();
        try {
            while (iterator.hasNext()) {
                GradientStop2 gradientStop = iterator.next();
                gradientStop.listeners.remove(this.changeListener);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void attachAlphaListeners() {
        if (this.gradient.getAlphaItems() == null) {
            return;
        }

        Iterator<GradientStop2> iterator = this.gradient.getAlphaItems().iterator();
        try {
            while (iterator.hasNext()) {
                GradientStop2 gradientStop = iterator.next();
                gradientStop.listeners.add(this.changeListener);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void attachColorListeners() {
        if (this.gradient.getColorItems() == null) {
            return;
        }

        Iterator<GradientStop3> iterator = this.gradient.getColorItems().iterator();
        try {
            while (iterator.hasNext()) {
                GradientStop3 gradientStop = iterator.next();
                gradientStop.listeners.add(this.changeListener);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    private void onPropertyChanged() {
        this.notifyChanged();
    }

    private ItemList<GradientStop2> createAlphaStops(ItemRecord[] alphaStopRecords) {
        this.detachAlphaListeners();

        ItemList<GradientStop2> alphaItems = this.gradient.getAlphaItems();
        if (alphaItems == null) {
            alphaItems = new ItemList<GradientStop2>();
        }

        alphaItems.clear();
        for (ItemRecord alphaStop : alphaStopRecords) {
            final GradientStop2 gradientStop = new GradientStop2();
            gradientStop.setOpacity(alphaStop.getOpacity());
            gradientStop.setLocation(alphaStop.getLocation());
            gradientStop.setMidpoint(alphaStop.getMidpoint());
            alphaItems.addItem(gradientStop);
        }

        this.attachAlphaListeners();
        return alphaItems;
    }

    private static final class GradientStopHandler extends WeakHandler<GradientFill, ChangeEvent> {

        public GradientStopHandler(GradientFill owner) {
            super(owner);
        }

        @Override
        protected void handle(GradientFill target, Object sender, ChangeEvent eventargs) {
            target.onPropertyChanged();
        }
    }
}
