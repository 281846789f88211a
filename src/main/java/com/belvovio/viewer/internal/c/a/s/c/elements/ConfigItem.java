/*
 * Reads and writes a config item element: its name and type attributes plus the text inside it.
 * The reading constructor walks the element's own child nodes by hand. It skips every child
 * element and appends text-like nodes to text. writeTo emits the two attributes, then the text
 * when present, then closes the element. The setters let callers build an item without a reader.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ConfigItem extends XmlElementBase {
    private String name;
    /**
     * Type index converted with DataType.parseType on read and DataType.formatType on write. init
     * starts it at 0.
     */
    private int type;
    private String text;
    private static final StringIndexMap ELEMENT_NAMES;

    public ConfigItem(XmlReader reader) {
        this.init();
        this.readAttributes(reader);
        // An empty element has no content to walk, so text stays null and writeTo writes no
        // string.
        if (!reader.isEmptyElement()) {
            String elementName = reader.getName();

            // After a skip the reader already stands on the next node, so it is not read again.
            boolean skipped = false;
            // Each pass reads a new node unless the previous pass skipped. The loop ends at EOF,
            // or at a node of type 15 carrying this element's own name.
            while ((skipped && !reader.isEOF() || reader.read())
                    && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), elementName))) {
                skipped = false;
                if (reader.getNodeType() == 1) {
                    // No name has a case here, so every child element is skipped whole, including
                    // any text nested inside it.
                    switch(ELEMENT_NAMES.indexOf(reader.getName())) {
                        default:
                            reader.skip();
                            skipped = true;
                            continue;
                    }
                }

                // Text from node types 3, 13 and 14 is appended in order, so content split across
                // several nodes ends up as one string.
                if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                    this.text = StringUtil.append(this.text, reader.getValue());
                }
            }
        }

    }

    public ConfigItem() {
        this.init();
    }

    private void init() {
        this.type = 0;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(name, prefix, null);
        writer.setAttribute("config:name", this.name);
        writer.setAttribute("config:type", DataType.formatType(this.type));
        if (this.text != null) {
            writer.writeString(this.text);
        }

        writer.endElement();
    }

    private void readAttributes(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ConfigItem.ELEMENT_NAMES.indexOf(name)) {
                    case 0: {
                        ConfigItem.this.name = value;
                        return true;
                    }
                    case 1: {
                        ConfigItem.this.type = DataType.parseType(value);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public final void setName(String argument) {
        this.name = argument;
    }

    public final void setType(int argument) {
        this.type = argument;
    }

    public final void setText(String argument) {
        this.text = argument;
    }

    static {
        // Holds only attribute names. Index 0 fills name and index 1 fills type in readAttributes.
        ELEMENT_NAMES = new StringIndexMap(new String[]{"config:name", "config:type"});
    }
}
