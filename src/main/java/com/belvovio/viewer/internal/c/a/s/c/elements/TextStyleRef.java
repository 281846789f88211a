/*
 * Holds a text span's style name and its text content, read from one element and written back with
 * the text escaped. The reading constructor takes the style attribute and then walks the element's
 * nodes up to its end tag. Child elements are skipped, and text nodes are joined into one string.
 * writeTo emits the style attribute if it is set and the text if there is any.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.util.StringSwitchMap;
import com.belvovio.viewer.internal.c.a.s.c.xml.XmlOutputWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlInputReader;

public class TextStyleRef extends XmlElementBase {
    private String styleName;
    private String text;

    /**
     * The only name, matched against attributes; child elements are never looked up here.
     */
    private static final StringSwitchMap attributeNames = new StringSwitchMap("text:style-name");

    public TextStyleRef(XmlInputReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no content and no end tag to stop the loop below.
        if (reader.isEmptyElement()) {
            return;
        }

        // Only an end node with this name ends the loop.
        String startName = reader.getName();
        boolean skipped = false;

        // after a skipped child the reader already stands on the next node, so it is not advanced again
        while ((skipped && !reader.atEnd() || reader.hasMore())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getName(), startName))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped and
                // nothing inside it is kept.
                switch (attributeNames.indexOf(reader.getName())) {
                    default:
                        reader.skipElement();
                        skipped = true;
                }
            } else if ((reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)) {
                // Successive text nodes are joined, so text on both sides of a skipped child ends
                // up adjacent in one string.
                text = StringUtil.concat(text, reader.getValue());
            }
        }

    }

    public TextStyleRef() {
    }

    @Override
    public void writeTo(String prefix, XmlOutputWriter writer, String uri) {
        // The style name is optional, and the text is written only when some was collected.
        writer.addRelationship(prefix, uri, null);

        if (this.styleName != null) {
            writer.setAttribute("text:style-name", this.styleName);
        }

        if (this.text != null) {
            // The collected text is escaped before it is passed to writeRaw.
            writer.writeRaw(escapeText(this.text));
        }

        writer.endElement();
    }

    /**
     * Has no null check; writeTo calls it only after checking that text is not null. "&" is
     * replaced first, so the entities added for "<" and ">" are not escaped a second time.
     */
    private static String escapeText(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
