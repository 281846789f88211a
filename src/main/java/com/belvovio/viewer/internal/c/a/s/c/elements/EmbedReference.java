/*
 * Reads an element with the attributes r:embed, name and builtIn and no child handler, then writes
 * it back. Before writing, writeTo declares the r prefix for the relationships namespace if the
 * writer cannot resolve that URI yet. reset runs before parsing, so name defaults to "" and
 * builtIn to false when those attributes are missing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EmbedReference extends XmlElementBase
{
    private String embed;
    private String name;
    private boolean builtIn;

    /**
     * Names are matched as written, including the "r:" prefix on the first one.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
            "r:embed",
            "name",
            "builtIn");

    public EmbedReference(final XmlReader reader)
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
                        embed = value;
                        return true;
                    case 1:
                        // The qualified form is needed because the handler's name parameter hides
                        // the field.
                        EmbedReference.this.name = value;
                        return true;
                    case 2:
                        builtIn = ValueConverter.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        // parseEmpty takes the place of parseChildren here, so no child element is turned into an
        // object.
        parseEmpty(reader);
    }

    public EmbedReference()
    {
        super();
        reset();
    }

    /**
     * embed is not reset, so it stays null on a new object until it is parsed or set.
     */
    private void reset()
    {
        this.name = "";
        builtIn = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);

        // declare the relationships namespace if it is not in scope yet
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        // This comes after the namespace check so that the r prefix is declared before the
        // attribute uses it. r:embed is written unconditionally.
        writer.setAttribute("r:embed", this.embed);

        // name is left out only when it equals the empty string, which is its reset value.
        if ("".equals(name) == false) writer.setAttribute("name", this.name);

        // builtIn is written only when it is true, so its value on output is always "1".
        if (builtIn) writer.setAttribute("builtIn", builtIn ? "1" : "0");

        writer.writeEndElement();
    }

    public final String getEmbed()
    {
        return this.embed;
    }

    public final void setEmbed(String value)
    {
        this.embed = value;
    }

    public final String getName()
    {
        return this.name;
    }

    public final void setName(String value)
    {
        this.name = value;
    }

    public final boolean isBuiltIn()
    {
        return this.builtIn;
    }

    public final void setBuiltIn(boolean value)
    {
        this.builtIn = value;
    }
}
