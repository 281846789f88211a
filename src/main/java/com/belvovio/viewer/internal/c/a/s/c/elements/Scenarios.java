/*
 * Holds a list of BorderSet children and an optional 32-bit count attribute. Construction sets the
 * defaults, reads "count", then appends one BorderSet per "border" child in order. writeTo writes
 * count only when it is not the default marker, writes each BorderSet under the "ssml" uri with
 * the name "border", and then ends the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class Scenarios extends XmlElementBase {
    // Fields
    private long count;
    private ItemList<BorderSet> borders;
    // Static fields
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        // Initialize attribute name map
        ATTRIBUTE_NAMES = new StringIndexMap(
                "count",
                "border");
    }

    public Scenarios(final XmlReader reader) {
        initDefaults();

        // Parse attributes
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Index 1 names the "border" child element, so only index 0 is handled as an
                // attribute.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        Scenarios.this.count = parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Parse children
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only "border" children are collected. Others return false and are not stored.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getElementName())) {
                    case 1:
                        BorderSet border = new BorderSet(reader);
                        Scenarios.this.borders.addItem(border);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public Scenarios() {
        initDefaults();
    }

    private void initDefaults() {
        count = 4294967295L;
        borders = new ItemList<BorderSet>();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String name) {
        writer.addRelationship(uri, name, null);

        // Store attributes
        if ((this.count & 4294967295L) != 4294967295L)
            writer.setAttribute("count", ValueConverter.formatLong(this.count));

        // Store children
        Iterator<BorderSet> enumerator = borders.iterator();
        try {
            while (enumerator.hasNext()) {
                BorderSet item = enumerator.next();
                item.writeTo("ssml", writer, "border");
            }
        } finally {
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable) enumerator).dispose();
            }
        }

        // Reached only after every border has been written without an exception.
        writer.endElement();
    }
}
