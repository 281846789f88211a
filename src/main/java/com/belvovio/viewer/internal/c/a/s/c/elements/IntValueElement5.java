package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlConvert;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Int32 element without body (with attributes only)
 */
public class IntValueElement5 extends XmlElementBase {

    /**
     * w:val
     */
    private int Value;
    /**
     * Position 0 is the only case in the handler below.
     */
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("w:val");

    /**
     * Initializes a new instance of the IntValueElement5 class.
     *
     * @param context Instance of xml reader
     */
    public IntValueElement5(XmlReader context) {
        // Value keeps Java's 0 when no matching attribute is read.
        parseAttributes(context, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        Value = XmlConvert.parseInt(value);
                        return true;
                }

                return false;
            }
        });
        // The element body is not read; the element is treated as empty.
        parseEmpty(context);
    }

    /**
     * Initializes a new instance of the IntValueElement5 class.
     */
    public IntValueElement5() {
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
        writer.setAttribute("w:val", XmlConvert.format(Value)); //$NON-NLS-1$
        // Close current tag
        writer.endElement();
    }

}
