/*
 * Holds a filter's blank flag, its calendar type code, and two ordered child lists. One list holds
 * string values read from "filter" children, the other date/time filters read from "dateGroupItem"
 * children. The reading constructor takes the attributes first and the children second. writeTo
 * writes the attributes that differ from their defaults, then all filter items, then all date
 * group items, each under the ssml prefix, before closing the element. Output is therefore grouped
 * by kind, not by the order the children appeared in the input.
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

public class FilterCriteria2 extends XmlElementBase {
    public FilterCriteria2(XmlReader reader) {
        initFields();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeKeys.indexOf(name)) {
                    case 0:
                        blank = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        calendarType = CalendarType2.indexOf(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Child names are looked up in the same attributeKeys map as the attributes, so
                // only indices 2 and 3, "filter" and "dateGroupItem", are accepted here. A name at
                // index 0 or 1 falls to default and returns false.
                switch (attributeKeys.indexOf(reader.readName())) {
                    case 2:
                        StringValueElement stringValue = new StringValueElement(reader);
                        filters.addItem(stringValue);
                        break;
                    case 3:
                        DateTimeFilter dateTimeFilter = new DateTimeFilter(reader);
                        dateGroupItems.addItem(dateTimeFilter);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FilterCriteria2() {
        initFields();
    }

    /**
     * Both constructors run initFields, so the lists are never null and an element with no
     * children simply writes no items.
     */
    private void initFields() {
        blank = false;
        calendarType = defaultCalendarType;
        filters = new ItemList<StringValueElement>();
        dateGroupItems = new ItemList<DateTimeFilter>();
    }

    private boolean blank;
    private int calendarType;
    public static final int defaultCalendarType;
    private ItemList<StringValueElement> filters;
    private ItemList<DateTimeFilter> dateGroupItems;

    static {
        // Set in a static block from the "none" code; writeTo leaves calendarType out whenever it
        // still equals this value.
        defaultCalendarType = CalendarType2.indexOf("none");
    }

    private static final StringIndexMap attributeKeys = new StringIndexMap("blank", "calendarType", "filter",
            "dateGroupItem");

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // blank is written only when true, so the written value is always "1"; false is expressed
        // by leaving the attribute out.
        if (blank)
            writer.setAttribute("blank", blank ? "1" : "0");

        if (calendarType != defaultCalendarType)
            writer.setAttribute("calendarType", CalendarType2.nameOf(calendarType));

        StringValueElement item = null;
        Iterator<StringValueElement> values = filters.iterator();
        try {
            while (values.hasNext()) {
                item = values.next();
                item.writeTo("ssml", writer, "filter");
            }
        } finally {
            // Each iterator is disposed in its own finally block when it implements Disposable,
            // even if writing an item throws.
            if (TypeUtil.isAssignable(values, Disposable.class))
                Disposable.class.cast(values).dispose();
        }
        DateTimeFilter value = null;
        Iterator<DateTimeFilter> values1 = dateGroupItems.iterator();
        try {
            while (values1.hasNext()) {
                value = values1.next();
                value.writeTo("ssml", writer, "dateGroupItem");
            }
        } finally {
            if (TypeUtil.isAssignable(values1, Disposable.class))
                Disposable.class.cast(values1).dispose();
        }
        writer.endElement();
    }
}
