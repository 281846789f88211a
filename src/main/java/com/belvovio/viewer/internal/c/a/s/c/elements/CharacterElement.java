package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * An attribute-only element carrying a single "char" value.
 */
public class CharacterElement extends XmlElementBase {

    /**
     * char
     */
    private String character;
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("char");

    /**
     * Initializes a new instance of the CharacterElement class.
     *
     * @param context Instance of xml reader
     */
    public CharacterElement(XmlReader context) {
        // Only "char" is taken. Other attributes return false.
        parseAttributes(context, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        character = value;
                        return true;
                }

                return false;
            }
        });
        // The element body is not read; the element is treated as empty.
        parseEmpty(context);
    }

    /**
     * Initializes a new instance of the CharacterElement class.
     */
    public CharacterElement() {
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
        writer.setAttribute("char", character); //$NON-NLS-1$
        // Close current tag
        writer.endElement();
    }

    /**
     * Returns null until the attribute is read or set.
     */
    public final String getCharacter() {
        return character;
    }

    /**
     * writeTo emits whatever is held here, with no null check.
     */
    public final void setCharacter(String character) {
        this.character = character;
    }

}
