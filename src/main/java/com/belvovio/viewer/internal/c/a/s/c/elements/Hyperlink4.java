/*
 * Reads an element with an optional "uri" attribute and one extension child, and writes them back.
 * Unlike most elements here, it walks its children by hand: it remembers its own local name and
 * reads until the matching end element. writeTo sets uri only if present, then writes the child if
 * there is one.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Hyperlink4 extends XmlElementBase {

    public Hyperlink4(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case Uri:                      
                        uri = value;
                        return true;
                    default:
                        return false;
                }
            }
        
        });
        // A self-closing element has no children to read, so child stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // The name is kept so that the loop can stop at this element's own end tag rather than a
        // nested one.
        String sourceNs = reader.getLocalName();
        boolean toRead = false;
        // a parsed child has already moved the reader on, so the next read is skipped unless at the end
        while (((toRead && !reader.isEof() || reader.read()) && !(reader.getNodeType() == 15 && StringUtil.equals(reader.getLocalName(), sourceNs)))) {
            toRead = false;
            // Only element-start nodes are handled. Text and other nodes are passed over by the
            // next read.
            if (reader.getNodeType() == 1) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    default:
                        // Every child element, whatever its name, is parsed as an ExtensionList3.
                        // A later child replaces an earlier one.
                        child = new ExtensionList3(reader);
                        toRead = true;
                        break;
                }
            }
        }
    }

    public Hyperlink4() {
        // Starts with an empty extension list, which writeTo writes as the child.
        child = new ExtensionList3();
    }

    @Override
    public void writeTo(String sourceNs, TransitionalUriWriter writer, String targetNs) {
        writer.addRelationship(sourceNs, targetNs, null);
        if (uri != null) {
            writer.setAttribute("uri", uri);
        }
        // child is null only when the reader constructor found no child element.
        if (child != null) {
            // The child is written with empty prefix and name arguments.
            child.writeTo("", writer, "");
        }
        writer.writeEndElement();
    }

    private String uri;
    private ExtensionList3 child;
    private static final StringIndexMap attributeNames = new StringIndexMap("uri");
    private static final int Uri              = 0x00;

}
