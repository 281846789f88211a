/*
 * Represents a signature element with an optional Id attribute and at most one each of Manifest,
 * SignatureProperties and QualifyingProperties. The reader constructor fills these from XML, and a
 * repeated child there simply replaces the earlier one. The add methods create an empty child for
 * building a signature in code and refuse to create one that already exists. writeTo writes Id
 * when it is set, then whichever children exist, with an empty prefix and in a fixed order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.bundled.formats.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class Signature2 extends XmlElementBase {

    private String id;
    private ReferenceProperties manifest;
    private SignatureElement2 signatureProperties;
    private QualifyingProperties qualifyingProperties;


    /**
     * Index 0 is the attribute name and 1 to 3 are child names; the attribute handler accepts only
     * 0 and the child handler only 1 to 3.
     */
    private static final StringIndexMap SIGNATURE_NAMES = new StringIndexMap(
            "Id",
            "Manifest",
            "SignatureProperties",
            "QualifyingProperties");


    public Signature2(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {

                switch (SIGNATURE_NAMES.indexOf(name)) {
                    case 0: {
                        Signature2.this.id = value;
                        return true;
                    }
                }
                return false;
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Children are matched by local name; for example, a Manifest child maps to 1 and
                // is parsed into a ReferenceProperties.
                switch (SIGNATURE_NAMES.indexOf(reader.localName())) {
                    case 1: {
                        Signature2.this.manifest = new ReferenceProperties(reader);
                        break;
                    }
                    case 2: {
                        Signature2.this.signatureProperties = new SignatureElement2(reader);
                        break;
                    }
                    case 3: {
                        Signature2.this.qualifyingProperties = new QualifyingProperties(reader);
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

    public Signature2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        if (this.id != null) {
            writer.setAttribute("Id", this.id);
        }

        if (this.manifest != null) {
            // Every child gets the empty-string prefix, whatever prefix this element was written
            // with.
            this.manifest.writeTo("", writer, "Manifest");
        }
        if (this.signatureProperties != null) {
            this.signatureProperties.writeTo("", writer, "SignatureProperties");
        }

        if (this.qualifyingProperties != null) {
            this.qualifyingProperties.writeTo("", writer, "QualifyingProperties");
        }

        writer.endElement();
    }

    /**
     * Throws InvalidStateException when a manifest already exists, whether it came from parsing or
     * from an earlier call, so a second call always fails.
     */
    public final ReferenceProperties addManifest() {

        if (this.manifest != null) {
            throw new InvalidStateException("Only one <manifest> element can be added.");
        }

        this.manifest = new ReferenceProperties();
        return this.manifest;
    }

    /**
     * Follows the same rule as addManifest: at most one SignatureProperties, created empty on the
     * first call.
     */
    public final SignatureElement2 addSignatureProperties() {

        if (this.signatureProperties != null) {
            throw new InvalidStateException("Only one <signatureProperties> element can be added.");
        }

        this.signatureProperties = new SignatureElement2();
        return this.signatureProperties;
    }

    /**
     * Follows the same rule for QualifyingProperties. The new object is stored before it is
     * returned, so changes made through the returned reference show up in writeTo output.
     */
    public final QualifyingProperties addQualifyingProperties() {

        if (this.qualifyingProperties != null) {
            throw new InvalidStateException("Only one <qualifyingProperties> element can be added.");
        }

        this.qualifyingProperties = new QualifyingProperties();
        return this.qualifyingProperties;
    }

    public final String getId() {
        return id;
    }

    /**
     * Setting null makes writeTo leave out the Id attribute.
     */
    public final void setId(String value) {
        id = value;
    }

    public final ReferenceProperties getManifest() {
        return manifest;
    }


    public final SignatureElement2 getSignatureProperties() {
        return signatureProperties;
    }

}
