/*
 * Holds a value-carrying text element read from an XmlReader: a fixed flag, a name, a data style
 * and several typed office values from attributes, plus the element's character content.
 * initDefaults gives each value an unset marker: -1 for the byte flags, NaN for the number, and
 * the static zero date and time. writeTo emits an attribute only when its field differs from that
 * marker, then the text, then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueElement5 extends XmlElementBase {
    private byte fixedFlag;
    private String name;
    private String dataStyleName;
    private double numericValue;
    private DateTimeValue dateValue = new DateTimeValue();
    private TimeSpan2 timeValue = new TimeSpan2();
    private byte booleanValue;
    private String stringValue;
    private String text;
    /**
     * These are the shared unset markers that writeTo compares against. Instances take them
     * through copyTo into their own dateValue and timeValue objects rather than holding these
     * references.
     */
    public static final DateTimeValue zeroDateTime = DateTimeValue.EMPTY.copy();
    public static final TimeSpan2 zeroTimeSpan = TimeSpan2.EMPTY.copy();
    /**
     * Positions 0 to 7 are the case numbers of the attribute switch in the constructor; inserting
     * a name shifts every later case.
     */
    private static final StringIndexMap valueAttributeNames = new StringIndexMap("text:fixed", "text:name", "style:data-style-name", "office:value", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value");

    public ValueElement5(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (valueAttributeNames.indexOf(attributeName)) {
                    case 0:
                        fixedFlag = parseBooleanByte(value);
                        return true;
                    case 1:
                        name = value;
                        return true;
                    case 2:
                        dataStyleName = value;
                        return true;
                    case 3:
                        numericValue = parseDouble(value);
                        return true;
                    // Parses with the culture from getInvariantCulture and fills the existing
                    // dateValue through copyTo rather than reassigning the field.
                    case 4:
                        (DateTimeValue.parse(value, CultureInfo2.getInvariantCulture(), 16)).copyTo(dateValue);
                        return true;
                    case 5:
                        (parseDuration(value)).copyTo(timeValue);
                        return true;
                    case 6:
                        booleanValue = parseBooleanByte(value);
                        return true;
                    case 7:
                        stringValue = value;
                        return true;
                }
                return false;
            }
        });

        // A self-closing element has no content and no end tag, so the read loop below must not
        // run.
        if (reader.isEmptyElement()) {
            return;
        }

        // Collects the element's text content up to its end tag; child elements are skipped.
        String startName = reader.getLocalName();
        boolean empty = false;
        // After skip, the reader already stands on the following node. The empty flag makes the
        // next pass examine that node instead of calling read, which would step over it, and isEof
        // ends the loop if skip reached the end of input.
        while ((empty && !reader.isEof()) || reader.read()) {
            // A node of type 15 whose local name equals the starting name stops the loop before
            // anything from it is appended.
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), startName)) {
                break;
            }

            empty = false;
            if (reader.getNodeType() == 1) {
                // The lookup has only a default branch, so every child element is passed to skip.
                switch (valueAttributeNames.indexOf(reader.getLocalName())) {
                    default:
                        reader.skip();
                        empty = true;
                        break;
                }
                continue;
            }

            // Values of nodes of types 3, 13 and 14 are appended to text in the order they are
            // read; other node types add nothing.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                text = StringUtil.concat(text, reader.getValue());
            }
        }
    }

    public ValueElement5() {
        initDefaults();
    }

    private void initDefaults() {
        fixedFlag = (byte) (-1 & 255);
        // NaN marks an absent office:value. writeTo tests it with DoubleHelper.isNaN because NaN
        // never compares equal, even to itself.
        numericValue = (double) Double.NaN;
        zeroDateTime.copyTo(dateValue);
        zeroTimeSpan.copyTo(timeValue);
        // Absence is marked by -1, NaN or the zero date and time. A parsed value equal to its
        // marker is therefore treated as absent and is not written back.
        booleanValue = (byte) (-1 & 255);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (fixedFlag != -1) {
            writer.setAttribute("text:fixed", fixedFlag == 1 ? "true" : "false");
        }

        writer.setAttribute("text:name", name);
        if (dataStyleName != null) {
            writer.setAttribute("style:data-style-name", dataStyleName);
        }

        if (!DoubleHelper.isNaN(numericValue)) {
            writer.setAttribute("office:value", ValueConverter.formatDouble(numericValue));
        }

        if (DateTimeValue.notEquals(dateValue, zeroDateTime)) {
            writer.setAttribute("office:date-value", ValueConverter.formatDateTime(dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }

        if (TimeSpan2.notEquals(timeValue, zeroTimeSpan)) {
            writer.setAttribute("office:time-value", formatDuration(timeValue.copy()));
        }

        if (booleanValue != -1) {
            writer.setAttribute("office:boolean-value", booleanValue == 1 ? "true" : "false");
        }

        if (stringValue != null) {
            writer.setAttribute("office:string-value", stringValue);
        }

        // Collected character content is written after all attributes and before the element is
        // closed.
        if (text != null) {
            writer.writeString(text);
        }

        writer.writeEndElement();
    }
}
