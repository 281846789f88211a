/*
 * Reads and writes an element whose only data is an Algorithm attribute, which the object gets
 * from parsing or from setAlgorithm.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AlgorithmElement extends XmlElementBase {
    private String algorithm;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(new String[]{"Algorithm"});

    public AlgorithmElement(XmlReader input) {
        final XmlReader reader = input;
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only the name Algorithm is claimed; false for any other name leaves it to
                // parseAttributes.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        AlgorithmElement.this.algorithm = value;
                        return true;
                    }

                    default: {
                        return false;
                    }
                }
            }
        });
        // Runs after the attribute pass to finish reading the element without any child handler.
        this.parseEmpty(reader);
    }

    public AlgorithmElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Unlike some sibling elements, this one uses the caller's prefix and passes no namespace
        // URI.
        writer.addRelationship(prefix, localName, (String) null);
        writer.setAttribute("Algorithm", this.algorithm);
        writer.writeEndElement();
    }

    public final void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }
}
