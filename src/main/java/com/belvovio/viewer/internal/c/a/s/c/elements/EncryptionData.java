/*
 * Holds the two attributes of a manifest element, the algorithm name and the initialisation
 * vector, as plain strings. The reader constructor copies them from matching attributes and then
 * calls parseEmpty, since it reads no child content. writeTo writes both attributes back and
 * closes the element, and the getters and setters expose them for building in code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class EncryptionData extends XmlElementBase {
    private String algorithmName;
    private String initialisationVector;
    /**
     * The entry order gives the switch cases: 0 stores the algorithm name and 1 the initialisation
     * vector; other attributes return false.
     */
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("manifest:algorithm-name", "manifest:initialisation-vector");

    public EncryptionData(final XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (EncryptionData.CHILD_NAMES.indexOf(name)) {
                    case 0:
                        EncryptionData.this.algorithmName = value;
                        return true;
                    case 1:
                        EncryptionData.this.initialisationVector = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // No children are read, so parseEmpty completes the element after the attributes.
        this.parseEmpty(reader);
    }

    public EncryptionData() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, (String) null);
        // Both attributes are passed to the writer every time, even when unset, unlike the
        // optional children of other elements here.
        writer.setAttribute("manifest:algorithm-name", this.algorithmName);
        writer.setAttribute("manifest:initialisation-vector", this.initialisationVector);
        writer.endElement();
    }

    public final String getAlgorithmName() {
        return this.algorithmName;
    }

    /**
     * Stores the value as given, with no decoding or validation.
     */
    public final void setAlgorithmName(String value) {
        this.algorithmName = value;
    }

    public final String getInitialisationVector() {
        return this.initialisationVector;
    }

    public final void setInitialisationVector(String value) {
        this.initialisationVector = value;
    }
}
