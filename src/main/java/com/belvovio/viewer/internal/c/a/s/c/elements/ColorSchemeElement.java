/*
 * Element with an optional followColorScheme value, converted through LabelVisibility, and an
 * optional extension list child. The reader constructor sets the default, reads the attribute, and
 * then builds an ExtensionList7 from an extLst child; parseChildren skips any other child. On
 * write, a value equal to the default is left out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColorSchemeElement extends XmlElementBase {
    private int colorScheme;
    private ExtensionList7 extLst;
    /**
     * Set in the static block to LabelVisibility's value for "none". It is both the default and
     * the value that writeTo treats as not worth writing.
     */
    public static final int NONE_VALUE;

    private void initDefaults() {
        this.colorScheme = NONE_VALUE;
    }

    static {
        NONE_VALUE = LabelVisibility.parseValue("none");
    }

    /**
     * One lookup table serves both passes: index 0 is matched only as an attribute name and index
     * 1 only as a child element name.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("followColorScheme",
            "extLst");

    public ColorSchemeElement(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                case 0: {
                    colorScheme = LabelVisibility.parseValue(attributeValue);
                    return true;
                }

                default:
                    return false;
                }
            }

        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (ATTRIBUTE_NAMES.indexOf(childReader.getLocalName())) {
                case 1: {
                    extLst = new ExtensionList7(childReader);
                    return true;
                }

                default:
                    return false;
                }
            }
        });

    }

    public ColorSchemeElement() {
        initDefaults();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter w, String localName) {
        w.addRelationship(uri, localName, null);
        // A document that sets followColorScheme to "none" explicitly parses to NONE_VALUE, so the
        // attribute is dropped on write.
        if (colorScheme != NONE_VALUE)
            w.setAttribute("followColorScheme", LabelVisibility.toXmlValue(colorScheme));

        // The extension list is written with the "p" prefix, whatever uri this element itself was
        // written with.
        if (extLst != null)
            extLst.writeTo("p", w, "extLst");
        w.writeEndElement();
    }

}
