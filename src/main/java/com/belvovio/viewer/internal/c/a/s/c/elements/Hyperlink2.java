/*
 * Reads and writes a hyperlink element with href, type and script-language attributes plus text
 * content. The reader constructor takes the attributes first, then gathers text until the matching
 * end tag. writeTo writes only the attributes that are set or differ from their defaults, followed
 * by the gathered text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Hyperlink2 extends ElementBase {
    private String href;
    private int type;
    private String scriptLanguage;
    private String text;

    /**
     * The default type; writeTo omits xlink:type while type still equals it.
     */
    public static final int TYPE_SIMPLE = SimpleKindCodec.indexOfName("simple");

    public Hyperlink2(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        href = value;
                        break;
                    }
                    case 1: {
                        // Stored as the codec index and turned back into a name by
                        // SimpleKindCodec.nameAt when written.
                        type = SimpleKindCodec.indexOfName(value);
                        break;
                    }
                    case 2: {
                        scriptLanguage = value;
                        break;
                    }

                    default:
                        return false;
                }

                return true;
            }
        });

        // A self-closing element has no content and no end tag, so reading on would run past it.
        if (reader.isEmptyElement()) {
            return;
        }
        String startName = reader.getLocalName();
        // Set after reader.skip(), which has already moved past the child. The next loop test must
        // then not call read() again, or one node would be lost.
        boolean skipBeforeRead = false;
        // Node types: 1 = element, 3 = text, 13 = whitespace, 14 = significant whitespace, 15 = end element
        while (((skipBeforeRead && !reader.isEof()) || reader.read())
                && (reader.getNodeType() != 15 || !StringUtil.equals(reader.getLocalName(), startName))) {
            skipBeforeRead = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whole
                // and only the text around it is kept.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {

                    default:
                        reader.skip();
                        skipBeforeRead = true;
                        continue;
                }
            }
            // Only text and whitespace node values are collected; all other node types are passed
            // over.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }
            // Pieces are joined in document order, so text split around a skipped child comes back
            // as one string.
            text = StringUtil.append(text, reader.getValue());
        }
    }

    public Hyperlink2() {
        initFields();
    }

    private void initFields() {
        this.type = TYPE_SIMPLE;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String nodeName) {
        writer.addRelationship(prefix, nodeName, null);
        if (href != null) {
            writer.setAttribute("xlink:href", href);
        }
        if (type != TYPE_SIMPLE) {
            writer.setAttribute("xlink:type", SimpleKindCodec.nameAt(type));
        }
        if (scriptLanguage != null) {
            writer.setAttribute("script:language", scriptLanguage);
        }
        if (text != null) {
            writer.writeString(text);
        }
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("xlink:href", "xlink:type", "script:language");
}
