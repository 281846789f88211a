/*
 * Reads and writes a date text field with a fixed flag, a data style name, a date value and
 * collected text content. The reader constructor resets defaults, parses the three attributes,
 * then walks the element body appending text nodes. writeTo emits each attribute only when it
 * differs from its unset state, then writes the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextDateField extends XmlElementBase {
    /**
     * Three states: -1 means unset, otherwise it holds the byte from parseBooleanByte; writeTo
     * writes "true" only for 1, so any other set value goes out as "false".
     */
    private byte fixed;
    private String dataStyleName;
    /**
     * Filled through copyTo, both in resetDefaults and from the parsed attribute, instead of by
     * reassigning the field.
     */
    private DateTimeValue dateValue = new DateTimeValue();
    private String text;
    public static final DateTimeValue defaultDate;
    private static final StringIndexMap attributeKeys;

    public TextDateField(XmlReader reader) {
        this.resetDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch(TextDateField.attributeKeys.indexOf(name)) {
                    case 0:
                        TextDateField.this.fixed = XmlElementBase.parseBooleanByte(value);
                        return true;
                    case 1:
                        TextDateField.this.dataStyleName = value;
                        return true;
                    case 2:
                        // The attribute text is parsed with the invariant culture and the result
                        // is copied into the existing dateValue object.
                        DateTimeValue.parse(value, CultureInfo2.getInvariant(), 16).copyTo(TextDateField.this.dateValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        if(!reader.isEmpty()) {
            String parentName = reader.getName();
            boolean isRead = false;

            // Collect text content until the closing tag of this element; child elements are skipped.
            readLoop:
            while(true) {
                while(true) {
                    // After a skip sets isRead, hasNext is not called unless the reader reports
                    // isEnd, so the node the skip landed on is examined next; in every other pass
                    // the loop ends once hasNext returns false.
                    while((!isRead || reader.isEnd()) && !reader.hasNext()) {
                        break readLoop;
                    }

                    isRead = false;
                    if(reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), parentName)) {
                        break readLoop;
                    }

                    if(reader.getNodeType() == 1) {
                        switch(attributeKeys.indexOf(reader.getName())) {
                            default:
                                reader.skip();
                                isRead = true;
                        }
                    } else if(reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                        // Text from node types 3, 13 and 14 is joined in order with
                        // StringUtil.append onto whatever text already holds, starting from null.
                        this.text = StringUtil.append(this.text, reader.getValue());
                    }
                }
            }
        }

    }

    public TextDateField() {
        this.resetDefaults();
    }

    private void resetDefaults() {
        this.fixed = -1;
        defaultDate.copyTo(this.dateValue);
    }

    @Override
    public void writeTo(String nsPrefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(nsPrefix, name, null);
        if(this.fixed != -1) {
            writer.setAttribute("text:fixed", this.fixed == 1?"true":"false");
        }

        if(this.dataStyleName != null) {
            writer.setAttribute("style:data-style-name", this.dataStyleName);
        }

        if(DateTimeValue.isDifferent(this.dateValue, defaultDate)) {
            // A date equal to defaultDate counts as unset and is omitted; otherwise a duplicate is
            // formatted, so the formatter never receives the field's own object.
            writer.setAttribute("text:date-value", ValueConverter.format(this.dateValue.duplicate(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }

        if(this.text != null) {
            // Collected text goes out escaped through writeString after all attributes have been
            // set.
            writer.writeString(this.text);
        }

        writer.endElement();
    }

    static {
        defaultDate = DateTimeValue.DEFAULT.duplicate();
        attributeKeys = new StringIndexMap(new String[]{"text:fixed", "style:data-style-name", "text:date-value"});
    }
}
