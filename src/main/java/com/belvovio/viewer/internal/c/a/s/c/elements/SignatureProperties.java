/*
 * Reads and writes a signature properties element: an optional "Id" attribute plus at most one
 * each of "SigningTime" text, "SigningCertificate" and "SignaturePolicyIdentifier" children.
 * Parsing stores each recognised child in its own field, so a repeated child replaces the earlier
 * one. writeTo emits the attribute, then the children in that fixed order under prefix "xd",
 * skipping any field that is null. The add methods create an empty certificate list or policy only
 * when none is held yet, whether the existing one was parsed or added.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.engine.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class SignatureProperties extends XmlElementBase {
    private String signatureId;
    private String signingTime;
    private CertificateList signingCertificate;
    private SignaturePolicy signaturePolicy;
    /**
     * Index 0 is the only attribute name, and indexes 1 to 3 are child names.
     */
    private static final StringIndexMap propertyNames = new StringIndexMap("Id", "SigningTime", "SigningCertificate", "SignaturePolicyIdentifier");

    public SignatureProperties(XmlReader reader) {
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (propertyNames.indexOf(name)) {
                    case 0: {
                        signatureId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (propertyNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        // The first readString gives the start of the text. For a non-empty
                        // element the loop keeps reading and appending until the reader stands on
                        // node type 15, the value FixedTextElement3 treats as an end element.
                        signingTime = reader.readString();
                        if (!reader.isEmptyElement()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                signingTime = StringUtil.concat(signingTime, reader.readString());
                            }
                        }
                        break;
                    }
                    case 2: {
                        signingCertificate = new CertificateList(reader);
                        break;
                    }
                    case 3: {
                        signaturePolicy = new SignaturePolicy(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }

                return true;
            }
        });
    }

    public SignatureProperties() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        if (this.signatureId != null) {
            writer.setAttribute("Id", this.signatureId);
        }

        if (this.signingTime != null) {
            writeText("xd", writer, "SigningTime", this.signingTime, false);
        }

        if (this.signingCertificate != null) {
            this.signingCertificate.writeTo("xd", writer, "SigningCertificate");
        }

        if (this.signaturePolicy != null) {
            this.signaturePolicy.writeTo("xd", writer, "SignaturePolicyIdentifier");
        }

        writer.writeEndElement();
    }

    /**
     * Throws InvalidStateException when a certificate list is already held, for example right
     * after parsing input that contained one. Otherwise it stores a new empty list and returns it
     * for the caller to fill.
     */
    public final CertificateList addSigningCertificate() {
        if (signingCertificate != null) {
            throw new InvalidStateException("Only one <signingCertificate> element can be added.");
        }

        signingCertificate = new CertificateList();
        return signingCertificate;
    }

    public final SignaturePolicy addSignaturePolicy() {
        if (signaturePolicy != null) {
            throw new InvalidStateException("Only one <signaturePolicyIdentifier> element can be added.");
        }

        signaturePolicy = new SignaturePolicy();
        return signaturePolicy;
    }

    /**
     * Replaces any parsed time, and setting null drops SigningTime from the output.
     */
    public final void setSigningTime(String value) {
        this.signingTime = value;
    }
}
