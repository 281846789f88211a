/*
 * Models a key-information element with an optional "Id" attribute, a KeyName text child and an
 * X509Data child. One StringIndexMap serves both parsing passes: index 0 is matched only against
 * attribute names, and indexes 1 and 2 only against child names. writeTo emits the Id, then
 * KeyName as a text element, then X509Data, writing both children with an empty prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.formats.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class KeyInfo extends XmlElementBase {
    private String id;
    private String keyName;
    private X509KeyInfo x509Data;

    private static final StringIndexMap attributeNames = new StringIndexMap("Id", "KeyName", "X509Data");

    public KeyInfo(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        id = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (attributeNames.indexOf(reader.localName())) {
                    case 1:
                        // readText takes the text at the current position. For a non-empty
                        // element, the loop then advances and appends each node's text until
                        // nodeType returns 15, so text spread over several nodes ends up joined in
                        // keyName.
                        keyName = reader.readText();

                        if (!reader.isEmptyElement()) {
                            // collect the remaining text of the element
                            while (reader.nodeType() != 15) {
                                reader.readNext();
                                keyName = StringUtil.appendText(keyName, reader.readText());
                            }
                        }
                        break;

                    case 2:
                        // A later X509Data child replaces an earlier one, because the field is
                        // simply reassigned.
                        X509KeyInfo x509KeyInfo = new X509KeyInfo(reader);

                        x509Data = x509KeyInfo;
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public KeyInfo() {
    }

    @Override
    public void writeTo(String namespaceUri, TransitionalUriWriter uriWriter, String localName) {
        uriWriter.addRelationship(namespaceUri, localName, null);

        if (id != null) uriWriter.setAttribute("Id", id);
        // KeyName is written only when it was read or set, as a text child with an empty prefix.
        if (keyName != null) writeText("", uriWriter, "KeyName", keyName, false);

        if (x509Data != null) x509Data.writeTo("", uriWriter, "X509Data");

        uriWriter.finish();
    }

    public final X509KeyInfo addX509Data() {
        // Throws if an X509Data child already exists, whether it came from parsing or from an
        // earlier call.
        if (x509Data != null) throw new InvalidStateException("Only one <x509Data> element can be added.");

        final X509KeyInfo x509KeyInfo = new X509KeyInfo();
        x509Data = x509KeyInfo;

        return x509Data;
    }

    public final X509KeyInfo getX509Data() {
        return x509Data;
    }
}
