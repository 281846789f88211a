/*
 * Holds a variable field with a three-state fixed flag, a data style, a duration and its text
 * content. Both constructors create the duration object before initDefaults, which copies the
 * shared default into it, and parsing then copies any text:duration value into that same object.
 * The reader constructor gathers text with the same read loop as the sequence field, and writeTo
 * omits each attribute still at its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.TimeSpan2;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextVariableElement extends XmlElementBase {
    /**
     * Holds -1 when unset; any other value is written, 1 as true and everything else as false.
     */
    private byte fixed;
    private String dataStyleName;
    private TimeSpan2 duration;
    private String text;

    public static final TimeSpan2 DEFAULT_DURATION = TimeSpan2.EMPTY.copy();

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "text:fixed",
            "style:data-style-name",
            "text:duration"
    );

    public TextVariableElement(XmlReader reader) {
        // Must come before initDefaults, which copies into this object, so the object has to exist
        // first.
        this.duration = new TimeSpan2();
        this.initDefaults();
        this.parseAttributes(reader, (k, v) -> {
            switch (ATTRIBUTE_NAMES.indexOf(k)) {
                case 0:
                    this.fixed = parseBooleanByte(v);
                    return true;
                case 1:
                    this.dataStyleName = v;
                    return true;
                case 2:
                    // The parsed duration is copied into the existing object rather than replacing
                    // it.
                    parseDuration(v).copyTo(this.duration);
                    return true;
                default:
                    return false;
            }
        });
        if (reader.isEmptyElement()) return;
        // Collect the element's text content up to its end tag, skipping nested elements.
        String endElementNodeName = reader.getName();
        boolean advanceReader = false;
        // advanceReader bypasses read() after a skip, the loop ends at a type-15 node with the
        // start name, type 1 nodes are skipped, and values of types 3, 13 and 14 are appended.
        while ((advanceReader && !reader.isEof()) || reader.read()) {
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), endElementNodeName)) break;
            advanceReader = false;
            if (reader.getNodeType() == 1)
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        advanceReader = true;
                        break;
                }
            else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
                this.text = StringUtil.concat(this.text, reader.getValue());
        }
    }

    public TextVariableElement() {
        this.duration = new TimeSpan2();
        this.initDefaults();
    }

    private void initDefaults() {
        // -1 means the "fixed" flag is not set.
        this.fixed = -1;
        DEFAULT_DURATION.copyTo(this.duration);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.fixed != -1) writer.setAttribute("text:fixed", this.fixed == 1 ? "true" : "false");
        if (this.dataStyleName != null) writer.setAttribute("style:data-style-name", this.dataStyleName);
        // Duration is compared by value against the default, and a copy is passed to
        // formatDuration.
        if (TimeSpan2.notEquals(this.duration, DEFAULT_DURATION))
            writer.setAttribute("text:duration", formatDuration(this.duration.copy()));
        if (this.text != null) writer.setSortKeyText(this.text);
        writer.writeEndElement();
    }
}
