/*
 * Stores one color-mapping choice: either an empty masterClrMapping marker or an
 * overrideClrMapping color scheme. It is wrapped in an ElementHolder that keeps the element name
 * with its content. Parsing and createColorMapping both pick the content type from the name's
 * index in MAPPING_ATTRIBUTES. writeTo uses the same index on the held name to cast the target
 * back before writing it under the a prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Overrides color mapping.
 */
public class ColorMappingOverride extends XmlElementBase
{

    /**
     * Null until a child is parsed or createColorMapping is called; after that, the held name
     * tells which content class the target is.
     */
    private ElementHolder colorMapping;

    private static final StringIndexMap MAPPING_ATTRIBUTES = new StringIndexMap("masterClrMapping", "overrideClrMapping");

    public ColorMappingOverride(XmlReader reader)
    {
        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader _reader)
            {
                // Each recognised child overwrites colorMapping, so when both children appear the
                // last one read wins.
                switch (MAPPING_ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        colorMapping = new ElementHolder("masterClrMapping", new EmptyContent(reader));
                        break;
                    case 1:
                        colorMapping = new ElementHolder("overrideClrMapping", new ColorScheme2(reader));
                        break;
                    default:
                        return false;
                }
                
                return true;
            }
        });
    }

    public ColorMappingOverride()
    {
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String itemName)
    {
        writer.addRelationship(uri, itemName, null);
        // With no mapping set, nothing is written between addRelationship and writeEndElement.
        if (colorMapping != null)
            switch (MAPPING_ATTRIBUTES.indexOf(colorMapping.getName()))
            {
                case 0:
                    ((EmptyContent) colorMapping.getTarget()).writeTo("a", writer, colorMapping.getName());
                    break;
                case 1:
                    ((ColorScheme2) colorMapping.getTarget()).writeTo("a", writer, colorMapping.getName());
                    break;
            }
        

        writer.writeEndElement();
    }

    public final ElementHolder createColorMapping(String name)
    {
        // Only one mapping may be created: a second call throws, and so does a name outside the
        // two known ones.
        if (colorMapping != null)
            throw new InvalidStateException("ColorMappingOverride already is initialized.");

        switch (MAPPING_ATTRIBUTES.indexOf(name))
        {
            case 0:
                colorMapping = new ElementHolder("masterClrMapping", new EmptyContent());
                break;
            case 1:
                colorMapping = new ElementHolder("overrideClrMapping", new ColorScheme2());
                break;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
        return colorMapping;
    }

    /**
     * Gets override color mapping.
     * @return Color mapping.
     */
    public final ElementHolder getColorMapping()
    {
        return colorMapping;
    }
}
