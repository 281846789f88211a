/*
 * Holds the two string attributes "name" and "fmla" of an empty element and writes them back as
 * stored. The setters let callers change either value before writeTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ItemElement extends XmlElementBase {
    private String name;
    private String formula;

    private static final StringIndexMap NAMES = new StringIndexMap(
            "name", 
            "fmla");

    public ItemElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Case 0 stores "name" and case 1 stores "fmla"; any other attribute returns false
                // and is not kept.
                switch (NAMES.indexOf(name)) {
                    case 0: {
                        ItemElement.this.name = value;
                        return true;
                    }
                    case 1: {
                        ItemElement.this.formula = value;
                        return true;
                    }
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    /**
     * Both strings stay null until the setters are called.
     */
    public ItemElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        writer.addRelationship(prefix, ln, null);
        // Both attributes are set on every call, with no check for an empty or default value,
        // unlike the optional attributes in the other element classes here.
        writer.setAttribute("name", this.name);
        writer.setAttribute("fmla", this.formula);
        writer.endElement();
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getFormula() {
        return this.formula;
    }

    public final void setFormula(String value) {
        this.formula = value;
    }

}
