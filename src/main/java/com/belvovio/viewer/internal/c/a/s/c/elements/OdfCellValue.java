/*
 * Models a cell value element with an optional formula, typed value attributes and text content,
 * parsed from XML and written back. Every field starts at a sentinel set in resetDefaults (null,
 * 0, NaN, -1 or the shared default date and time), and writeTo emits an attribute only when its
 * field differs from that sentinel. The reading constructor fills attributes first, then walks the
 * element's content up to its end tag, skipping child elements and concatenating text nodes into
 * text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OdfCellValue extends XmlElementBase {

    private String formula;
    private int valueType;
    private double value;
    private String currency;
    /**
     * Date and time are mutable holders filled in place with copyTo, so they are created here and
     * never replaced.
     */
    private DateTimeValue dateValue = new DateTimeValue();
    private TimeSpan2 timeValue = new TimeSpan2();
    private byte booleanValue;
    private String stringValue;
    private int display;
    private String dataStyleName;
    private String text;

    /**
     * Shared sentinels that resetDefaults copies into each instance; writeTo compares against them
     * to decide whether a date or time was set.
     */
    public static final DateTimeValue DEFAULT_DATE = DateTimeValue.EMPTY.getValue();
    public static final TimeSpan2 DEFAULT_TIME = TimeSpan2.EMPTY.getValue();

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "text:formula",
            "office:value-type",
            "office:value",
            "office:currency",
            "office:date-value",
            "office:time-value",
            "office:boolean-value",
            "office:string-value",
            "text:display",
            "style:data-style-name");

    public OdfCellValue(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        formula = value;
                        return true;

                    case 1:
                        valueType = DataType3.parse(value);
                        return true;

                    case 2:
                        // Stored as a double; NaN from resetDefaults marks a cell without this
                        // attribute.
                        OdfCellValue.this.value = parseDouble(value);
                        return true;

                    case 3:
                        currency = value;
                        return true;

                    case 4:
                        // The parsed date is copied into the existing holder instead of replacing
                        // the field, so the field stays the object created at construction.
                        DateTimeValue
                                .parse(value, CultureInfo2.getInvariant(), 16)
                                .copyTo(OdfCellValue.this.dateValue);
                        return true;

                    case 5:
                        parseDuration(value).copyTo(OdfCellValue.this.timeValue);
                        return true;

                    case 6:
                        booleanValue = parseBooleanByte(value);
                        return true;

                    case 7:
                        stringValue = value;
                        return true;

                    // FormulaMode.indexOfMode turns the mode name into an int; 0 is the default
                    // and is not written back.
                    case 8:
                        display = FormulaMode.indexOfMode(value);
                        return true;

                    case 9:
                        dataStyleName = value;
                        return true;

                    default:
                        return false;
                }
            }
        });

        // A self-closing element has no content to read, so text stays null and no end tag is
        // sought.
        if (reader.isEmpty()) {
            return;
        }

        // The starting element's name is kept to recognise its own end node, since nested children
        // may share the reader.
        String elementName = reader.getName();
        boolean flag = false;
        // Read up to the matching end element: child elements are skipped, text nodes are collected
        while ((flag && !reader.isEndOfElement() || reader.hasNext())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), elementName))) {
            // flag is true only for the pass right after skip(); then the loop condition
            // short-circuits before reader.hasNext(), so the node where skip() left the reader is
            // examined instead of being stepped over.
            flag = false;

            // Every node of this type is skipped whole, since the switch has only a default
            // branch.
            if (reader.getNodeType() == 1) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        flag = true;
                        continue;
                }
            }
            // Text from each of these three node types is concatenated in reading order into text.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13
                    || reader.getNodeType() == 14) {
                text = StringUtil.append(text, reader.getText());
            }
        }
    }


    public OdfCellValue() {
        resetDefaults();
    }

    private void resetDefaults() {
        valueType = 0;
        value = Double.NaN;
        DEFAULT_DATE.copyTo(dateValue);
        DEFAULT_TIME.copyTo(timeValue);
        // -1 means no boolean attribute was read; writeTo writes "true" only for 1, and "false"
        // for any other value except -1.
        booleanValue = (byte) -1;
        display = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (formula != null) {
            writer.setAttribute("text:formula", formula);
        }
        if (valueType != 0) {
            writer.setAttribute("office:value-type", DataType3.format(valueType));
        }
        // Checking for NaN instead of 0 lets a real value of 0 still be written.
        if (!DoubleHelper.isNaN(value)) {
            writer.setAttribute("office:value", ValueConverter.formatDouble(value));
        }
        if (currency != null) {
            writer.setAttribute("office:currency", currency);
        }
        if (DateTimeValue.isNotEqual(dateValue, DEFAULT_DATE)) {
            writer.setAttribute("office:date-value", ValueConverter.formatDateTime(dateValue.getValue(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        if (TimeSpan2.isNotEqual(timeValue, DEFAULT_TIME)) {
            writer.setAttribute("office:time-value", formatDuration(timeValue.getValue()));
        }
        if (booleanValue != (byte) -1) {
            writer.setAttribute("office:boolean-value", booleanValue == 1 ? "true" : "false");
        }
        if (stringValue != null) {
            writer.setAttribute("office:string-value", stringValue);
        }
        if (display != 0) {
            writer.setAttribute("text:display", FormulaMode.modeName(display));
        }
        if (dataStyleName != null) {
            writer.setAttribute("style:data-style-name", dataStyleName);
        }
        // The collected text is written as content after all attributes, before the end tag.
        if (text != null) {
            writer.writeText(text);
        }
        writer.endElement();
    }
}
