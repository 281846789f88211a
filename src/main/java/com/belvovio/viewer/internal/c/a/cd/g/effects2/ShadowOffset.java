package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.NumericPairValue;

public class ShadowOffset {
    private static final StringIndexMap offsetKeys = new StringIndexMap("Hrzn", "Vrtc");
    private NamedArrayValue node;
    private double horizontal;
    private double vertical;
    
    public static ShadowOffset fromNode(NamedArrayValue offset) {
        ShadowOffset offset2 = new ShadowOffset();
        for (int i = 0; i < offset.getItems().length; i++) {
            KeyedResource item = offset.getItems()[i];
            String key = item.getKey().getClassIdString();
            switch (offsetKeys.indexOf(key)) {
                case 0:
                    if (item instanceof NumericPairValue)
                        offset2.horizontal = ((NumericPairValue) item).getDoubleValue();
                    if (item instanceof DoubleValue)
                        offset2.horizontal = ((DoubleValue) item).getValue();
                    break;
                case 1:
                    if (item instanceof NumericPairValue)
                        offset2.vertical = ((NumericPairValue) item).getDoubleValue();
                    if (item instanceof DoubleValue)
                        offset2.vertical = ((DoubleValue) item).getValue();
                    break;
            }
        }
        offset2.node = offset;
        return offset2;
    }
    
    public static NamedArrayValue createDefault() {
        return createOffset("Ofst", 0.0d, 0.0d, false);
    }

    public static NamedArrayValue createOffset(String name, double horizontal, double vertical) {
        return createOffset(name, horizontal, vertical, false);
    }
    
    public static NamedArrayValue createOffset(String name, double horizontal, double vertical, boolean isSmartObj) {
        KeyedResource[] items;
        if (isSmartObj) {
            items = new KeyedResource[]{DoubleValue.create(new ClassId("Hrzn"), horizontal), DoubleValue.create(new ClassId("Vrtc"), vertical)};
        } else {
            items = new KeyedResource[]{new NumericPairValue(new ClassId("Hrzn"), horizontal), new NumericPairValue(new ClassId("Vrtc"), vertical)};
        }
        return new NamedArrayValue(new ClassId(name), new ClassId("Pnt "), "\u0000", items);
    }
    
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
    
    public final void writeTo() {
        for (KeyedResource item : this.node.getItems()) {
            String key = item.getKey().getClassIdString();
            switch (offsetKeys.indexOf(key)) {
                case 0:
                    if (item instanceof NumericPairValue)
                        ((NumericPairValue) item).setDoubleValue(this.horizontal);
                    if (item instanceof DoubleValue)
                        ((DoubleValue) item).setValue(this.horizontal);
                    break;
                case 1:
                    if (item instanceof NumericPairValue)
                        ((NumericPairValue) item).setDoubleValue(this.vertical);
                    if (item instanceof DoubleValue)
                        ((DoubleValue) item).setValue(this.vertical);
                    break;
            }
        }
    }
    
    public final NamedArrayValue toNode() {
        return createOffset("Ofst", this.horizontal, this.vertical);
    }
}
