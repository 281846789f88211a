/*
 * Reads and writes a horizontal/vertical offset held in a descriptor record under "Hrzn" and
 * "Vrtc". Each value may be a DoubleItem or a ByteSetting. fromShape reads both values and
 * remembers the record, and applyOffset later writes the current values back into the same items,
 * keeping whichever item type each one has. The create overloads build new records, defaulting to
 * the name "Ofst", zero offsets and double items.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.effects;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.common.KeywordTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.DescriptorKey;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.KeyedResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ByteSetting;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.ComplexRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p377.DoubleItem;

public class ShadowOffset {
    private static final KeywordTable keyLookup = new KeywordTable("Hrzn", "Vrtc");

    private double offsetX;
    private double offsetY;
    private ComplexRecord shape;

    /**
     * A key that is absent leaves its offset at 0. A key whose item is neither a DoubleItem nor a
     * ByteSetting is skipped.
     */
    public static ShadowOffset fromShape(ComplexRecord shape) {
        ShadowOffset offset = new ShadowOffset();

        for (int i = 0; i < shape.getItems().length; i++) {
            KeyedResource item = shape.getItems()[i];
            String key = item.getKeyName().getName();

            switch (keyLookup.indexOf(key)) {
                case 0:
                    if (item instanceof DoubleItem) {
                        offset.offsetX = ((DoubleItem) item).getValue();
                    }
                    if (item instanceof ByteSetting) {
                        offset.offsetX = ((ByteSetting) item).getValue();
                    }
                    break;
                case 1:
                    if (item instanceof DoubleItem) {
                        offset.offsetY = ((DoubleItem) item).getValue();
                    }
                    if (item instanceof ByteSetting) {
                        offset.offsetY = ((ByteSetting) item).getValue();
                    }
                    break;

            }
        }

        // The record is kept so that applyOffset can later write into it.
        offset.shape = shape;
        return offset;
    }

    public static ComplexRecord create() {
        return create("Ofst");
    }

    public static ComplexRecord create(String name) {
        // Each shorter overload fills in a default and delegates, ending at the five-argument
        // form: name "Ofst", x 0, y 0 and double items.
        return create(name, 0);
    }

    public static ComplexRecord create(String name, double x) {
        return create(name, x, 0);
    }

    public static ComplexRecord create(String name, double x, double y) {
        return create(name, x, y, false);
    }

    public static ComplexRecord create(String name, double x, double y, boolean useByteItems) {
        KeyedResource[] items;
        if (useByteItems) {
            items = new KeyedResource[]
                    {
                            ByteSetting.create(new DescriptorKey("Hrzn"), x),
                            ByteSetting.create(new DescriptorKey("Vrtc"), y),
                    };
        } else
            // 592473716 is the unit code '#Pnt'
            items = new KeyedResource[]
                    {
                            DoubleItem.create(new DescriptorKey("Hrzn"), 592473716, x),
                            DoubleItem.create(new DescriptorKey("Vrtc"), 592473716, y),
                    };

        // Whichever item type is chosen, the record is named as given and has the class key "Pnt
        // ".
        return new ComplexRecord(new DescriptorKey(name), new DescriptorKey("Pnt "), "\0", items);
    }

    public final double getOffsetX() {
        return this.offsetX;
    }

    public final void setOffsetX(double value) {
        this.offsetX = value;
    }

    public final double getOffsetY() {
        return this.offsetY;
    }

    public final void setOffsetY(double value) {
        this.offsetY = value;
    }

    public final void applyOffset() {
        // shape is set only by fromShape, so this needs an instance obtained from it. Values are
        // written into the existing items, and no items are added.
        for (KeyedResource item : this.shape.getItems()) {
            String key = item.getKeyName().getName();

            switch (keyLookup.indexOf(key)) {
                case 0:
                    if (item instanceof DoubleItem) {
                        ((DoubleItem) item).setValue(this.offsetX);
                    }
                    if (item instanceof ByteSetting) {
                        ((ByteSetting) item).setValue(this.offsetX);
                    }
                    break;
                case 1:
                    if (item instanceof DoubleItem) {
                        ((DoubleItem) item).setValue(this.offsetY);
                    }
                    if (item instanceof ByteSetting) {
                        ((ByteSetting) item).setValue(this.offsetY);
                    }
                    break;

            }
        }
    }

    public final ComplexRecord createShape() {
        // The new record always uses double items with the "Ofst" name, even if the record read by
        // fromShape used byte items.
        return create("Ofst", this.offsetX, this.offsetY);
    }
}
