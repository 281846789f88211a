/*
 * Holds a typed value as a set of optional attributes (number, currency, date, duration, boolean,
 * string) with no child content. Each field starts at a sentinel default in initFields, the
 * reading constructor overwrites those that appear as attributes, and writeTo emits only the
 * fields that differ from their sentinel.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OfficeValue extends XmlElementBase {
    /**
     * NaN marks a missing numeric value, since any real number, including 0, is a valid value.
     */
    private double value;
    private String currency;
    /**
     * Date and duration are mutable holders: parsing and defaults copy into these instances rather
     * than replacing them.
     */
    private DateTimeValue dateValue = new DateTimeValue();
    private TimeSpan2 timeValue = new TimeSpan2();
    /**
     * Tri-state flag where -1 means unset, 1 means true, and any other value is written as false.
     */
    private byte booleanValue;
    private String stringValue;
    /**
     * Shared defaults that initFields copies into each instance and that writeTo compares against
     * to decide what to leave out.
     */
    public static final DateTimeValue defaultDateValue = DateTimeValue.DEFAULT_DATE.getValue();
    public static final TimeSpan2 defaultTimeValue = TimeSpan2.ZERO_TIME.getValue();
    private static final StringIndexMap attrNames = new StringIndexMap("office:value", "office:currency", "office:date-value", "office:time-value",
            "office:boolean-value", "office:string-value");

    public OfficeValue(XmlReader reader) {
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0:
                        OfficeValue.this.value = parseDouble(value);
                        return true;
                    case 1:
                        currency = value;
                        return true;
                    case 2:
                        // Parses with the invariant culture, so the date does not depend on the
                        // host locale.
                        DateTimeValue.parse(value, CultureInfo2.invariant(), 16).copyTo(dateValue);
                        return true;
                    case 3:
                        parseDuration(value).copyTo(timeValue);
                        return true;
                    case 4:
                        booleanValue = parseBooleanByte(value);
                        return true;
                    case 5:
                        stringValue = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Called after the attributes, as the element has no child content to collect.
        parseEmpty(reader);
    }


    public OfficeValue() {
        initFields();
    }

    private void initFields() {
        this.value = Double.NaN;
        defaultDateValue.copyTo(dateValue);
        defaultTimeValue.copyTo(timeValue);
        this.booleanValue = -1;
    }

    /**
     * Write data of element to xml stream.
     *
     * @param prefix Prefix.
     * @param writer Writer.
     * @param name   Name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (!DoubleHelper.isNaN(this.value)) {
            writer.setAttribute("office:value", ValueConverter.formatDouble(this.value));
        }
        if (currency != null) {
            writer.setAttribute("office:currency", this.currency);
        }
        // The date is written only when it differs from defaultDateValue, using the fixed pattern
        // given below.
        if (DateTimeValue.isNotDefault(dateValue, defaultDateValue)) {
            writer.setAttribute("office:date-value", ValueConverter.formatDate(dateValue.getValue(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        if (TimeSpan2.isNotDefault(timeValue, defaultTimeValue)) {
            writer.setAttribute("office:time-value", formatDuration(timeValue.getValue()));
        }
        // For example, a stored 1 writes "true", 0 writes "false", and -1 writes nothing.
        if (this.booleanValue != -1) {
            writer.setAttribute("office:boolean-value", (this.booleanValue == 1) ? "true" : "false");
        }
        if (this.stringValue != null) {
            writer.setAttribute("office:string-value", this.stringValue);
        }
        writer.endElement();
    }
}
