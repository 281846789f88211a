/*
 * Models one transparency stop of a gradient with an opacity, a location and a midpoint,
 * convertible to and from a TrnS descriptor record. Each setter stores a value and sends
 * ChangeEvent.Empty through the observer taken from the public listeners list, but only when the
 * value actually changes. fromDescriptor fills a new stop by item key through those setters, while
 * toDescriptor builds a fresh record from the current fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.ItemRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.IntField;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.events.ListenerList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class GradientStop2 implements ItemRecord {
    private double opacity;
    private int location;
    private int midpoint;

    public final ListenerList<ChangeEvent> listeners = new ListenerList<>();
    /**
     * Declared after listeners, so field initialization order gives asListener a non-null list; it
     * is created once and reused by every notification.
     */
    private final ChangeListener<ChangeEvent> observer = listeners.asListener();

    public GradientStop2() {
    }

    /**
     * Assigns the fields directly, so constructing a stop raises no change event.
     */
    public GradientStop2(double opacity, int location, int midpoint) {
        this.opacity = opacity;
        this.location = location;
        this.midpoint = midpoint;
    }

    @Override
    public final double getOpacity() {
        return this.opacity;
    }

    @Override
    public final void setOpacity(double value) {

        // Differences under 0.0001 count as equal and raise no event, so going from 50.0 to
        // 50.00005 is ignored.
        if (MathUtils.abs(this.opacity - value) < 0.0001)
            return;

        this.opacity = value;
        this.notifyObserver();
    }

    @Override
    public final int getLocation() {
        return this.location;
    }

    @Override
    public final void setLocation(int value) {

        // Equal values return early so listeners hear only real changes.
        if (this.location == value)
            return;

        this.location = value;
        this.notifyObserver();
    }

    @Override
    public final int getMidpoint() {
        return this.midpoint;
    }

    @Override
    public final void setMidpoint(int value) {
        if (this.midpoint == value)
            return;

        this.midpoint = value;
        this.notifyObserver();
    }

    /**
     * Position in this table is the case number in fromDescriptor.
     */
    private static final KeywordTable keys = new KeywordTable("Opct", "Lctn", "Mdpn");

    /**
     * Keys not in the table are skipped and absent keys leave fields at 0; each matched item must
     * be of the type it is cast to.
     */
    public static com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.GradientStop2 fromDescriptor(ComplexRecord descriptor) {
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.GradientStop2 stop = new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects.GradientStop2();

        for (KeyedResource item : descriptor.getItems()) {
            String itemKey = item.getKeyName().getName();

            switch (keys.indexOf(itemKey)) {
                case 0:
                    stop.setOpacity(((DoubleItem) item).getValue());
                    break;
                case 1:
                    stop.setLocation(((IntField) item).getValue());
                    break;
                case 2:
                    stop.setMidpoint(((IntField) item).getValue());
                    break;
            }
        }

        return stop;
    }

    /**
     * Uses midpoint 50 when the caller gives none.
     */
    public static KeyedResource createDescriptor(double opacity, int location) {
        return createDescriptorAt(opacity, location, 50);
    }

    public static KeyedResource createDescriptorAt(double opacity, int location, int midpoint) {
        return new ComplexRecord(new DescriptorKey("VlLs"), new DescriptorKey("TrnS"), "\0",
                new KeyedResource[]{
                        DoubleItem.create(new DescriptorKey("Opct"), 592474723, opacity),
                        IntField.create(new DescriptorKey("Lctn"), location),
                        IntField.create(new DescriptorKey("Mdpn"), midpoint)
                }
        );
    }

    /**
     * Returns a new record on each call; later setter calls do not update records already
     * returned.
     */
    public final KeyedResource toDescriptor() {
        return createDescriptorAt(this.opacity, this.location, this.midpoint);
    }

    private void notifyObserver() {
        ChangeListener<ChangeEvent> obs = this.observer;
        // Guards notification when no observer is set.
        if (obs != null) {
            obs.onChange(this, ChangeEvent.Empty);
        }
    }
}
