/*
 * Keeps an ordered list of ColorStyle items read from "color" children and writes them back out.
 * Both constructors create the empty list first, so items is never null. An empty list still
 * writes the enclosing element, with no children.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * List of color child elements.
 */
public class ColorListElement extends XmlElementBase {
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("color");
    private ItemList<ColorStyle> items;

    public ColorListElement(XmlReader reader) {
        // Must run before parseChildren, because the child handler appends to items.
        initDefaults();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Each "color" child becomes a ColorStyle appended in document order, and
                // duplicates are kept. Any other name returns false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {// color
                        ColorStyle result = new ColorStyle(reader);
                        items.addItem(result);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public ColorListElement() {
        initDefaults();
    }

    private void initDefaults() {
        items = new ItemList<ColorStyle>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The iterator is released in the finally block when it implements Disposable, so it is
        // freed even if writing an item throws.
        Iterator<ColorStyle> iterator = items.itemIterator();
        try {
            while (iterator.hasNext()) {
                ColorStyle item = iterator.next();
                // Items use the "ssml" prefix and "color" name whatever prefix this element was
                // given.
                item.writeTo("ssml", writer, "color");
            }
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
