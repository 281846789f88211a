package com.belvovio.viewer.internal.c.a.i.internal.fillstyles;

import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.i.internal.objects.DoubleItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.EnumTypeItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ListItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.StringRecord;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.OpacityPoint;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.core.api.imaging.internal.layers.ColorPoint;

public class GradientFill {
    public static final StringIndex KEYS = new StringIndex("Nm  ", "GrdF", "Intr", "Clrs", "Trns");

    private ObjectItem gradient;

    public GradientFill() {
        gradient = (ObjectItem) createGradient("Empty\u0000", gradientType, 4096, new ColorPoint[0], new OpacityPoint[0]);
    }

    private String gradientType = "CstS";

    public static GradientFill load(ObjectItem gradient) {
        GradientFill result = new GradientFill();
        for (ResourceBlock2 descriptorItem : gradient.getItems()) {
            String key = descriptorItem.getKeyName().asString();
            switch (KEYS.indexOf(key)) {
                case 0:
                    result.name = ((StringRecord) descriptorItem).getValue();
                    break;
                case 1:
                    result.gradientType = ((EnumTypeItem) descriptorItem).getEnumName().asString();
                    break;
                case 2:
                    result.smoothness = ((DoubleItem) descriptorItem).getValue();
                    break;
                case 3:
                    ListItem colors = (ListItem) descriptorItem;
                    result.colors = new ObjectList<VectorStrokeEffect>();
                    for (ResourceBlock2 descriptorItem2 : colors.getItems()) {
                        result.colors.addItem(VectorStrokeEffect.fromDescriptor((ObjectItem) descriptorItem2));
                    }
                    break;
                case 4:
                    ListItem trns = (ListItem) descriptorItem;
                    result.transparencies = new ObjectList<InnerShadowSettings>();
                    for (ResourceBlock2 descriptorItem3 : trns.getItems()) {
                        result.transparencies.addItem(InnerShadowSettings.fromDescriptor((ObjectItem) descriptorItem3));
                    }
                    break;
            }
        }
        result.gradient = gradient;
        return result;
    }

    public static ObjectItem createDefaultNode() {
        BufferSource ro = BufferSource.create();
        return new ObjectItem(new ClassId("Grad"), new ClassId("Grdn"), "Gradient\u0000", new ResourceBlock2[] {
                StringRecord.create(new ClassId("Nm  "), ro.toString()),
                new EnumTypeItem(new ClassId("GrdF"), new ClassId("GrdF"), new ClassId("CstS")),
                DoubleItem.create(new ClassId("Intr"), 0), ListItem.create(new ClassId("Clrs"), new ResourceBlock2[] {
                VectorStrokeEffect.createDefaultDescriptor(Color2.getKnownColorId35(), 0),
                VectorStrokeEffect.createDefaultDescriptor(Color2.getKnownColorId164(), 4096)
        }), ListItem.create(new ClassId("Trns"), new ResourceBlock2[] {
                InnerShadowSettings.createDefaultDescriptor(100, 0),
                InnerShadowSettings.createDefaultDescriptor(50, 4096)
        }) });
    }

    public final ObjectList<VectorStrokeEffect> getColors() {
        return colors;
    }

    public final void setColors(ObjectList<VectorStrokeEffect> value) {
        colors = value;
    }

    private ObjectList<VectorStrokeEffect> colors = new ObjectList<VectorStrokeEffect>();

    public final ObjectList<InnerShadowSettings> getTransparencies() {
        return transparencies;
    }

    public final void setTransparencies(ObjectList<InnerShadowSettings> value) {
        transparencies = value;
    }

    private ObjectList<InnerShadowSettings> transparencies = new ObjectList<InnerShadowSettings>();

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    private String name;

    public final double getSmoothness() {
        return smoothness;
    }

    public final void setSmoothness(double value) {
        smoothness = value;
    }

    private double smoothness;

    public final void setGradientType(String value) {
        gradientType = value;
    }

    public final void apply() {
        if (gradient == null) {
            return;
        }
        for (ResourceBlock2 descriptorItem : gradient.getItems()) {
            String key = descriptorItem.getKeyName().asString();
            switch (KEYS.indexOf(key)) {
                case 0:
                    ((StringRecord) descriptorItem).setValue(name);
                    break;
                case 1:
                    ((EnumTypeItem) descriptorItem).setEnumName(new ClassId(gradientType));
                    break;
                case 2:
                    ((DoubleItem) descriptorItem).setValue(smoothness);
                    break;
                case 3:
                    ListItem colors = (ListItem) descriptorItem;
                    appendColors(colors);
                    break;
                case 4:
                    ListItem trns = (ListItem) descriptorItem;
                    appendTransparencies(trns);
                    break;
            }
        }
    }

