/*
 * Reads and writes an empty element carrying two prefixed attributes, anim:name and anim:value.
 * The reading constructor fills both fields from the attributes and then calls parseEmpty. writeTo
 * emits the start, both attributes and the end element, in that order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimationValue extends XmlElementBase {

    // attributes
    private String animName;
    private String animValue;

    // cached attribute names keys
    private static final StringIndexMap ANIM_KEYS = new StringIndexMap("anim:name",
                                                                       "anim:value");

    // deserialization
    public AnimationValue(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                // The attribute name is looked up together with its prefix. Index 0 is anim:name
                // and 1 is anim:value; any other name makes the handler return false.
                switch (ANIM_KEYS.indexOf(attrName)) {
                    case 0: {
                        animName = attrValue;
                        return true;
                    }
                    case 1: {
                        animValue = attrValue;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }

        });

        parseEmpty(reader);
    }

    // initialization
    public AnimationValue() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // Both attributes are passed on every call with no default or null check, so a field that
        // parsing left unset reaches setAttribute as null.
        writer.setAttribute("anim:name", animName);
        writer.setAttribute("anim:value", animValue);

        writer.writeEndElement();
    }

}
