package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * enumeration value element
 */
public class EnumValueElement extends XmlElementBase {

    /**
     * 'w:val' attribute
     */
    private int value;
    /**
     * Position 0 is the only case in the handler below.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("w:val");

    /**
     * Initializes a new instance of the EnumValueElement class.
     *
     * @param context Instance of xml reader
     */
    public EnumValueElement(XmlReader context) {
        // Defaults first, so that the parsed attribute overrides 0.
        resetDefaults();
        parseAttributes(context, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        // TextAlignment maps the attribute text to the stored int. writeTo maps it
                        // back with toName.
                        EnumValueElement.this.value = TextAlignment.parse(value);
                        return true;
                }

                return false;
            }
        });
        parseEmpty(context);
    }

    /**
     * Initializes a new instance of the EnumValueElement class.
     */
    public EnumValueElement() {
        resetDefaults();
    }

    /**
     * 0 is the code written when no attribute was read, since writeTo always emits w:val.
     */
    private void resetDefaults() {
        value = 0;
    }

    /**
     * Writes the content of the object to an XmlWriter
     *
     * @param prefix The prefix.
     * @param writer The writer.
     * @param name   The name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        //Current element
        writer.addRelationship(prefix, name, null);
        //Attributes
        writer.setAttribute("w:val", TextAlignment.toName(value)); //$NON-NLS-1$
        // Close current tag
        writer.endElement();
    }

}
