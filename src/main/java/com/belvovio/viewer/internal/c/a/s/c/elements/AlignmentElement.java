/*
 * Holds an optional justification child that is read from XML and written back. The reader
 * constructor passes each child element to a handler that keeps only a child whose local name is
 * "jc" and parses it as a MathValueElement3. writeTo opens the element, writes that child under
 * prefix "m" when it is set, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AlignmentElement extends XmlElementBase {
    private MathValueElement3 justification;

    public AlignmentElement(XmlReader reader)
    {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader)
            {
                // JC_ATTR_NAME holds the single name "jc", so index 0 is the only match; any other
                // child name reaches the final return false.
                switch (AlignmentElement.JC_ATTR_NAME.indexOf(reader.getLocalName()))
                {
                    case 0: {
                        AlignmentElement.this.justification = new MathValueElement3(reader);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public AlignmentElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String namespaceUri) {
        writer.addRelationship(prefix, namespaceUri, null);
        // A null justification, as after the no-argument constructor or when the XML had no "jc"
        // child, produces an element with no children.
        if (this.justification != null) {
            this.justification.writeTo("m", writer, "jc");
        }
        writer.writeEndElement();
    }

    public final void setJustification(MathValueElement3 value) {
        this.justification = value;
    }

    public final MathValueElement3 getJustification()
    {
        return this.justification;
    }

    private static final StringIndexMap JC_ATTR_NAME = new StringIndexMap("jc");
}
