/*
 * Models an X.509 key-info element holding an optional issuer serial child and four optional text
 * children: subject key identifier, subject name, certificate and CRL. The reading constructor
 * dispatches each child by name. It delegates the issuer serial to X509DataElement and reads each
 * text child with readString plus a loop that appends further pieces. writeTo emits every non-null
 * part with an empty prefix in a fixed order, whatever order the children were read in.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class X509KeyInfo extends XmlElementBase {
    /**
     * Parsed and written by X509DataElement; when it is null, no X509IssuerSerial element is
     * written.
     */
    private X509DataElement issuerSerial;
    private String subjectKeyIdentifier;
    private String subjectName;
    private String certificate;
    private String crl;

    private static final StringIndexMap keyInfoNames =
            new StringIndexMap("X509IssuerSerial", "X509SKI", "X509SubjectName", "X509Certificate", "X509CRL");

    public X509KeyInfo(XmlReader reader) {
        super();

        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (X509KeyInfo.keyInfoNames.indexOf(reader.getName())) {
                    case 0:
                        X509KeyInfo.this.issuerSerial = new X509DataElement(reader);
                        break;
                    case 1:
                        // The first readString result is kept. If the element is not empty, the
                        // loop reads on and appends each further readString result until the
                        // reader stands on node type 15.
                        X509KeyInfo.this.subjectKeyIdentifier = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        // The test comes before read(), so when readString has already left the
                        // reader on node type 15, no further node is read.
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            X509KeyInfo.this.subjectKeyIdentifier =
                                    StringUtil.append(X509KeyInfo.this.subjectKeyIdentifier, reader.readString());
                        }
                        break;
                    case 2:
                        // Same read-and-append pattern as X509SKI, applied to the subject name.
                        X509KeyInfo.this.subjectName = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            X509KeyInfo.this.subjectName = StringUtil.append(X509KeyInfo.this.subjectName,
                                    reader.readString());
                        }
                        break;
                    case 3:
                        // Same pattern again, for the certificate text.
                        X509KeyInfo.this.certificate = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            X509KeyInfo.this.certificate = StringUtil.append(X509KeyInfo.this.certificate,
                                    reader.readString());
                        }
                        break;
                    case 4:
                        X509KeyInfo.this.crl = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            X509KeyInfo.this.crl = StringUtil.append(X509KeyInfo.this.crl, reader.readString());
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public X509KeyInfo() {
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(elementNamespace, elementName, null);

        if (this.issuerSerial != null) {
            this.issuerSerial.writeTo("", writer, "X509IssuerSerial");
        }
        if (this.subjectKeyIdentifier != null) {
            writeText("", writer, "X509SKI", this.subjectKeyIdentifier, false);
        }
        if (this.subjectName != null) {
            writeText("", writer, "X509SubjectName", this.subjectName, false);
        }
        if (this.certificate != null) {
            writeText("", writer, "X509Certificate", this.certificate, false);
        }
        if (this.crl != null) {
            writeText("", writer, "X509CRL", this.crl, false);
        }

        writer.writeEndElement();
    }

    /**
     * Only the certificate has accessors; the other parts can be set only by reading.
     */
    public final String getCertificate() {
        return this.certificate;
    }

    /**
     * Setting null makes writeTo leave out the X509Certificate element.
     */
    public final void setCertificate(String value) {
        this.certificate = value;
    }
}
