package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// Represents an element with an Algorithm attribute.
public class AlgorithmProperty extends XmlElementBase {
    private String algorithmName;
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "Algorithm");

    /// Creates an empty instance of the class.
    public AlgorithmProperty() { }

    /// Creates an instance of the class from an xml element.
    public AlgorithmProperty(XmlReader reader) {
        // Only the Algorithm attribute is recognised; any other attribute is reported as not
        // handled.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: // Algorithm
                        algorithmName = value;
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        // Written even when algorithmName is null, unlike elements that check for null before
        // writing an attribute.
        writer.setAttribute("Algorithm", algorithmName);
        writer.endElement();
    }

    ///<summary>Sets the Algorithm attribute.</summary>
    public final void setAlgorithmName(String value) {
        // The value is stored as given, with no check.
        algorithmName = value;
    }
}
