/*
 * Holds a time field: an optional fixed flag, data style name, time value and time adjustment,
 * plus its text content. The reader constructor reads the attributes, then gathers text up to the
 * element's end tag while skipping child elements. writeTo writes each attribute only when it is
 * set or differs from its default, then writes the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TimeField extends XmlElementBase {
    /**
     * -1 means unset, and then no attribute is written; writeTo writes "true" only for 1 and
     * "false" for any other value.
     */
    private byte fixed;
    private String dataStyleName;
    private String timeValue;
    /**
     * The field keeps this one object; parsed and default durations are put into it through copyTo
     * rather than by reassigning the field.
     */
    private TimeSpan2 timeAdjust = new TimeSpan2();
    private String text;

    public static final TimeSpan2 DEFAULT_TIME_ADJUST = TimeSpan2.ZERO.copy();

    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("text:fixed",
            "style:data-style-name", "text:time-value", "text:time-adjust");

    public TimeField(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String s, String value) {
                switch (ELEMENT_NAMES.indexOf(s)) {
                    case 0: {
                        fixed = parseBooleanByte(value);
                        return true;
                    }
                    case 1: {
                        dataStyleName = value;
                        return true;
                    }
                    case 2: {
                        timeValue = value;
                        return true;
                    }
                    case 3: {
                        parseDuration(value).copyTo(timeAdjust);
                        return true;
                    }
                }

                return false;
            }
        });

        // An empty element has no text, so text stays null and writeTo writes none.
        boolean useReadSubtree = false;
        if (reader.isEmptyElement())
            return;

        String currentNodeName = reader.getLocalName();
        // Collects text content up to the matching end element; child elements are skipped.
        while ((useReadSubtree && !reader.isEof() || reader.read()) &&
                (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), currentNodeName))) {
            // After skip() the flag makes the next loop test check isEof() instead of calling
            // read(), so the node that skip() moved to is examined rather than passed over.
            useReadSubtree = false;
            if (reader.getNodeType() == 1) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        reader.skip();
                        useReadSubtree = true;
                        continue;
                    }
                }
            }

            // Only node types 3, 13 and 14 add to the text; every other node type is passed over.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14)
                continue;

            // Each accepted node's value is appended to what was gathered so far, in document
            // order.
            this.text = StringUtil.append(this.text, reader.getValue());
        }
    }

    public TimeField() {
        initDefaults();
    }

    private void initDefaults() {
        this.fixed = -1;

        DEFAULT_TIME_ADJUST.copyTo(this.timeAdjust);
    }

    @Override
    public void writeTo(String namespacePrefix, CaseConverter.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespacePrefix, localName, null);

        if (this.fixed != -1)
            writer.setAttribute("text:fixed", (int)this.fixed == 1 ? "true" : "false");

        if (this.dataStyleName != null)
            writer.setAttribute("style:data-style-name", this.dataStyleName);

        if (this.timeValue != null)
            writer.setAttribute("text:time-value", this.timeValue);

        // A zero adjustment equals the default and is left out.
        if (TimeSpan2.notEquals(this.timeAdjust, DEFAULT_TIME_ADJUST))
            writer.setAttribute("text:time-adjust", formatDuration(this.timeAdjust.copy()));

        if (this.text != null)
            writer.writeString(this.text);
        
        writer.writeEndElement();
    }


}