    protected static ListItem buildTransparencies(OpacityPoint[] colors) {
        return buildTransparencyList(colors, null);
    }

    private static ListItem buildTransparencyList(OpacityPoint[] colors, ListItem items) {
        if (items == null) {
            items = new ListItem(new ClassId("Trns"));
        }
        ObjectList<ResourceBlock2> list = new ObjectList<ResourceBlock2>();
        for (OpacityPoint argb : colors) {
            list.addItem(InnerShadowSettings.createDescriptor(argb.getOpacity(), argb.getLocation(), argb.getMidpoint()));
        }
        items.setItems(list.toArray(new ResourceBlock2[0]));
        return items;
    }

    protected final ListItem getTransparencyNode() {
        return appendTransparencies(null);
    }

    private ListItem appendTransparencies(ListItem trns) {
        InnerShadowSettings[] stops = transparencies.toArray(new InnerShadowSettings[0]);
        return buildTransparencyList(stops, trns);
    }

    protected static ListItem buildColors(ColorPoint[] colors) {
        return buildColorList(colors, null);
    }

    private static ListItem buildColorList(ColorPoint[] colors, ListItem items) {
        if (items == null) {
            items = new ListItem(new ClassId("Clrs"));
        }
        ObjectList<ResourceBlock2> list = new ObjectList<ResourceBlock2>();
        for (ColorPoint argb : colors) {
            list.addItem(VectorStrokeEffect.createDescriptor(argb.getColor(), argb.getLocation(), argb.getMidpoint()));
        }
        items.setItems(list.toArray(new ResourceBlock2[0]));
        return items;
    }

    private ListItem getColorNode() {
        return appendColors(null);
    }

    private ListItem appendColors(ListItem colors) {
        VectorStrokeEffect[] stops = this.colors.toArray(new VectorStrokeEffect[0]);
        return buildColorList(stops, colors);
    }

    public final ResourceBlock2 toNode() {
        return new ObjectItem(new ClassId("Grad"), new ClassId("Grdn"), "Gradient\u0000", new ResourceBlock2[] {
                StringRecord.create(new ClassId("Nm  "), name),
                new EnumTypeItem(new ClassId("GrdF"), new ClassId("GrdF"), new ClassId(gradientType)),
                DoubleItem.create(new ClassId("Intr"), smoothness), getColorNode(), getTransparencyNode()
        });
    }

    public final void updateNode(ObjectItem descriptor) {
        descriptor.setItems(new ResourceBlock2[] {
                StringRecord.create(new ClassId("Nm  "), name),
                new EnumTypeItem(new ClassId("GrdF"), new ClassId("GrdF"), new ClassId(gradientType)),
                DoubleItem.create(new ClassId("Intr"), smoothness), getColorNode(), getTransparencyNode()
        });
    }

    public final void setColorStops(ColorPoint[] colors) {
        ObjectList<VectorStrokeEffect> stops = new ObjectList<VectorStrokeEffect>(colors.length);
        for (ColorPoint stop : colors) {
            VectorStrokeEffect item = new VectorStrokeEffect();
            item.setColor(stop.getColor());
            item.setLocation(stop.getLocation());
            item.setColorType(2);
            item.setSpread(stop.getMidpoint());
            stops.addItem(item);
        }
        setColors(stops);
    }

    public final void setTransparencyStops(OpacityPoint[] transparencies) {
        ObjectList<InnerShadowSettings> stops = new ObjectList<InnerShadowSettings>(transparencies.length);
        for (OpacityPoint stop : transparencies) {
            InnerShadowSettings item = new InnerShadowSettings();
            item.setOpacity(stop.getOpacity());
            item.setAngle(stop.getLocation());
            item.setMidpoint(stop.getMidpoint());
            stops.addItem(item);
        }
        setTransparencies(stops);
    }

    public static ResourceBlock2 createGradient(String name, String gradientType, double smoothness, ColorPoint[] colors,
                                                OpacityPoint[] transparencies) {
        return new ObjectItem(new ClassId("Grad"), new ClassId("Grdn"), "Gradient\u0000", new ResourceBlock2[] {
                StringRecord.create(new ClassId("Nm  "), name),
                new EnumTypeItem(new ClassId("GrdF"), new ClassId("GrdF"), new ClassId(gradientType)),
                DoubleItem.create(new ClassId("Intr"), smoothness), buildColors(colors),
                buildTransparencies(transparencies)
        });
    }
}
