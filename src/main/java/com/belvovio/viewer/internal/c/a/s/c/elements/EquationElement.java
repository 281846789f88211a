/*
 * Carries the single eqn attribute of an empty element, which parseAttributes and parseEmpty read
 * and writeTo writes back only when it is non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EquationElement extends XmlElementBase {
    private String equation;
    /**
     * Index 0 is the only case the attribute handler accepts; every other name returns false.
     */
    private static final StringIndexMap eqnKeys = new StringIndexMap(new String[]{"eqn"});

    public EquationElement(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public final boolean handleAttribute(String name, String value) {
                switch (EquationElement.eqnKeys.indexOf(name)) {
                    case 0:
                        EquationElement.this.equation = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public EquationElement() {
        super();
    }

    @Override
    public void writeTo(String rootName, TransitionalUriWriter uriWriter, String name) {
        // addRelationship gets the caller's prefix and name with no namespace; when equation is
        // null, only addRelationship and endElement run.
        uriWriter.addRelationship(rootName, name, null);
        if (this.equation != null) {
            uriWriter.setAttribute("eqn", this.equation);
        }

        uriWriter.endElement();
    }

    public final String getEquation() {
        return this.equation;
    }

    public final void setEquation(String value) {
        this.equation = value;
    }
}
