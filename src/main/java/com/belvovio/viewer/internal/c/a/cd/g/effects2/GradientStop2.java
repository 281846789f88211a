/*
 * Holds one opacity stop as three values and converts to and from a VlLs node with Opct, Lctn and
 * Mdpn entries. Each setter stores a value only when it differs from the current one, then raises
 * changeEvent through notifyChanged. fromNode matches entries by key, so their order in the node
 * does not matter.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.core.common.drawing.system.util.MulticastSource;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.OpacityStop;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Marker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ValueHandler;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.values.IntValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;

public class GradientStop2 implements OpacityStop {

    /**
     * Holds the Opct value used by getOpacity and setOpacity. color holds Lctn through setColor
     * and getCenterX, and opacity holds Mdpn through setCenterY and getCenterY. All three start at
     * 0, which is what a missing key leaves.
     */
    private double position;
    private int color;
    private int opacity;

    public final MulticastSource<Marker> changeEvent = new MulticastSource<>();
    private final ValueHandler<Marker> changeListener;

    @Override
    public final double getOpacity()
    {
        return this.position;
    }

    @Override
    public final void setOpacity(double value) {
        // Differences below 0.0001 are ignored, so setting 50.00005 on a stop at 50 neither stores
        // it nor raises the event.
        if (MathOps.abs(this.position - value) < 0.0001) {
            return;
        }

        this.position = value;
        notifyChanged();
    }

    @Override
    public final int getCenterX() {
        return this.color;

    }

    public final void setColor(int argb) {
        if (this.color == argb) {
            return;
        }

        this.color = argb;
        notifyChanged();
    }

    @Override
    public final int getCenterY() {
        return this.opacity;
    }

    public final void setCenterY(int value) {
        if (this.opacity == value) {
            return;
        }

        this.opacity = value ;
        notifyChanged();
    }


    public GradientStop2() {
        this.changeListener = this.changeEvent.createHandler();
    }
    private final static StringIndexMap propertyKeys = new StringIndexMap("Opct", "Lctn", "Mdpn");
    public static GradientStop2 fromNode(NamedArrayValue node) {
        GradientStop2 stop = new GradientStop2();

        for (KeyedResource x : node.getItems()) {
            final String key = x.getKey().getClassIdString();
            switch (GradientStop2.propertyKeys.indexOf(key)) {
                case 0: {
                    stop.setOpacity(((NumericPairValue) x).getDoubleValue()); // Opacity
                    break;
                }
                case 1: {
                    stop.setColor(((IntValue) x).getValue()); // Location
                    break;
                }
                case 2: {
                    stop.setCenterY(((IntValue)x).getValue()); // Midpoint
                    break;
                }
            }
        }

        return stop;
    }

    public static KeyedResource createStopNode(double opacity, int location)
    {
        // Fixes the midpoint at 50; GradientFill.createDefault uses this for both of its default
        // stops.
        return buildStopNode(opacity, location, 50);
    }

    public static KeyedResource buildStopNode(double opacity, int location, int midpoint)
    {
        // The Opct entry is a NumericPairValue made with the fixed code 592474723. The three
        // entries follow propertyKeys order, the keys fromNode reads.
        return new NamedArrayValue(new ClassId("VlLs"), new ClassId("TrnS"), '\0' +"",
                new KeyedResource[] {
                        NumericPairValue.create(new ClassId("Opct"), 592474723, opacity),
                        IntValue.create(new ClassId("Lctn"), location),
                        IntValue.create(new ClassId("Mdpn"), midpoint)
                });
    }

    // Raises the change event with empty event arguments.
    private void notifyChanged() {
        // Passes this stop and Marker.EMPTY to the handler created from changeEvent in the
        // constructor.
        if (this.changeListener != null) {
            this.changeListener.handle(this, Marker.EMPTY);
        }
    }
}
