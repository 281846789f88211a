/*
 * Holds a signature-properties element with an optional Id attribute and up to two children:
 * signed signature properties and signed data object properties. These are read from XML or built
 * through the add methods, and writeTo writes them back under the xd prefix. One key map serves
 * both handlers. Reading a repeated child replaces the stored one, while the add methods refuse to
 * create a second.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.formats.office.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SignatureProperties2 extends XmlElementBase {
    private String id;
    private SignatureProperties signedSignatureProperties;
    private SignedInfo signedDataObjectProperties;
    /**
     * Index 0 is matched only as an attribute name, and indices 1 and 2 only as child names.
     */
    private static final StringIndexMap propertyKeys = new StringIndexMap("Id", "SignedSignatureProperties", "SignedDataObjectProperties");

    public SignatureProperties2(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (propertyKeys.indexOf(name)) {
                    case 0:
                        SignatureProperties2.this.id = value;
                        return true;
                }
                return false;
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only the two signed-properties children are accepted; the data-object child is
                // parsed into a SignedInfo, and any other name returns false.
                switch (propertyKeys.indexOf(reader.getLocalName())) {
                    case 1:
                        SignatureProperties2.this.signedSignatureProperties = new SignatureProperties(reader);
                        break;
                    case 2:
                        SignatureProperties2.this.signedDataObjectProperties = new SignedInfo(reader);
                        break;
                    default:
                        return false;

                }
                return true;
            }
        });
    }

    public SignatureProperties2()
  {
  }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Id is set before any child is written, because attributes belong to the opening tag; the
        // two children then follow in a fixed order.
        writer.addRelationship(prefix, localName, null);
        if (this.id != null) {
            writer.setAttribute("Id", id);
        }
        if (signedSignatureProperties != null) {
            signedSignatureProperties.writeTo("xd", writer, "SignedSignatureProperties");
        }
        if (this.signedDataObjectProperties != null) {
            signedDataObjectProperties.writeTo("xd", writer, "SignedDataObjectProperties");
        }
        writer.writeEndElement();
    }

    /**
     * Creates an empty child for the caller to fill in. Throws InvalidStateException if one
     * already exists, whether from parsing or from an earlier call.
     */
    public final SignatureProperties addSignedSignatureProperties() {
        if (this.signedSignatureProperties != null) {
            throw new InvalidStateException("Only one <signedSignatureProperties> element can be added.");
        }
        signedSignatureProperties = new SignatureProperties();
        return signedSignatureProperties;
    }

    /**
     * Same rule as addSignedSignatureProperties: a second call, or a call after parsing such a
     * child, throws InvalidStateException.
     */
    public final SignedInfo addSignedDataObjectProperties() {
        if (this.signedDataObjectProperties != null) {
            throw new InvalidStateException("Only one <signedDataObjectProperties> element can be added.");
        }
        signedDataObjectProperties = new SignedInfo();
        return signedDataObjectProperties;
    }

    /**
     * Passing null removes Id from the output, because writeTo skips a null id.
     */
    public final void setId(String value) {
        this.id = value;
    }
}
