/*
 * Reads and writes an element holding two ordered lists, cfvo entries and color entries, filled
 * from matching child elements. Each child is appended to its own list in reading order; writeTo
 * then emits every cfvo entry followed by every color entry under the "ssml" prefix, so
 * interleaved input comes out grouped. The element itself has no attributes read or written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;

import java.util.Iterator;

public class ColorScale2 extends XmlElementBase {
    private static final StringIndexMap ATTR_NAMES = new StringIndexMap("cfvo", "color");
    /**
     * Both lists are created in initLists by each constructor, so neither is ever null.
     */
    private ItemList<ConditionalValueElement> cfvoList;
    private ItemList<ColorStyle> colorList;

    public ColorScale2(final XmlReader reader) {

        initLists();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader unused) {
                // The name comes from the captured reader; an unknown child returns false and is
                // left to parseChildren.
                switch (ATTR_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        ConditionalValueElement cfvo = new ConditionalValueElement(reader);
                        ColorScale2.this.cfvoList.addItem(cfvo);
                        break;
                    }

                    case 1: {
                        ColorStyle color = new ColorStyle(reader);
                        ColorScale2.this.colorList.addItem(color);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ColorScale2() {
        this.initLists();
    }

    private void initLists() {
        cfvoList = new ItemList<ConditionalValueElement>();
        colorList = new ItemList<ColorStyle>();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(uri, localName, null);

        // The finally block disposes the iterator even if writing an entry throws.
        Iterator iterator = cfvoList.createIterator();
        try {
            while (iterator.hasNext()) {
                ((ConditionalValueElement) iterator.next()).writeTo("ssml", writer, "cfvo");
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Starts only after every cfvo entry is finished, so input cfvo, color, cfvo is written as
        // cfvo, cfvo, color.
        Iterator colorIterator = colorList.createIterator();
        try {
            while (colorIterator.hasNext()) {
                ((ColorStyle) colorIterator.next()).writeTo("ssml", writer, "color");
            }
        } finally {
            if (TypeUtil.isInstance(colorIterator, Disposable.class)) {
                ((Disposable) colorIterator).dispose();
            }
        }

        writer.endElement();
    }
}
