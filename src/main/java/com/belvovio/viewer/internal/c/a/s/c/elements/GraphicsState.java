/*
 * Collects every geoPolygon child into an ordered list while parsing, ignoring any other child
 * name. writeTo emits them back in the same order under the "cx" prefix, inside an element opened
 * with the given prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class GraphicsState extends XmlElementBase {

    private ItemList<PolygonElement2> geoPolygons;

    private static final StringIndexMap geoPolygonTags;

    public GraphicsState(final XmlReader geoPolygonReader) {
        initItems();
        parseChildren(geoPolygonReader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {

                // The name is read from the constructor's reader; "geoPolygon" is the only entry,
                // at position 0.
                switch (geoPolygonTags.indexOf(geoPolygonReader.getLocalName())) {

                    case 0: {
                        PolygonElement2 polygon = new PolygonElement2(geoPolygonReader);
                        geoPolygons.addItem(polygon);
                        break;
                    }

                    default:
                        return false;
                }
                return true;
            }

        });
    }

    public GraphicsState() {
        initItems();
    }

    private void initItems() {
        geoPolygons = new ItemList<PolygonElement2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // The iterator is disposed in the finally block when it is Disposable, even if writing a
        // polygon throws.
        Iterator iterator = geoPolygons.getEnumerator();
        try {
            while (iterator.hasNext()) {
                PolygonElement2 geoPolygon = (PolygonElement2) iterator.next();
                geoPolygon.writeTo("cx", writer, "geoPolygon");
            }
        } finally {
            if (TypeUtil.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }

    static {
        geoPolygonTags = new StringIndexMap("geoPolygon");
    }
}
