/*
 * Keeps a gradient's name, style, intensity, color stops and opacity stops as fields, and converts
 * between them and a NamedArrayValue whose entries are keyed "Nm  ", GrdF, Intr, Clrs and Trns.
 * parse copies a node's entries into a new instance and keeps the node itself. toNode and writeTo
 * rebuild the five entries from the current fields, while build and createDefault make nodes
 * without any instance. Each stop list becomes a child list node through appendColorStops or
 * appendOpacityStops, with one child per stop in list order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.ColorStop;
import com.belvovio.viewer.internal.c.a.cd.g.gradient.OpacityStop;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;
import com.belvovio.viewer.internal.ifc.types.StringIndexMap;
import com.belvovio.viewer.internal.values.DoubleValue;
import com.belvovio.viewer.internal.values.NamedArrayValue;
import com.belvovio.viewer.internal.values.ObjectListValue;
import com.belvovio.viewer.internal.values.StringValue;
import com.belvovio.viewer.internal.values.TypedEnumValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/** Class represent gradient fill style */
public class GradientFill {
    /**
     * Node this instance came from, held by reference. The constructor fills it with an empty-stop
     * node, and parse replaces that with its input.
     */
    private NamedArrayValue gradient;
    /**
     * parse switches on the index in this map: 0 name, 1 style, 2 intensity, 3 color stop list, 4
     * opacity stop list. Reordering the keys changes which case handles which entry.
     */
    public static final StringIndexMap propertyKeys = new StringIndexMap("Nm  ", "GrdF", "Intr", "Clrs", "Trns");
    private ItemList<ColorOverlayEffect2> colorStops = new ItemList<>();
    private ItemList<GradientStop2> opacityStops = new ItemList<>();
    private String name;
    private double intensity;
    private String styleName = "CstS";

    /** Initializes a new instance of the {@link GradientFill} class. */
    public GradientFill()
    {
        // This builds a node with no stops, and the colorStops and opacityStops fields start as
        // empty lists.
        this.gradient = (NamedArrayValue) build("Empty" + '\0', this.styleName, 4096.0, new ColorStop[0], new OpacityStop[0]);
    }

    /**
     * Unknown keys are skipped. A missing key leaves its field at the constructor default (style
     * "CstS", intensity 0, empty lists). A repeated key overwrites the earlier one, and each list
     * case starts a fresh list.
     */
    public static GradientFill parse(NamedArrayValue node) {
        GradientFill gf = new GradientFill();

        final KeyedResource[] items = node.getItems();
        for (int x = 0; x < items.length; x++) {
            KeyedResource item = items[x];
            // A key must equal a propertyKeys entry exactly, including the trailing spaces of "Nm
            // ". An entry whose value is not the type cast for its key throws ClassCastException.
            final String key = item.getKey().getClassIdString();
            switch (propertyKeys.indexOf(key)) {
                case 0: {
                    gf.name = ((StringValue) item).getValue();
                    break;
                }
                case 1: {
                    gf.styleName = ((TypedEnumValue) item).getEnumName().getClassIdString();
                    break;
                }
                case 2: {
                    gf.intensity = ((DoubleValue) item).getValue();
                    break;
                }
                case 3: {
                    // Each child of the Clrs list must be a NamedArrayValue, and
                    // ColorOverlayEffect2.fromColorNode turns it into one stop, kept in node
                    // order.
                    ObjectListValue array = (ObjectListValue) item;
                    gf.colorStops = new ItemList<>();
                    for (KeyedResource colorStop : array.getItems()) {
                        gf.colorStops.addItem(ColorOverlayEffect2.fromColorNode((NamedArrayValue) colorStop));
                    }
                    break;
                }
                case 4: {
                    ObjectListValue array = (ObjectListValue) item;
                    gf.opacityStops = new ItemList<>();
                    for (KeyedResource opacityStop : array.getItems()) {
                        // GradientStop2.fromNode matches the child's entries by key, so their
                        // order inside each child does not matter.
                        gf.opacityStops.addItem(GradientStop2.fromNode((NamedArrayValue) opacityStop));
                    }
                    break;
                }
            }
        }

        // The input is kept as is, so later setter calls change the fields but not this node.
        gf.gradient = node;
        return gf;
    }

