/*
 * Holds a connection record made of an XML id, a trace data reference and from and to references,
 * all kept as raw strings. The reading constructor copies the four matching attributes and
 * consumes the element with parseEmpty. writeTo writes each one back only when it is non-null, so
 * absent attributes stay absent in the output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TraceConnection extends XmlElementBase {
    private String xmlId;
    private String traceDataRef;
    private String fromRef;
    private String toRef;

    private static final StringIndexMap attrKeys = new StringIndexMap("xml:id", "traceDataRef", "from", "to");

    public TraceConnection(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Unknown attribute names return false and leave every field untouched. If the
                // handler is called twice for the same name, the later value wins.
                switch (attrKeys.indexOf(name)) {
                    case 0: {
                        xmlId = value;
                        return true;
                    }
                    case 1: {
                        traceDataRef = value;
                        return true;
                    }
                    case 2: {
                        fromRef = value;
                        return true;
                    }
                    case 3: {
                        toRef = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        parseEmpty(reader);
    }

    public TraceConnection() {
        // default constructor
    }

    @Override
    public void writeTo(String nsUri, TransitionalUriWriter writer, String rootName) {
        // Attributes go out in a fixed order, xml:id, traceDataRef, from and then to, whatever
        // their order in the source.
        writer.addRelationship(nsUri, rootName, null);

        if (xmlId != null) {
            writer.setAttribute("xml:id", xmlId);
        }
        if (traceDataRef != null) {
            writer.setAttribute("traceDataRef", traceDataRef);
        }
        if (fromRef != null) {
            writer.setAttribute("from", fromRef);
        }
        if (toRef != null) {
            writer.setAttribute("to", toRef);
        }

        writer.endElement();
    }
}
