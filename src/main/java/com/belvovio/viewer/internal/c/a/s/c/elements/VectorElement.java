/*
 * Wraps a single vt:vector child held as a PropertyVariant and writes it back under the prefix vt.
 * The reader constructor takes the vector from a child whose local name is vector; the no-argument
 * constructor builds a fresh PropertyVariant so that writeTo has one to write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Represents an element holding a single &lt;vt:vector&gt; child.
/// </summary>
public class VectorElement extends XmlElementBase {
    private PropertyVariant vector;

    private static final StringIndexMap attributeKeys = new StringIndexMap("vector");

    public VectorElement(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    case 0: {
                        // When there are several vector children, each one replaces the previous,
                        // so the last one is kept.
                        vector = new PropertyVariant(reader);
                        return true;
                    }

                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public VectorElement() {
        vector = new PropertyVariant();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);

        // Always emits the vector child between the start and end of this element.
        this.vector.writeTo("vt", writer, "vector");

        writer.endElement();
    }

    public final PropertyVariant getVector() {
        return this.vector;
    }
}
