/*
 * Keeps a gradient overlay's fill settings in step with the layer-style descriptor record it was
 * attached to. attachItem stores the record and loads the gradient settings from it. attachRoot
 * appends gradient overlay items to a root record. flush writes the current settings back into the
 * stored record, and a change listener on the settings object calls flush, so attachItem has to
 * come before any edits that must reach a record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.FillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.GradientFillSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.LayerStyleConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing.ArcShape;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public class GradientOverlayEffect extends StrokePainter {
    /**
     * Replaced rather than mutated by setImage, and every settings object it has held keeps the
     * listener registered for it.
     */
    private GradientFillSettings gradientFill = new GradientFillSettings();
    private ComplexRecord compositeSettings;

    public GradientOverlayEffect() {
        // Any change to the current gradient settings is written back to the descriptor at once
        // through flush.
        subscribe(this.gradientFill);
    }

    /**
     * The listener forwards changes only while source is still the current settings. Listeners
     * left on replaced settings objects stay registered but do nothing, so edits to an old object
     * no longer rewrite the descriptor.
     */
    private void subscribe(final GradientFillSettings source) {
        source.listeners.add(new ChangeListener() {
            @Override
            public void onChange(Object o, ChangeEvent event) {
                if (GradientOverlayEffect.this.gradientFill == source) {
                    GradientOverlayEffect.this.onSettingChanged(o, event);
                }
            }
        });
    }

    private void onSettingChanged(Object o, ChangeEvent event) {
        this.flush();
    }

    @Override
    public void paint(int[] pixels, ArcShape arcShape, int index, long value, PsdLayer psdLayer) {
    }

    @Override
    public FillSettings getImage() {
        return this.gradientFill;
    }

    @Override
    public void setImage(FillSettings settings) {
        if (settings != null && TypeHelper.isInstance(settings, GradientFillSettings.class)) {
            // Passing the current object again changes nothing, so it never gains a second
            // listener that would flush twice for each change.
            if (settings != this.gradientFill) {
                this.gradientFill = (GradientFillSettings) settings;
                subscribe(this.gradientFill);
            }
        } else {
            throw new ArgumentException2("Fill Settings must be not null and have type GradientFillSettings");
        }
    }

    @Override
    public void attachItem(KeyedResource item) {
        // The record is stored before reading, so any change events the read fires flush into this
        // record rather than a previous one.
        this.compositeSettings = (ComplexRecord) item;
        LayerStyleConverter.readGradientOverlay(this.gradientFill, item);
    }

    @Override
    public void attachRoot(ComplexRecord record) {
        // The items are copied into a growable list because the record holds a fixed array; the
        // enlarged array is then set back onto the record.
        final ItemList<KeyedResource> items = new ItemList<>(record.getItems());
        LayerStyleConverter.addGradientOverlay(this.gradientFill, items);
        record.setItems(items.toArray(new KeyedResource[0]));
    }

    @Override
    public void flush() {
        LayerStyleConverter.writeGradientFields(this.gradientFill, this.compositeSettings);
    }

    @Override
    public int getKind() {
        return 1;
    }
}
