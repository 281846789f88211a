/*
 * Holds a sequence field: name, display mode and data style from attributes, plus text gathered
 * from its content. The reader constructor reads the attributes, then, unless the element is
 * empty, runs a read loop over the content that builds text. writeTo writes the attributes and any
 * text back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextSequenceField extends XmlElementBase {
    private String name;
    private int display;
    private String dataStyleName;
    private String text;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "text:name",
            "text:display",
            "style:data-style-name"
    );

    public TextSequenceField(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, (k, v) -> {
            switch (ATTRIBUTE_NAMES.indexOf(k)) {
                case 0:
                    this.name = v;
                    return true;
                case 1:
                    // FormulaMode.indexOfMode turns the display keyword into an int; 0 is the
                    // default and is never written.
                    this.display = FormulaMode.indexOfMode(v);
                    return true;
                case 2:
                    this.dataStyleName = v;
                    return true;
                default:
                    return false;
            }
        });
        // An empty element has no content to read, so text stays null and none is written later.
        if (reader.isEmptyElement()) return;
        // Collect the element's text content up to its end tag, skipping nested elements.
        String endElementNodeName = reader.getName();
        // When set, the next loop test uses the current node instead of calling read(), unless the
        // reader is at end of input.
        boolean advanceReader = false;
        while ((advanceReader && !reader.isEof()) || reader.read()) {
            // The loop stops at a node of type 15 carrying the starting element's name.
            if (reader.getNodeType() == 15 && StringUtil.equals(reader.getName(), endElementNodeName)) break;
            advanceReader = false;
            // Type 1 nodes go to reader.skip() because the switch has only a default case; values
            // of types 3, 13 and 14 are appended to text in reading order, and other types are
            // ignored.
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

    public TextSequenceField() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.display = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        writer.setAttribute("text:name", this.name);
        if (this.display != 0) writer.setAttribute("text:display", FormulaMode.modeName(this.display));
        if (this.dataStyleName != null) writer.setAttribute("style:data-style-name", this.dataStyleName);
        if (this.text != null) writer.setSortKeyText(this.text);
        writer.writeEndElement();
    }
}
