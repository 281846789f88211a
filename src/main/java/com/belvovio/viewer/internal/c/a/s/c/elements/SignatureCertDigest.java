/*
 * Holds a digest method element and a digest value string, read from DigestMethod and DigestValue
 * children and written back with an empty prefix. The no-argument constructor creates an empty
 * AlgorithmElement2 so that writeTo has a method to write; callers fill it through getMethod and
 * set the value with setDigestValue.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.engine.connector.platform.system.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SignatureCertDigest extends XmlElementBase {
    private AlgorithmElement2 digestMethod;
    private String digestValue;
    private static final StringIndexMap NAMES = new StringIndexMap("DigestMethod", "DigestValue");

    public SignatureCertDigest(final XmlReader reader) {
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader xmlReader) {
                // A repeated child replaces the earlier method or value; other names return false.
                switch (SignatureCertDigest.NAMES.indexOf(reader.getLocalName())) {
                    default: {
                        return false;
                    }
                    case 0: {
                        SignatureCertDigest.this.digestMethod = new AlgorithmElement2(reader);
                        return true;
                    }
                    case 1: {
                        // The first readString result is kept as is when the element is empty;
                        // otherwise reading and appending continue until the reader stands on node
                        // type 15.
                        SignatureCertDigest.this.digestValue = reader.readString();
                        if (reader.isEmptyElement()) {
                            return true;
                        }
                        // Collect the remaining text until the end element.
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            SignatureCertDigest.this.digestValue = StringUtil.concat(SignatureCertDigest.this.digestValue, reader.readString());
                        }
                        return true;
                    }
                }
            }
        });
    }

    public SignatureCertDigest() {
        this.digestMethod = new AlgorithmElement2();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.addRelationship(prefix, localName, null);
        this.digestMethod.writeTo("", transitionalUriWriter, "DigestMethod");
        // Because writeText follows the method write, DigestMethod always precedes DigestValue in
        // the output.
        this.writeText("", transitionalUriWriter, "DigestValue", this.digestValue, false);
        transitionalUriWriter.writeEndElement();
    }

    public final AlgorithmElement2 getMethod() {
        return this.digestMethod;
    }

    public final void setDigestValue(final String digestValue) {
        this.digestValue = digestValue;
    }
}
