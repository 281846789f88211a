/*
 * Represents an empty element carrying a timestamp: an xml:id, a numeric time, a reference to
 * another timestamp, a date-time value and an offset string. The reader constructor resets the
 * defaults and reads the five attributes, with no child elements. timeString is one DateTimeValue
 * object per instance, and parsing, initDefaults and setTimeString all write into it through
 * copyTo. writeTo emits it only when it differs from the shared defaultTimeString.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Timestamp extends XmlElementBase {
    private String id;
    private long time;
    private String timestampRef;
    private DateTimeValue timeString = new DateTimeValue();
    private String timeOffset;

    /**
     * All instances share this as the source of the initial timeString and as the reference for
     * the skip check in writeTo, so changing it changes both.
     */
    public static final DateTimeValue defaultTimeString = DateTimeValue.DEFAULT_VALUE.copy();

    private static final StringIndexMap attributeNames = new StringIndexMap(
            "xml:id",
            "time",
            "timestampRef",
            "timeString",
            "timeOffset");

    public Timestamp(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        id = value;
                        return true;
                    case 1:
                        // time is held as the long that ValueConverter.parseTime returns, and
                        // writeTo writes it back with formatTime only when nonzero.
                        time = ValueConverter.parseTime(value);
                        return true;
                    case 2:
                        timestampRef = value;
                        return true;
                    case 3:
                        // The value is parsed with the default culture and the argument 16, and
                        // the result goes into the existing field object through copyTo instead of
                        // replacing it.
                        DateTimeValue.parse(value, CultureInfo2.getDefault(), 16).copyTo(timeString);
                        return true;
                    case 4:
                        timeOffset = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public Timestamp() {
        initDefaults();
    }

    private void initDefaults() {
        time = 0;
        defaultTimeString.copyTo(timeString);
        timeOffset = "0";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // xml:id is passed to setAttribute even when id is null.
        writer.setAttribute("xml:id", id);
        if (time != 0)
            writer.setAttribute("time", ValueConverter.formatTime(time));
        if (timestampRef != null)
            writer.setAttribute("timestampRef", timestampRef);
        if (DateTimeValue.notEquals(timeString, defaultTimeString)) {
            // A copy of timeString is handed to the formatter with a fixed pattern.
            writer.setAttribute("timeString", ValueConverter.formatDateTime(timeString.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        if (!"0".equals(timeOffset))
            writer.setAttribute("timeOffset", timeOffset);
        writer.writeEndElement();
    }

    public final String getId() {
        return id;
    }

    public final void setId(String value) {
        id = value;
    }

    public final long getTime() {
        return time;
    }

    public final void setTime(long value) {
        time = value;
    }

    public final String getTimestampRef() {
        return timestampRef;
    }

    public final void setTimestampRef(String value) {
        timestampRef = value;
    }

    public final DateTimeValue getTimeString() {
        return timeString;
    }

    public final void setTimeString(DateTimeValue value) {
        // The given value is put into the existing timeString through copyTo rather than stored,
        // so getTimeString keeps returning the same object.
        value.copyTo(timeString);
    }

    public final String getTimeOffset() {
        return timeOffset;
    }

    public final void setTimeOffset(String value) {
        timeOffset = value;
    }
}
