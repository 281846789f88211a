/*
 * Holds one opacity stop, made of an opacity, the "Lctn" value kept in angle, and a midpoint, and
 * converts it to and from a "TrnS"-type descriptor. Each setter stores a value only when it
 * differs from the current one and then fires changeEvents through its binding, so listeners see
 * only real changes. fromDescriptor builds an instance through those setters, while toDescriptor
 * and createDescriptor build a new ObjectItem on each call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.imaging.raster.psd.internal.events.EventSource;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.OpacityPoint;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.imaging.raster.psd.internal.resources2.AlphaSpec;
import com.belvovio.viewer.internal.imaging.raster.psd.internal.resources2.Binding;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class InnerShadowSettings implements OpacityPoint {

    private double opacity;
    private int angle;
    private int midpoint;
    /**
     * Listeners subscribe here; notifyChanged raises this source through the binding below.
     */
    public final EventSource<AlphaSpec> changeEvents = new EventSource<>();
    /**
     * The binding is fetched once at construction and used for every notification.
     */
    private final Binding<AlphaSpec> changeNotifier = changeEvents.getBinding();
    /**
     * The order gives the switch cases in fromDescriptor: 0 is opacity, 1 is "Lctn" into angle, 2
     * is midpoint.
     */
    private static final StringIndex keyIndex = new StringIndex("Opct", "Lctn", "Mdpn");

    public InnerShadowSettings() {
    }

    public InnerShadowSettings(double opacity, int angle, int midpoint) {
        this.opacity = opacity;
        this.angle = angle;
        this.midpoint = midpoint;
    }

    @Override
    public final double getOpacity() {
        return opacity;
    }

    @Override
    public final void setOpacity(double value) {
        // Changes under 1e-4 count as equal, so setting 50.00005 while 50 is held neither stores
        // nor notifies.
        if (MathHelper.Abs(opacity - value) < 1.0E-4) {
            return;
        }
        opacity = value;
        notifyChanged();
    }

    @Override
    public final int getAngle() {
        return angle;
    }

    @Override
    public final void setAngle(int value) {
        if (angle == value) {
            return;
        }
        angle = value;
        notifyChanged();
    }

    @Override
    public final int getMidpoint() {
        return midpoint;
    }

    @Override
    public final void setMidpoint(int value) {
        if (midpoint == value) {
            return;
        }
        midpoint = value;
        notifyChanged();
    }

    /**
     * Items with other keys hit no case and are skipped, and missing keys keep the zero defaults;
     * "Opct" must be a NumericRecord and "Lctn" and "Mdpn" IntegerItems, or the cast fails.
     */
    public static InnerShadowSettings fromDescriptor(ObjectItem descriptor) {
        InnerShadowSettings settings = new InnerShadowSettings();
        for (ResourceBlock2 item : descriptor.getItems()) {
            String key = item.getKeyName().asString();
            switch (keyIndex.indexOf(key)) {
                case 0:
                    settings.setOpacity((((NumericRecord) item).getDoubleValue()));
                    break;
                case 1:
                    settings.setAngle(((IntegerItem) item).getValue());
                    break;
                case 2:
                    settings.setMidpoint(((IntegerItem) item).getValue());
                    break;
            }
        }
        return settings;
    }

    public static ResourceBlock2 createDefaultDescriptor(double opacity, int angle) {
        // Uses a midpoint of 50 as the default.
        return createDescriptor(opacity, angle, 50);
    }

    /**
     * Each call builds fresh items, so the returned descriptor shares no items with any earlier
     * one.
     */
    public static ResourceBlock2 createDescriptor(double opacity, int angle, int midpoint) {
        return new ObjectItem(
                new ClassId("VlLs"),
                new ClassId("TrnS"),
                "\0",
                new ResourceBlock2[]{
                        NumericRecord.create(
                                new ClassId("Opct"),
                                592474723,
                                opacity),
                        IntegerItem.create(
                                new ClassId("Lctn"),
                                angle),
                        IntegerItem.create(
                                new ClassId("Mdpn"),
                                midpoint)});
    }

    public final ResourceBlock2 toDescriptor() {
        return createDescriptor(opacity, angle, midpoint);
    }

    /**
     * Skips notification when there is no binding; otherwise sends this instance with
     * AlphaSpec.Empty as the payload.
     */
    private void notifyChanged() {
        Binding<AlphaSpec> notifier = changeNotifier;
        if (notifier != null) {
            notifier.execute(this, AlphaSpec.Empty);
        }
    }
}
