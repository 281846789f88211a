/*
 * Reads a text section element: style name, name, a three-state protected flag and a protection
 * key as attributes, plus two optional children, a table-of-content source and an index body.
 * writeTo writes the attributes, then each child that is present under the "text" prefix, source
 * first. The parsing constructor leaves a missing child null, while the no-arg constructor creates
 * both children empty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextSection extends XmlElementBase
{
    private String styleName;
    private String name;
    private byte protectedFlag;
    private String protectionKey;
    private IndexElement tocSource;
    private BodyContent indexBody;

    /**
     * Indices 0–3 are attribute names and 4–5 are child local names, matching the case labels in
     * the two handlers.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
            "text:style-name",
            "text:name",
            "text:protected",
            "text:protection-key",
            "table-of-content-source",
            "index-body");

    public TextSection(final XmlReader reader)
    {
        super();
        reset();

        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        styleName = value;
                        return true;
                    case 1:
                        // The qualified form is needed because the handler's name parameter hides
                        // the field.
                        TextSection.this.name = value;
                        return true;
                    case 2:
                        // Stored as a byte. writeTo treats 1 as true, -1 as unset and any other
                        // value as false.
                        protectedFlag = parseBooleanByte(value);
                        return true;
                    case 3:
                        protectionKey = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader childReader)
            {
                switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 4:
                        tocSource = new IndexElement(reader);
                        break;
                    case 5:
                        indexBody = new BodyContent(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TextSection()
    {
        super();
        reset();

        // writeTo leaves out a missing child, so this constructor creates both empty ones to give
        // a new section its two children.
        this.tocSource = new IndexElement();
        this.indexBody = new BodyContent();
    }

    /**
     * Only protectedFlag is reset. The children are left as each constructor sets them, so the
     * parsing constructor keeps a child null when it is missing.
     */
    private void reset()
    {
        // -1 means the attribute is not set
        protectedFlag = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);

        if (styleName != null) writer.setAttribute("text:style-name", styleName);
        // text:name is written unconditionally, unlike the other attributes, even when no name was
        // read.
        writer.setAttribute("text:name", this.name);
        // For example, 1 gives "true", 0 gives "false", and -1 leaves the attribute out.
        if (protectedFlag != -1)
            writer.setAttribute("text:protected",
                    (protectedFlag == 1 ? "true" : "false"));
        if (protectionKey != null)
            writer.setAttribute("text:protection-key", protectionKey);

        // The source is written before the body whatever their order in the input.
        if (this.tocSource != null)
            this.tocSource.writeTo("text", writer, "table-of-content-source");
        if (this.indexBody != null)
            this.indexBody.writeTo("text", writer, "index-body");

        writer.writeEndElement();
    }
}
