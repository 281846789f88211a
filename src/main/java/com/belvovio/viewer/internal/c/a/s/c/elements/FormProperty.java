/*
 * Models one form property: a name, a value type and a set of optional typed values (number,
 * currency, date, time, boolean and string) that are read from XML attributes and written back.
 * initDefaults gives each optional value an unset marker: NaN, the NULL_DATE or NULL_TIME copy,
 * -1, or null. writeTo emits an optional attribute only when its value differs from that marker.
 * The property name and value type are written in every case.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FormProperty extends XmlElementBase
{
    private String formPropertyName;
    private int valueType;
    private double value;
    private String currency;
    /**
     * This object belongs to the instance. Parsing and initDefaults copy into it instead of
     * replacing it, so each constructor creates it before initDefaults runs.
     */
    private DateTimeValue dateValue;
    private TimeSpan2 timeValue;
    private byte booleanValue;
    private String stringValue;
    /**
     * NULL_DATE and NULL_TIME are copies of the EMPTY values and serve as the "not set" markers.
     * They are compared with notEquals, not by reference.
     */
    public static final DateTimeValue NULL_DATE;
    public static final TimeSpan2 NULL_TIME;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public FormProperty(final XmlReader reader) {
        this.dateValue = new DateTimeValue();
        this.timeValue = new TimeSpan2();
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String attrNs, final String text) {
                // The index follows the order of ATTRIBUTE_NAMES. For example, "office:currency"
                // is 3 and "office:boolean-value" is 6. Unknown names return false.
                switch (FormProperty.ATTRIBUTE_NAMES.indexOf(attrNs)) {
                    case 0: {
                        FormProperty.this.formPropertyName = text;
                        return true;
                    }
                    case 1: {
                        FormProperty.this.valueType = DataType2.parse(text);
                        return true;
                    }
                    case 2: {
                        FormProperty.this.value = XmlElementBase.parseDouble(text);
                        return true;
                    }
                    case 3: {
                        FormProperty.this.currency = text;
                        return true;
                    }
                    case 4: {
                        // The parsed date is copied into the existing dateValue object, so the
                        // instance keeps its own object.
                        DateTimeValue.parse(text, CultureInfo2.getCulture(), 16).copyTo(FormProperty.this.dateValue);
                        return true;
                    }
                    case 5: {
                        XmlElementBase.parseDuration(text).copyTo(FormProperty.this.timeValue);
                        return true;
                    }
                    case 6: {
                        FormProperty.this.booleanValue = XmlElementBase.parseBooleanByte(text);
                        return true;
                    }
                    case 7: {
                        FormProperty.this.stringValue = text;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // After the attributes, parseEmpty is called with no child handler, so no child elements
        // become members.
        this.parseEmpty(reader);
    }
    
    public FormProperty() {
        this.dateValue = new DateTimeValue();
        this.timeValue = new TimeSpan2();
        this.initDefaults();
    }
    
    private void initDefaults() {
        // With these defaults a fresh instance writes only the property name and value type: the
        // value is NaN, and the date and time equal the null markers.
        this.valueType = 0;
        this.value = Double.NaN;
        FormProperty.NULL_DATE.copyTo(this.dateValue);
        FormProperty.NULL_TIME.copyTo(this.timeValue);
        // -1 means the boolean value is not set
        this.booleanValue = -1;
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        writer.setAttribute("form:property-name", this.formPropertyName);
        writer.setAttribute("office:value-type", DataType2.format(this.valueType));
        if (!DoubleHelper.isNaN(this.value)) {
            writer.setAttribute("office:value", ValueConverter.formatDouble(this.value));
        }
        if (this.currency != null) {
            writer.setAttribute("office:currency", this.currency);
        }
        // The date is written only when it differs from NULL_DATE, so a parsed date equal to the
        // marker is dropped on output.
        if (DateTimeValue.notEquals(this.dateValue, FormProperty.NULL_DATE)) {
            writer.setAttribute("office:date-value", ValueConverter.formatDate(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        if (TimeSpan2.notEquals(this.timeValue, FormProperty.NULL_TIME)) {
            writer.setAttribute("office:time-value", XmlElementBase.formatDuration(this.timeValue.copy()));
        }
        if (this.booleanValue != -1) {
            // A byte of 1 is written as "true". Any other value except the -1 unset marker is
            // written as "false".
            writer.setAttribute("office:boolean-value", (this.booleanValue == 1) ? "true" : "false");
        }
        if (this.stringValue != null) {
            writer.setAttribute("office:string-value", this.stringValue);
        }
        writer.writeEndElement();
    }
    
    static {
        NULL_DATE = DateTimeValue.EMPTY.copy();
        NULL_TIME = TimeSpan2.EMPTY.copy();
        ATTRIBUTE_NAMES = new StringIndexMap("form:property-name", "office:value-type", "office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value");
    }
}
