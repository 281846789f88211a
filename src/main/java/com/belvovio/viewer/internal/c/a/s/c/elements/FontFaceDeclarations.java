/*
 * Keeps an ordered list of font-face children, each a FontFace3 under "font-face-uri" or an
 * SvgNameElement under "font-face-name", wrapped in an ElementHolder with its element name.
 * Reading builds the list from recognized children. writeTo replays the list with the "svg"
 * prefix, casting each target by the position of its stored name in keys. The two switches rely on
 * the same key order, so the name and object type in each holder must stay paired.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class FontFaceDeclarations extends XmlElementBase {
    private ItemList<ElementHolder> items;
    private final static StringIndexMap keys = new StringIndexMap("font-face-uri", "font-face-name");

    public FontFaceDeclarations(final XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // "font-face-uri" is 0 and "font-face-name" is 1; other names return false and
                // nothing is stored.
                switch (keys.indexOf(reader.getLocalName())) {
                    case 0:
                        FontFace3 fontFace3 = new FontFace3(reader);
                        items.addItem(new ElementHolder("font-face-uri", fontFace3));
                        break;
                    case 1:
                        SvgNameElement nameElement = new SvgNameElement(reader);
                        items.addItem(new ElementHolder("font-face-name", nameElement));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FontFaceDeclarations() {
        initItems();
    }

    private void initItems() {
        items = new ItemList<ElementHolder>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        Iterator<ElementHolder> iterator;
        // Children are written between this call and endElement, each with the "svg" prefix rather
        // than the caller's.
        writer.addRelationship(prefix, name, null);
        iterator = items.itemIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder holder = iterator.next();
                // Holders whose name matches neither key produce no output.
                switch (keys.indexOf(holder.getName())) {
                    case 0:
                        ((FontFace3) holder.getTarget()).writeTo("svg", writer, holder.getName());
                        break;
                    case 1:
                        ((SvgNameElement) holder.getTarget()).writeTo("svg", writer, holder.getName());
                        break;
                }
            }
        } finally {
            // Runs in finally so disposal happens even if a child write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }
}
