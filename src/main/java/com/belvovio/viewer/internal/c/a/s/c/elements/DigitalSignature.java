/*
 * Models a signing-certificate reference made of a URI attribute, a CertDigest child and an
 * IssuerSerial child. The reading constructor stores the URI from attribute index 0. It builds the
 * two children when their local names match indices 1 and 2 of childNames. writeTo emits the URI
 * only when it is set. It then always writes both children under the xd prefix, CertDigest first.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DigitalSignature extends XmlElementBase {
    private String uri;
    private SignatureCertDigest certDigest;
    private X509DataElement issuerSerial;

    private static final StringIndexMap childNames = new StringIndexMap(
            new String[]{"URI", "CertDigest", "IssuerSerial"});

    public DigitalSignature(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        uri = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Matching on the local name lets these children carry any namespace prefix.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 1:
                        certDigest = new SignatureCertDigest(reader);
                        // break falls through to the shared return true below; only unmatched
                        // names return false.
                        break;
                    case 2:
                        issuerSerial = new X509DataElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * writeTo dereferences both children without null checks, so this constructor fills each with
     * an empty instance.
     */
    public DigitalSignature() {
        this.certDigest = new SignatureCertDigest();
        this.issuerSerial = new X509DataElement();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.uri != null) {
            writer.setAttribute("URI", this.uri);
        }
        // The order of these two calls fixes the order of the children in the output.
        certDigest.writeTo("xd", writer, "CertDigest");
        issuerSerial.writeTo("xd", writer, "IssuerSerial");
        writer.endElement();
    }

    public final SignatureCertDigest getCertDigest() {
        return this.certDigest;
    }

    public final X509DataElement getIssuerSerial() {
        return this.issuerSerial;
    }
}
