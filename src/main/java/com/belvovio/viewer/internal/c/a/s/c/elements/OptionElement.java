/*
 * Reads and writes an empty element whose only attribute, option, is kept as an integer mode code.
 * The reading constructor resets the code to 0 and then lets a handler convert a matching
 * attribute through BreakMode2. writeTo turns the code back into a name and writes the attribute
 * every time, even when it was never read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class OptionElement extends XmlElementBase {

    private int option;

    public OptionElement(XmlReader reader) {
        // Defaults are set before parsing, so an element with no option attribute keeps code 0.
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (optionAttribute.indexOf(attrName)) {
                    case 0:
                        option = BreakMode2.indexOfMode(attrValue);
                        return true;
                    default:
                        return false;
                }
            }

        });

        parseEmpty(reader);
    }

    public OptionElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.option = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        writer.setAttribute("option", BreakMode2.modeName(option));
        writer.endElement();
    }

    private static final StringIndexMap optionAttribute = new StringIndexMap("option");

    public final int getOption() {
        return option;
    }

    public final void setOption(int value) {
        option = value;
    }
}
