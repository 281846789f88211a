/*
 * Holds the issuer name and serial number of an X509 data element. The constructor reads them from
 * child elements, the setters replace them, and writeTo emits each one as a text child inside the
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class X509DataElement extends XmlElementBase {

    private String issuerName;
    private String serialNumber;
    /**
     * Child element names; position 0 fills issuerName and position 1 fills serialNumber.
     */
    private static final StringIndexMap X509_ATTRIBUTES = new StringIndexMap("X509IssuerName", "X509SerialNumber");

    /**
     * Initializes a new instance of the {@link X509DataElement} class.
     *
     * @param reader Xml reader.
     */
    public X509DataElement(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader thisReader) {
                switch(X509DataElement.X509_ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0:
                        // readText gives the first value. If the element is not empty, the loop
                        // moves on with moveNext and appends each further readText until a node of
                        // type 15 is reached, so text split across nodes is joined in order.
                        X509DataElement.this.issuerName = reader.readText();
                        if (reader.isEmpty()) {
                            break;
                        }

                        while (reader.getNodeType() != 15) {
                            reader.moveNext();
                            X509DataElement.this.issuerName = StringUtil.concat(X509DataElement.this.issuerName, reader.readText());
                        }
                        break;
                    case 1:
                        // Read the same way as the issuer name: first text, then appended text
                        // until a node of type 15.
                        X509DataElement.this.serialNumber = reader.readText();
                        if (reader.isEmpty()) {
                            break;
                        }

                        while (reader.getNodeType() != 15) {
                            reader.moveNext();
                            X509DataElement.this.serialNumber = StringUtil.concat(X509DataElement.this.serialNumber, reader.readText());
                        }
                        break;
                    // Other child names return false and are left to parseChildren.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link X509DataElement} class.
     */
    public X509DataElement() {
    }

    /**
     * Writes xml data.
     *
     * @param prefix Prefix.
     * @param writer Writer.
     * @param name   Xml name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The issuer name is written before the serial number, both with an empty prefix and false
        // as the last argument to writeText.
        this.writeText("", writer, "X509IssuerName", this.issuerName, false);
        this.writeText("", writer, "X509SerialNumber", this.serialNumber, false);
        writer.endElement();
    }

    /**
     * Sets the issuer name.
     *
     * @param value Issuer name.
     */
    public final void setIssuerName(String value) {
        this.issuerName = value;
    }

    /**
     * Sets the serial number.
     *
     * @param value Serial number.
     */
    public final void setSerialNumber(String value) {
        this.serialNumber = value;
    }
}
