/*
 * Holds the date-picker settings of a content control: an optional full-date attribute and four
 * optional child elements. The date is kept in a per-instance DateTimeValue that starts as a copy
 * of sharedContext. writeTo compares the date against that baseline and emits the attribute only
 * when the two differ.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DateSettingsElement extends XmlElementBase {
    /**
     * Each instance owns its own value. Parsing writes into it through copyTo instead of replacing
     * the reference.
     */
    private DateTimeValue context;
    private ValueElement14 dateFormatElement;
    private WordValue lidElement;
    private WValElement storeMappedDataAsElement;
    private IntegerValueElement2 calendarElement;

    /**
     * Serves as the default that every new instance copies and as the baseline writeTo compares
     * against. Changing it changes both what new instances start with and which dates get omitted
     * on output.
     */
    public static final DateTimeValue sharedContext = DateTimeValue.EMPTY.copy();

    /**
     * Index 0 is matched against attribute names, and indices 1 through 4 against child local
     * names.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("w:fullDate",
            "dateFormat", "lid", "storeMappedDataAs", "calendar");

    public DateSettingsElement() {
        this.context = new DateTimeValue();
        initContext();
    }


    public DateSettingsElement(final XmlReader reader) {
        this.context = new DateTimeValue();
        initContext();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // The parsed result is copied into context, so the object initContext set
                        // up is the one that ends up holding the date.
                        DateTimeValue parsed = DateTimeValue.parse(value,
                                CultureInfo2.getCulture(), 16);
                        parsed.copyTo(context);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        dateFormatElement = new ValueElement14(reader);
                        break;
                    case 2:
                        lidElement = new WordValue(reader);
                        break;
                    case 3:
                        storeMappedDataAsElement = new WValElement(reader);
                        break;
                    case 4:
                        calendarElement = new IntegerValueElement2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Copies the baseline into the already-allocated context, so each constructor must create the
     * object before calling this.
     */
    private void initContext() {
        sharedContext.copyTo(this.context);
    }

    @Override
    public void writeTo(final String elementPrefix, final TransitionalUriWriter writer,
                        final String elementName) {
        writer.addRelationship(elementPrefix, elementName, null);

        // A parsed date that equals sharedContext is not written, so on output it is
        // indistinguishable from a missing attribute.
        if (DateTimeValue.notEquals(this.context, sharedContext)) {
            writer.setAttribute("w:fullDate", ValueConverter.formatDate(
                    this.context.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        // Each child is written only if it was present in the input, and always in this fixed
        // order rather than the order it was read.
        if (dateFormatElement != null) {
            dateFormatElement.writeTo("w", writer, "dateFormat");
        }
        if (lidElement != null) {
            lidElement.writeTo("w", writer, "lid");
        }
        if (storeMappedDataAsElement != null) {
            storeMappedDataAsElement.writeTo("w", writer,
                    "storeMappedDataAs");
        }
        if (calendarElement != null) {
            calendarElement.writeTo("w", writer, "calendar");
        }

        writer.endElement();
    }
}
