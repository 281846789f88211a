/*
 * Reads and writes an alphabetical index element with four text attributes and two children, an
 * alphabetical-index-source and an index-body. One key map serves both parsers, indices 0 to 3 for
 * attributes and 4 and 5 for children. The protected flag is a three-state byte so writeTo can
 * tell an absent attribute from an explicit value. The two children are written after the
 * attributes, source first.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextIndexElement3 extends XmlElementBase {
    private String styleName;
    private String name;
    /**
     * Set from parseBooleanByte or left at -1; writeTo writes "true" for 1 and "false" for any
     * other value except -1.
     */
    private byte protectedFlag;
    private String protectionKey;
    private AlphabeticalIndex source;
    private BodyContent body;
    private static final StringIndexMap keys = new StringIndexMap("text:style-name", "text:name", "text:protected", "text:protection-key", "alphabetical-index-source", "index-body");

    public TextIndexElement3(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (keys.indexOf(name)) {
                    case 0:
                        styleName = value;
                        break;
                    case 1:
                        // Qualified because the handler parameter named name hides the field.
                        TextIndexElement3.this.name = value;
                        break;
                    case 2:
                        protectedFlag = parseBooleanByte(value);
                        break;
                    case 3:
                        protectionKey = value;
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only indices 4 and 5 are child names; a repeated child replaces the earlier one.
                switch (keys.indexOf(reader.getLocalName())) {
                    case 4:
                        source = new AlphabeticalIndex(reader);
                        break;
                    case 5:
                        body = new BodyContent(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Unlike the reading constructor, this one creates empty source and body objects, so writeTo
     * has both children to write.
     */
    public TextIndexElement3() {
        initDefaults();
        source = new AlphabeticalIndex();
        body = new BodyContent();
    }

    // -1 marks an absent text:protected attribute
    private void initDefaults() {
        protectedFlag = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (styleName != null) {
            writer.setAttribute("text:style-name", styleName);
        }
        // Written with no null check, unlike the style name and protection key.
        writer.setAttribute("text:name", this.name);
        if (protectedFlag != -1) {
            writer.setAttribute("text:protected", protectedFlag == 1 ? "true" : "false");
        }
        if (protectionKey != null) {
            writer.setAttribute("text:protection-key", protectionKey);
        }
        // Children go out after all attributes, source before body, each with the "text" prefix.
        source.writeTo("text", writer, "alphabetical-index-source");
        body.writeTo("text", writer, "index-body");
        writer.endElement();
    }
}
