package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with a blend mode and an effect container.
 */
public class BlendContainerElement extends XmlElementBase {
    private int blendMode;
    /**
     * Null after stream parsing when no 'cont' child is present. writeTo always writes the
     * container, so it must be set before writing.
     */
    private EffectContainer container;

    /**
     * One map serves both roles: index 0 is the 'blend' attribute and index 1 is the 'cont' child.
     */
    private static final StringIndexMap blendNames = new StringIndexMap("blend", "cont");

    /**
     * Creates the element from an XML stream.
     *
     * @param reader The XML stream.
     */
    public BlendContainerElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (blendNames.indexOf(attrName)) {
                    case 0:
                        blendMode = BlendModeEnum.parse(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Matches on the outer reader's local name, not on the child parameter.
                switch (blendNames.indexOf(reader.getLocalName())) {
                    case 1:
                        container = new EffectContainer(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public BlendContainerElement() {
        container = new EffectContainer();
    }

    /**
     * Writes the element to an XML stream.
     *
     * @param prefix     The XML namespace prefix.
     * @param writer     The XML stream writer.
     * @param elementTag The XML tag.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementTag) {
        writer.addRelationship(prefix, elementTag, null);

        writer.setAttribute("blend", BlendModeEnum.format(blendMode));

        // The container is always written with the "a" prefix and the "cont" tag, whatever prefix
        // this element uses.
        container.writeTo("a", writer, "cont");

        writer.writeEndElement();
    }
}
