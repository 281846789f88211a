/*
 * Represents a grouping entry: one unsigned field-number attribute plus any number of
 * "subtotal-field" children, each parsed into a TableFieldElement. The constructor reads
 * attributes first and children second. writeTo follows the same order: the number first, then
 * each subtotal in list order.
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

public class GroupByField extends XmlElementBase {
    /**
     * Stays 0 when the attribute is absent, but it is still written.
     */
    private long groupByFieldNumber;
    
    /**
     * Created by initFields in both constructors, so children can be appended without a null
     * check.
     */
    private ItemList<TableFieldElement> subtotals;
   
    /**
     * Index 0 is the attribute name and index 1 the child element name; each switch tests only its
     * own index.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("table:group-by-field-number", "subtotal-field");

    public GroupByField(final XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        // Parsed as an unsigned value and stored in a signed long.
                        groupByFieldNumber = parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader subReader) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1:
                        TableFieldElement tableField = new TableFieldElement(reader);
                        subtotals.addItem(tableField);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public GroupByField() {
        initFields();
    }

    private void initFields() {
        subtotals = new ItemList<TableFieldElement>();
    }

    @Override
    public void writeTo(String baseName, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(baseName, elementName, null);
        
        // Written unconditionally, so an element read without this attribute gains one with value
        // 0, formatted by ValueConverter.formatLong.
        writer.setAttribute("table:group-by-field-number", ValueConverter.formatLong(groupByFieldNumber));

        // Subtotals are written with prefix "table" and name "subtotal-field". The finally block
        // disposes a Disposable iterator even if a write fails.
        Iterator<TableFieldElement> iterator = this.subtotals.getIterator();
        try {
            while (iterator.hasNext()) {
                ((TableFieldElement) iterator.next()).writeTo("table", writer, "subtotal-field");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }
}
