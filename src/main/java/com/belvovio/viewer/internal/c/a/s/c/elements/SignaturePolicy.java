/*
 * Wraps a single text value carried by a "SignaturePolicyImplied" child element. The value is read
 * by joining the element's string content and is written back under the "xd" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SignaturePolicy extends XmlElementBase {
    private String value;
    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("SignaturePolicyImplied");

    public SignaturePolicy(XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader handledReader) {
                switch (SignaturePolicy.ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0: {
                        // The first readString takes the initial content. For a non-empty element,
                        // the loop keeps reading and appending until the reader sits on a node of
                        // type 15.
                        SignaturePolicy.this.value = reader.readString();
                        if (!reader.isEmptyElement()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                SignaturePolicy.this.value = StringUtil.concat(SignaturePolicy.this.value, reader.readString());
                            }
                        }
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public SignaturePolicy() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        writeText("xd", writer, "SignaturePolicyImplied", this.value, false);
        writer.writeEndElement();
    }

    /**
     * Parsing and this setter are the only ways to set the value; the class has no getter.
     */
    public final void setValue(String value) {
        this.value = value;
    }
}
