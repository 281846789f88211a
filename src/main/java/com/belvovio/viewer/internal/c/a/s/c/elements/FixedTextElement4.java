/*
 * Reads an element whose only recognized attribute is text:fixed and whose content is text, and
 * writes it back in the same shape. The constructor handles attributes first; then, for a
 * non-empty element, it walks the content up to its own end tag, skipping child elements and
 * concatenating text. The fixed flag has three states: -1 means absent and suppresses the
 * attribute on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FixedTextElement4 extends XmlElementBase {
    /**
     * -1 when the attribute was absent. On output, 1 becomes "true" and any other value becomes
     * "false".
     */
    private byte fixed;
    /**
     * Null when no text was read; otherwise every text piece is joined in document order.
     */
    private String text;

    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap FIXED_NAME
            = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap("text:fixed");

    public FixedTextElement4(final com.belvovio.viewer.internal.xml3.XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (FIXED_NAME.indexOf(name)) {
                    case 0:
                        fixed = parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A self-closing element has no content or end tag to look for, so the attributes are
        // everything there is.
        if (reader.isEmptyElement()) {
            return;
        }

        // Captured before the loop so that the loop stops at this element's own end tag and not at
        // an end node with a different name.
        String name = reader.getName();
        boolean notDone = false;

        // Collect the text content up to the closing tag; child elements are skipped,
        // and after a skip the reader already stands on the next node.
        while ((notDone && !reader.isEof()) || reader.read()) {
            notDone = false;

            if (reader.getNodeType() == 15) {
                if (StringUtil.equals(reader.getName(), name)) {
                    break;
                }
            }
            if (reader.getNodeType() == 1) {
                // No name has a case here, so every child element falls to default and is skipped
                // along with its content.
                switch (FIXED_NAME.indexOf(reader.getName())) {
                    default:
                        notDone = true;
                        reader.skip();
                        continue;
                }
            }
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                text = StringUtil.concat(text, reader.getValue());
            }
        }
    }

    public FixedTextElement4() {
        initDefaults();
    }

    /**
     * Only fixed needs an explicit default; text starts null, meaning no content.
     */
    private void initDefaults() {
        fixed = -1;
    }

    @Override
    public void writeTo(String p, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter w, String name) {
        w.addRelationship(p, name, null);

        if (fixed != -1) {
            w.setAttribute("text:fixed", fixed == 1 ? "true" : "false");
        }

        if (text != null) {
            w.writeString(text);
        }

        w.writeEndElement();
    }
}
