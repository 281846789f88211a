/*
 * Reads and writes a sort key element that holds a key choice and a direction. The reader
 * constructor sets defaults, maps the two attributes, and then consumes the empty element. writeTo
 * always writes the key and writes the direction only when it is descending.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextSortKey extends XmlElementBase {
    /**
     * Index into BibliographyFields; it is 0 by default and is turned back into a name with nameOf
     * on write.
     */
    private int sortKey;
    private boolean sortAscending;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("text:key", "text:sort-ascending");

    public TextSortKey() {
        initFields();
    }

    public TextSortKey(XmlReader reader) {
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        sortKey = BibliographyFields.indexOf(value);
                        return true;
                    }
                    case 1: {
                        sortAscending = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    private void initFields() {
        sortKey = 0;
        // Ascending is the default, so writeTo omits the attribute unless it is false.
        sortAscending = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        writer.setAttribute("text:key", BibliographyFields.nameOf(sortKey));
        // Only false reaches the setAttribute call, so the value written here is always "false".
        if (!sortAscending)
            writer.setAttribute("text:sort-ascending", sortAscending ? "true" : "false");

        writer.endElement();
    }
}
