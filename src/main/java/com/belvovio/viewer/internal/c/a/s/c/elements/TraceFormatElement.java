package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Trace format element with optional id and format reference.
 */
public class TraceFormatElement extends XmlElementBase {
    private String traceId;
    private String traceFormatRef;
    private InkTrace2 traceFormat;

    /**
     * Initializes a new instance of the {@linkplain TraceFormatElement} class.
     *
     * @param reader XML reader.
     */
    public TraceFormatElement(XmlReader reader) {
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {

            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0: // xml:id
                        traceId = value;
                        return true;

                    case 1: // traceFormatRef
                        traceFormatRef = value;
                        return true;
                }

                return false;
            }
        });


        // Children are matched against the same name map as the attributes. Only index 2,
        // traceFormat, is taken, and any other child returns false.
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2: // traceFormat
                        // A repeated traceFormat child replaces the earlier one.
                        traceFormat = new InkTrace2(reader);
                        return true;
                }


                return false;
            }
        });
    }

    public TraceFormatElement() {
    }

    /**
     * Writes the element to an XML writer.
     *
     * @param prefix  Namespace prefix to write.
     * @param writer  XML writer.
     * @param element Element tag name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String element) {
        writer.addRelationship(prefix, element, null);
        // Optional attributes are written only when set. They are set before the child, since they
        // belong to the start tag.
        if (traceId != null) {
            writer.setAttribute("xml:id", traceId);
        }

        if (traceFormatRef != null) {
            writer.setAttribute("traceFormatRef", traceFormatRef);
        }

        if (traceFormat != null) {
            // The child always uses the inkml prefix, whatever prefix this element was given.
            traceFormat.writeTo("inkml", writer, "traceFormat");
        }

        writer.writeEndElement();
    }

    /**
     * Indexes 0 and 1 are attribute names, and index 2 is the child element name.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            new String[]{"xml:id", "traceFormatRef", "traceFormat"});
}
