/*
 * Parses and rewrites a color choice whose children may be any of six color elements, keeping each
 * as an ElementHolder that pairs the element name with the parsed object. The reading constructor
 * turns each recognized child into the class matched by its position in keys. writeTo walks the
 * stored list, casts each target back by the same position and writes it under the "a" prefix.
 * Both directions switch on the same key order, so adding or reordering a color name means editing
 * both switches together.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ColorChoice2 extends XmlElementBase {
    private ItemList<ElementHolder> colors;
    /**
     * Indices 0 to 5 follow this order and pick the class in both switches; for example "hslClr"
     * is 2 and maps to HslColorModifiers.
     */
    private static final StringIndexMap keys = new StringIndexMap("scrgbClr", "srgbClr", "hslClr", "sysClr", "schemeClr", "prstClr");

    public ColorChoice2(final XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Several children may be stored, one per handled child; unrecognized names return
                // false and are not kept.
                switch (keys.indexOf(reader.getLocalName())) {
                    case 0:
                        ColorTransforms transforms = new ColorTransforms(reader);
                        colors.addItem(new ElementHolder("scrgbClr", transforms));
                        break;
                    case 1:
                        ColorValue color = new ColorValue(reader);
                        colors.addItem(new ElementHolder("srgbClr", color));
                        break;
                    case 2:
                        HslColorModifiers hsl = new HslColorModifiers(reader);
                        colors.addItem(new ElementHolder("hslClr", hsl));
                        break;
                    case 3:
                        ColorChoice6 choice6 = new ColorChoice6(reader);
                        colors.addItem(new ElementHolder("sysClr", choice6));
                        break;
                    case 4:
                        ColorChoice3 choice3 = new ColorChoice3(reader);
                        colors.addItem(new ElementHolder("schemeClr", choice3));
                        break;
                    case 5:
                        ColorElement2 element2 = new ColorElement2(reader);
                        colors.addItem(new ElementHolder("prstClr", element2));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates an instance with an empty color list.
     */
    public ColorChoice2() {
        initItems();
    }

    private void initItems() {
        colors = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        Iterator<ElementHolder> iterator;
        // The colors are written between this call and endElement, each child with prefix "a" and
        // its stored name.
        writer.addRelationship(prefix, name, null);
        iterator = colors.itemIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = iterator.next();
                // The cast must agree with what the constructor stored under that name; a holder
                // named outside the six keys is skipped.
                switch (keys.indexOf(holder.getName())) {
                    case 0:
                        ((ColorTransforms) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 1:
                        ((ColorValue) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 2:
                        ((HslColorModifiers) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 3:
                        ((ColorChoice6) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 4:
                        ((ColorChoice3) holder.getTarget()).writeTo("a", writer, holder.getName());
                        break;
                    case 5:
                        ((ColorElement2) holder.getTarget()).writeTo("a", writer, holder.getName());
                }
            }
        } finally {
            // Disposal sits in finally so it happens even when writing a child throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }
}
