/*
 * Reads a time field element with optional text:fixed, data-style name and time-value attributes
 * plus its accumulated text content, and writes them back. The time is held in one mutable
 * DateTimeValue: initDefaults copies DEFAULT_TIME_VALUE into it, parsing copies the parsed value
 * over it, and writeTo emits the attribute only when it differs from that default. Content reading
 * appends text-like nodes and skips every child element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TimeField2 extends XmlElementBase {
    public TimeField2(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        fixed = parseBooleanByte(value);
                        return true;
                    case 1:
                        dataStyleName = value;
                        return true;
                    case 2:
                        // The result is copied into the existing timeValue rather than replacing
                        // the field, so the object created by the field initializer stays the one
                        // writeTo reads.
                        DateTimeValue.parse(value, CultureInfo2.getInvariant(), 16).copyTo(timeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        if (reader.isEmpty())
            return;
        String startName = reader.getName();
        // While skipping is true and the reader is not complete, hasNext() is short-circuited, so
        // the node left current by reader.skip() is examined next.
        boolean skipping = false;
        // Collect text content until the end tag of this element; child elements are skipped.
        while ((skipping && !reader.isComplete()) || reader.hasNext()) {
            skipping = false;
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), startName))
                break;
            if (reader.getNodeType() == 1) {
                // Only a default branch exists, so every child element is skipped regardless of
                // name.
                switch (ATTRIBUTE_KEYS.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        skipping = true;
                        break;
                }
            } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                text = StringUtil.append(text, reader.getText());
            }
        }
    }

    public TimeField2() {
        initDefaults();
    }

    private void initDefaults() {
        fixed = -1;
        // Relies on the timeValue field initializer having already run, which Java guarantees
        // before the constructor body calls this.
        DEFAULT_TIME_VALUE.copyTo(timeValue);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (fixed != -1)
            writer.setAttribute("text:fixed", fixed == 1 ? "true" : "false");
        if (dataStyleName != null)
            writer.setAttribute("style:data-style-name", dataStyleName);
        // A time-value equal to the default, whether parsed or never set, is not written.
        if (DateTimeValue.differs(timeValue, DEFAULT_TIME_VALUE))
            writer.setAttribute("text:time-value", ValueConverter.formatDateTime(timeValue.getValue(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        if (text != null) {
            writer.writeText(text);
        }
        writer.endElement();
    }

    private byte fixed;

    private String dataStyleName;

    private DateTimeValue timeValue = new DateTimeValue();

    public static final DateTimeValue DEFAULT_TIME_VALUE = DateTimeValue.DEFAULT.getValue();
    private String text;

    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("text:fixed", "style:data-style-name",
            "text:time-value");
}
