/*
 * Reads and writes a two-axis offset stored in a descriptor with "Hrzn" and "Vrtc" entries.
 * fromShape copies both values into fields and keeps the descriptor, so apply can later write
 * edited values back into the same items. An instance made any other way has no descriptor for
 * apply to use. The create overloads build new "Pnt " descriptors, defaulting the name to "Ofst",
 * missing values to 0 and the item type to NumericRecord.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.NumericRecord;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;

public class ShadowOffset {
    /**
     * Index 0 is the horizontal key and 1 the vertical, matching the switch cases in fromShape and
     * apply.
     */
    private static final StringIndex AXIS_KEYS =
        new StringIndex("Hrzn", "Vrtc");

    private double horizontalOffset;
    private double verticalOffset;
    private ObjectItem shape;

    public static ShadowOffset fromShape(ObjectItem shape) {
        ShadowOffset result = new ShadowOffset();
        // Either axis may be stored as a NumericRecord or a DoubleItem. A missing key leaves that
        // offset at 0.0, and unknown keys are skipped.
        for (int i = 0; i < shape.getItems().length; i++) {
            ResourceBlock2 item = shape.getItems()[i];
            String key = item.getKeyName().asString();
            switch (AXIS_KEYS.indexOf(key)) {
                case 0:
                    if (item instanceof NumericRecord) {
                        result.horizontalOffset =
                            ((NumericRecord) item).getDoubleValue();
                    }
                    if (item instanceof DoubleItem) {
                        result.horizontalOffset =
                            ((DoubleItem) item).getValue();
                    }
                    break;
                case 1:
                    if (item instanceof NumericRecord) {
                        result.verticalOffset =
                            ((NumericRecord) item).getDoubleValue();
                    }
                    if (item instanceof DoubleItem) {
                        result.verticalOffset =
                            ((DoubleItem) item).getValue();
                    }
                    break;
            }
        }
        // Kept so that apply can update these same items in place.
        result.shape = shape;
        return result;
    }

    public static ObjectItem create() {
        return create("Ofst", 0, 0, false);
    }

    public static ObjectItem create(String name) {
        return create(name, 0, 0, false);
    }

    public static ObjectItem create(String name, double horizontal) {
        return create(name, horizontal, 0, false);
    }

    public static ObjectItem create(
        String name,
        double horizontal,
        double vertical) {
        return create(name, horizontal, vertical, false);
    }

    public static ObjectItem create(
        String name,
        double horizontal,
        double vertical,
        boolean isVectorSmoothing) {
        ResourceBlock2[] items;
        // The flag selects which item type stores the two coordinates
        if (isVectorSmoothing) {
            items = new ResourceBlock2[] {
                DoubleItem.create(new ClassId("Hrzn"), horizontal),
                DoubleItem.create(new ClassId("Vrtc"), vertical)
            };
        }
        else {
            items = new ResourceBlock2[] {
                new NumericRecord(new ClassId("Hrzn"), horizontal),
                new NumericRecord(new ClassId("Vrtc"), vertical)
            };
        }
        // The descriptor's class is always "Pnt "; name sets only its key.
        return new ObjectItem(
            new ClassId(name),
            new ClassId("Pnt "), "\0", items);
    }

    public final double getHorizontalOffset() {
        return horizontalOffset;
    }

    public final void setHorizontalOffset(double horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public final double getVerticalOffset() {
        return verticalOffset;
    }

    public final void setVerticalOffset(double verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /**
     * Writes each field into the matching item of the descriptor from fromShape, keeping that
     * item's type; a key absent from the descriptor is not added.
     */
    public final void apply() {
        for (ResourceBlock2 item : shape.getItems()) {
            String key = item.getKeyName().asString();
            switch (AXIS_KEYS.indexOf(key)) {
                case 0:
                    if (item instanceof NumericRecord) {
                        ((NumericRecord) item).setDoubleValue(horizontalOffset);
                    }
                    if (item instanceof DoubleItem) {
                        ((DoubleItem) item).setValue(horizontalOffset);
                    }
                    break;
                case 1:
                    if (item instanceof NumericRecord) {
                        ((NumericRecord) item).setDoubleValue(verticalOffset);
                    }
                    if (item instanceof DoubleItem) {
                        ((DoubleItem) item).setValue(verticalOffset);
                    }
                    break;
            }
        }
    }

    /**
     * Builds a new descriptor rather than updating the stored one, always with NumericRecord
     * items, even if the offsets were read from DoubleItem entries.
     */
    public final ObjectItem toShape() {
        return create("Ofst", horizontalOffset, verticalOffset);
    }
}
