package com.belvovio.viewer.internal.c.a.ps.internal.fill;

import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.layers.resources.DescriptorItem;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.DoubleValue;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.MeasureRecord;
import com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units.ObjectValue;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.helpers.TypeHelper;

public class OffsetParams {
    private ObjectValue element;
    private double horizontal;
    private double vertical;
    // Descriptor keys, in the order used by the switch cases below
    private static final FunctionNameTable keys = new FunctionNameTable("Hrzn", "Vrtc");

    public final double getHorizontal() {
        return this.horizontal;
    }

    public final void setHorizontal(double value) {
        this.horizontal = value;
    }

    public final double getVertical() {
        return this.vertical;
    }

    public final void setVertical(double value) {
        this.vertical = value;
    }

    public static OffsetParams fromElement(ObjectValue element) {
        OffsetParams offset = new OffsetParams();
        int i = 0;
        while (i < element.getItemArray().length) {
            DescriptorItem item = element.getItemArray()[i];
            String key = item.getKeyName().getClassName();
            switch (keys.indexOf(key)) {
                case 0:
                    if (TypeHelper.isInstance(item, MeasureRecord.class)) {
                        offset.setHorizontal(((MeasureRecord) item).getValue());
                    }
                    if (TypeHelper.isInstance(item, DoubleValue.class)) {
                        offset.setHorizontal(((DoubleValue) item).getValue());
                    }
                    i++;
                    break;
                case 1:
                    if (TypeHelper.isInstance(item, MeasureRecord.class)) {
                        offset.setVertical(((MeasureRecord) item).getValue());
                    }
                    if (TypeHelper.isInstance(item, DoubleValue.class)) {
                        offset.setVertical(((DoubleValue) item).getValue());
                    }
                    i++;
                    break;
                default:
                    i++;
                    break;
            }
        }
        offset.element = element;
        return offset;
    }

    public final void writeTo() {
        int i = 0;
        while (i < this.element.getItemArray().length) {
            DescriptorItem item = this.element.getItemArray()[i];
            String key = item.getKeyName().getClassName();
            switch (keys.indexOf(key)) {
                case 0:
                    if (TypeHelper.isInstance(item, MeasureRecord.class)) {
                        ((MeasureRecord) item).setValue(getHorizontal());
                    }
                    if (TypeHelper.isInstance(item, DoubleValue.class)) {
                        ((DoubleValue) item).setValue(getHorizontal());
                    }
                    i++;
                    break;
                case 1:
                    if (TypeHelper.isInstance(item, MeasureRecord.class)) {
                        ((MeasureRecord) item).setValue(getVertical());
                    }
                    if (TypeHelper.isInstance(item, DoubleValue.class)) {
                        ((DoubleValue) item).setValue(getVertical());
                    }
                    i++;
                    break;
                default:
                    i++;
                    break;
            }
        }
    }

    public final DescriptorItem toElement() {
        return create("Ofst", getHorizontal(), getVertical());
    }

    public static ObjectValue create(String key) {
        return create(key, 0.0d, 0.0d, false);
    }

    public static ObjectValue create(String key, double horizontal) {
        return create(key, horizontal, 0.0d, false);
    }

    public static ObjectValue create(String key, double horizontal, double vertical) {
        return create(key, horizontal, vertical, false);
    }

    public static ObjectValue create(String key, double horizontal, double vertical, boolean isSpecialType) {
        DescriptorItem[] items;
        if (isSpecialType) {
            items = new DescriptorItem[]{DoubleValue.create(new ClassIdentifier("Hrzn"), horizontal), DoubleValue.create(new ClassIdentifier("Vrtc"), vertical)};
        } else {
            items = new DescriptorItem[]{MeasureRecord.create(new ClassIdentifier("Hrzn"), horizontal), MeasureRecord.create(new ClassIdentifier("Vrtc"), vertical)};
        }
        return new ObjectValue(new ClassIdentifier(key), new ClassIdentifier("Pnt "), "\u0000", items);
    }

    public static ObjectValue createDefault() {
        return create("Ofst");
    }
}
