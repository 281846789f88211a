/*
 * Holds a single "vector" child as a FlipState and writes it back under the "vt" prefix. The
 * parsing constructor reads only children, with no attribute handler.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class VectorValue extends XmlElementBase
{
    private FlipState vector;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap(
            "vector");

    public VectorValue(final XmlReader reader)
    {
        super();

        parseChildren(reader, new ChildHandler()
        {
            @Override
            public boolean handleChild(XmlReader childReader)
            {
                // Matches the outer reader's local name. Only "vector" is accepted, and every
                // other child returns false.
                switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        vector = new FlipState(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public VectorValue()
    {
        super();
        // The no-arg constructor creates an empty FlipState, because writeTo calls vector.writeTo
        // without a null check. The parsing constructor sets vector only when a vector child is
        // read.
        this.vector = new FlipState();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.addRelationship(prefix, localName, null);

        // The child is written with the fixed "vt" prefix, independent of the prefix argument.
        this.vector.writeTo("vt", writer, "vector");

        writer.writeEndElement();
    }

    public final FlipState getVector()
    {
        return this.vector;
    }
}
