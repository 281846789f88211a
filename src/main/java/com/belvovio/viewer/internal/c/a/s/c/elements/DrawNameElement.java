/*
 * Holds the draw:name and draw:formula attributes of an empty element, filled either from an
 * XmlReader or through the setters, and writes them back out in writeTo. Reading runs the base
 * parseAttributes with a handler keyed by attrKeys and then parseEmpty. Writing sets only the
 * attributes that are non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DrawNameElement extends XmlElementBase {
    private String name;
    private String formula;
    /**
     * The position of each name selects the field in the handler switch, so the array order must
     * match the case numbers.
     */
    private static final StringIndexMap attrKeys = new StringIndexMap(new String[]{"draw:name", "draw:formula"});

    public DrawNameElement(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public final boolean handleAttribute(String name, String value) {
                switch (DrawNameElement.attrKeys.indexOf(name)) {
                    case 0:
                        // The handler's name parameter hides the field, which is why the field is
                        // reached through DrawNameElement.this.
                        DrawNameElement.this.name = value;
                        return true;
                    case 1:
                        DrawNameElement.this.formula = value;
                        return true;
                    default:
                        // Any other attribute name returns false, reporting it as not handled
                        // here.
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public DrawNameElement() {
        super();
    }

    @Override
    public void writeTo(String rootName, TransitionalUriWriter uriWriter, String name) {
        uriWriter.addRelationship(rootName, name, null);
        if (this.name != null) {
            uriWriter.setAttribute("draw:name", this.name);
        }

        if (this.formula != null) {
            uriWriter.setAttribute("draw:formula", this.formula);
        }

        uriWriter.endElement();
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
