/*
 * Reads an element with two attributes (style:num-format kept as raw text and
 * style:num-letter-sync kept as a three-state byte) plus its text content, and writes them back in
 * the same shape. After the attributes, a non-empty element's content is walked to its own end
 * tag: child elements are skipped and text pieces are concatenated. Absent values, meaning null
 * strings or a -1 byte, are omitted on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ListNumberFormatElement extends XmlElementBase {
    private String numFormat;
    /**
     * -1 when absent. On output, 1 becomes "true" and any other value becomes "false".
     */
    private byte letterSync;
    /**
     * Null when no text was read; otherwise every text piece is joined in document order.
     */
    private String textContent;

    private static final com.belvovio.viewer.internal.chart.area.render.StringIndexMap ATTRIBUTE_NAMES
            = new com.belvovio.viewer.internal.chart.area.render.StringIndexMap("style:num-format",
            "style:num-letter-sync");

    public ListNumberFormatElement(final com.belvovio.viewer.internal.xml3.XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        numFormat = value;
                        return true;
                    case 1:
                        letterSync = parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // A self-closing element has no content or end tag to walk, so parsing ends after the
        // attributes.
        if (reader.isEmptyElement()) {
            return;
        }

        // Captured before the loop so that only this element's own end tag ends it.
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
                // The lookup has no matching case, so every child element is skipped with its
                // content, whatever its name.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    default:
                        notDone = true;
                        reader.skip();
                        continue;
                }
            }
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                textContent = StringUtil.concat(textContent, reader.getValue());
            }
        }
    }

    public ListNumberFormatElement() {
        initDefaults();
    }


    /**
     * Only letterSync needs an explicit default; the string fields start null, meaning absent.
     */
    private void initDefaults() {
        letterSync = -1;
    }

    @Override
    public void writeTo(String p, com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter w, String name) {
        w.addRelationship(p, name, null);

        if (numFormat != null) {
            w.setAttribute("style:num-format", numFormat);
        }
        if (letterSync != -1) {
            w.setAttribute("style:num-letter-sync", letterSync == 1 ? "true" : "false");
        }

        if (textContent != null) {
            w.writeString(textContent);
        }

        w.writeEndElement();
    }
}