    /**
     * Builds a standalone node, not an instance. The name is the text of a new Disposables id, the
     * style is CstS and the intensity is 0. Two color stops from the default start and end colors
     * sit at locations 0 and 4096. Two opacity stops of 100 at 0 and 50 at 4096 get midpoint 50
     * from createStopNode. Pass the result to parse to get a GradientFill.
     */
    public static NamedArrayValue createDefault() {
        Disposables guid = Disposables.newId();
        KeyedResource[] values = new KeyedResource[]{
                StringValue.create(new ClassId("Nm  "), guid.toString()),
                new TypedEnumValue(new ClassId("GrdF"), new ClassId("GrdF"), new ClassId("CstS")),
                DoubleValue.create(new ClassId("Intr"), 0d),
                ObjectListValue.create(new ClassId("Clrs"), new KeyedResource[]{
                        ColorOverlayEffect2.createColorNode(Color2.defaultStartColor(), 0),
                        ColorOverlayEffect2.createColorNode(Color2.defaultEndColor(), 4096)
                }),
                ObjectListValue.create(new ClassId("Trns"), new KeyedResource[]{
                        GradientStop2.createStopNode(100, 0),
                        GradientStop2.createStopNode(50, 4096)
                })};

        return new NamedArrayValue(
                new ClassId("Grad"),
                new ClassId("Grdn"),
                "Gradient" + '\0',
                values);
    }

    /**
     * Returns the live list, so stops added or removed through it show up in the next toNode or
     * writeTo.
     */
    public final ItemList<ColorOverlayEffect2> getColorStops() {
        return colorStops;
    }

    /**
     * The list is used as given; a null list makes toNode and writeTo throw NullPointerException
     * when they call toArray on it.
     */
    public final void setColorStops(ItemList<ColorOverlayEffect2> value) {
        this.colorStops = value;
    }

    public final ItemList<GradientStop2> getOpacityStops() {
        return opacityStops;
    }

    public final void setOpacityStops(ItemList<GradientStop2> value) {
        this.opacityStops = value;
    }

    public final String getName() {
        return this.name;
    }


    public final void setName(String value) {
        this.name = value;
    }

    public final double getIntensity() {
        return this.intensity;
    }

    public final void setIntensity(double value) {
        this.intensity = value;
    }

    public final void setStyleName(String value) {
        this.styleName = value;
    }

    /**
     * Static counterpart of toNode that takes the values as arguments instead of fields, writing
     * the entries in the same key order as propertyKeys.
     */
    public static KeyedResource build(String name, String styleName, double intensity, ColorStop[] colors, OpacityStop[] opacityStops) {
        KeyedResource[] values = new KeyedResource[]{
                StringValue.create(new ClassId("Nm  "), name),
                new TypedEnumValue(new ClassId("GrdF"), new ClassId("GrdF"), new ClassId(styleName)),
                DoubleValue.create(new ClassId("Intr"), intensity),
                toColorNode(colors),
                toOpacityNode(opacityStops),
        };

        return new NamedArrayValue(
                new ClassId("Grad"),
                new ClassId("Grdn"),
                "Gradient" + '\0',
                values);
    }
    /**
     * Builds a fresh node from the current fields on every call, so later field changes need
     * another call to appear.
     */
    public final KeyedResource toNode() {
        return new NamedArrayValue(
                new ClassId("Grad"),
                new ClassId("Grdn"),
                "Gradient" + '\0',
                new KeyedResource[] {
                        StringValue.create(new ClassId("Nm  "), this.name),
                        new TypedEnumValue(new ClassId("GrdF"), new ClassId("GrdF"), new ClassId(this.styleName)),
                        DoubleValue.create(new ClassId("Intr"), this.intensity),
                        getColorNode(),
                        getOpacityNode(),});
    }

    /**
     * Unlike toNode, keeps the given node with its own key and name, and hands the five entries
     * built from the fields to its setItems.
     */
    public final void writeTo(NamedArrayValue gradientNode) {
        gradientNode.setItems(new KeyedResource[] {
                StringValue.create(new ClassId("Nm  "), this.name),
                new TypedEnumValue(new ClassId("GrdF"), new ClassId("GrdF"), new ClassId(this.styleName)),
                DoubleValue.create(new ClassId("Intr"), this.intensity),
                getColorNode(),
                getOpacityNode(),});
    }

