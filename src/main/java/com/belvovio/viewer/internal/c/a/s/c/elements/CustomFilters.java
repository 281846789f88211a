/*
 * Holds a list of custom filter conditions together with an "and" flag that joins them, read from
 * XML and written back. The reading constructor takes the and attribute first, then appends each
 * customFilter child in document order to an ItemList. writeTo emits the conditions in that order
 * under the ssml prefix. Both constructors go through initFields, so the list exists even when
 * empty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CustomFilters extends XmlElementBase {

    private boolean logicalAnd;
    private ItemList<CustomFilter> customFilters;

    /**
     * One table serves both passes: index 0 is the only attribute matched and index 1 the only
     * child matched. A "customFilter" attribute or an "and" child is therefore not accepted.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "and",
            "customFilter");

    public CustomFilters(XmlReader xmlReader) {
        super();
        initFields();

        parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        // ValueConverter.parseBoolean decides which spellings of the attribute
                        // count as true.
                        logicalAnd = ValueConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // children are read from the element's own reader
        parseChildren(xmlReader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (ATTRIBUTE_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 1:
                        CustomFilter customFilter = new CustomFilter(xmlReader);
                        // Duplicates are kept: every matching child adds a new entry at the end of
                        // the list.
                        customFilters.addItem(customFilter);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public CustomFilters() {
        super();
        initFields();
    }

    private void initFields() {
        logicalAnd = false;
        customFilters = new ItemList<CustomFilter>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter xmlWriter, String localName) {
        xmlWriter.addRelationship(prefix, localName, null);
        // Only a true flag is written, always as "1"; false is the default, so its absence reads
        // back as false.
        if (logicalAnd) xmlWriter.setAttribute("and", logicalAnd ? "1" : "0");

        Iterator<CustomFilter> iterator = (Iterator<CustomFilter>) customFilters.itemIterator();
        try {
            while (iterator.hasNext()) {
                CustomFilter customFilter = iterator.next();
                // Each condition is written under ssml, whatever prefix this element itself
                // received.
                customFilter.writeTo("ssml", xmlWriter, "customFilter");
            }
        } finally {
            // The finally block disposes the iterator when it is Disposable, even if a child's
            // writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        xmlWriter.endElement();
    }
}
