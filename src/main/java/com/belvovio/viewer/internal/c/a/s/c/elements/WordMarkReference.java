/*
 * Reads and writes a mark reference element that carries an integer id and an optional custom-mark
 * flag. Parsing sets defaults, reads the two attributes, and then consumes the empty element.
 * writeTo omits the flag when it is 0 and always writes the id.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class WordMarkReference extends XmlElementBase {
    /**
     * Value from BoolValues.parse; 0 is the default and means the attribute is left out on write.
     */
    private int customMarkFollows;
    /**
     * initFields does not set this, so it stays at Java's default of 0 when the attribute is
     * absent, and it is still written.
     */
    private int id;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("w_CustomMarkFollows", "w_Id");

    public WordMarkReference(XmlReader reader) {
        initFields();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        customMarkFollows = BoolValues.parse(value);
                        return true;
                    }
                    case 1: {
                        id = ValueConverter.parseInt(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public WordMarkReference() {
        initFields();
    }

    /**
     * Shared by both constructors; only the flag gets an explicit default.
     */
    private void initFields() {
        customMarkFollows = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        if (customMarkFollows != 0)
            writer.setAttribute("w:customMarkFollows", BoolValues.format(customMarkFollows));

        // The id is written without any default check, so a missing input attribute produces "0"
        // through formatInt.
        writer.setAttribute("w:id", ValueConverter.formatInt(id));
        writer.endElement();
    }
}