    protected static ObjectListValue toOpacityNode(OpacityStop[] opacityStops) {
        return appendOpacityStops(opacityStops, null);
    }

    /**
     * When node is null, a new list keyed Trns is made; otherwise the given node receives the
     * items. Each stop's getOpacity, getCenterX and getCenterY go to GradientStop2.buildStopNode
     * as opacity, location and midpoint. An empty array yields a list with no items.
     */
    private static ObjectListValue appendOpacityStops(OpacityStop[] opacityStops, ObjectListValue node) {
        ObjectListValue on;
        if (node == null) {
            on = new ObjectListValue(new ClassId("Trns"));
        }
        else {
            on = node;
        }
        ItemList result = new ItemList();
        for (OpacityStop stop : opacityStops)
            result.addItem(GradientStop2.buildStopNode(stop.getOpacity(), stop.getCenterX(), stop.getCenterY()));

        on.setItems((KeyedResource[]) result.toArray(new KeyedResource[0]));
        return on;
    }
    protected final ObjectListValue getOpacityNode() {
        return appendOpacityNode(null);
    }
    private ObjectListValue appendOpacityNode(ObjectListValue node) {
        return appendOpacityStops(this.getOpacityStops().toArray(new GradientStop2[0]), node);
    }

    protected static ObjectListValue toColorNode(ColorStop[] colorStops) {
        return appendColorStops(colorStops, null);
    }
    /**
     * Same pattern as appendOpacityStops with the key Clrs. Each ColorStop becomes a child through
     * ColorOverlayEffect2.buildColorNode from its color, offset and midpoint.
     */
    private static ObjectListValue appendColorStops(ColorStop[] stops, ObjectListValue node) {
        ObjectListValue on;
        if (node == null) {
            on = new ObjectListValue(new ClassId("Clrs"));
        }
        else {
            on = node;
        }
        ItemList res = new ItemList();
        for (ColorStop stop : stops) {
            res.addItem(ColorOverlayEffect2.buildColorNode(stop.getColor(), stop.getOffset(), stop.getMidpoint()));
        }
        on.setItems((KeyedResource[]) res.toArray(new KeyedResource[0]));
        return on;
    }

    private final ObjectListValue getColorNode() {
        return appendColorNode(null);
    }
    private ObjectListValue appendColorNode(ObjectListValue node) {
        return appendColorStops(this.colorStops.toArray(new ColorOverlayEffect2[0]), node);
    }

    /**
     * Swaps in a new list instead of editing the old one, so a list taken earlier from
     * getColorStops keeps the previous stops. Each ColorStop's color, offset and midpoint are
     * copied into a new ColorOverlayEffect2, and every new stop gets stop type 2.
     */
    public final void replaceColorStops(ColorStop[] colorStops)
    {
        ItemList cs = new ItemList(colorStops.length);
        for (ColorStop cl : colorStops)
        {
            ColorOverlayEffect2 c = new ColorOverlayEffect2();
            c.setStopColor(cl.getColor());
            c.setLocation(cl.getOffset());
            c.setStopType(2);
            c.setMidpoint(cl.getMidpoint());
            cs.addItem(c);
        }
        this.colorStops = cs;
    }

    /**
     * Builds new GradientStop2 objects and swaps in the new list, leaving any list returned
     * earlier unchanged. getCenterX goes into setColor, the slot that getCenterX reads back.
     */
    public final void replaceOpacityStops(OpacityStop[] opacityStops) {
        ItemList cs = new ItemList(opacityStops.length);
        for (OpacityStop cl : opacityStops)
        {
            GradientStop2 opacityStop = new GradientStop2();
            opacityStop.setOpacity(cl.getOpacity());
            opacityStop.setColor(cl.getCenterX());
            opacityStop.setCenterY(cl.getCenterY());
            cs.addItem(opacityStop);
        }

        this.opacityStops = cs;
    }
}
