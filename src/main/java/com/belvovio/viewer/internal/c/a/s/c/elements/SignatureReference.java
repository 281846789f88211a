/*
 * Models a signature reference element with Id, Type and URI attributes plus Transforms,
 * DigestMethod and DigestValue children. The attributes use indexes 0 to 2 of the shared name
 * table and the children use 3 to 5. writeTo emits each attribute only when it is set, and writes
 * the children in the fixed order transforms, digest method, digest value. createTransforms allows
 * at most one transforms list per reference.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.base.office.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SignatureReference extends XmlElementBase {
    private String id;
    private String type;
    private String uri;
    /**
     * Null until a Transforms child is read or createTransforms is called; while null, writeTo
     * leaves it out.
     */
    private TransformList transforms;
    /**
     * The no-arg constructor creates this empty so that writeTo can write a DigestMethod child.
     */
    private AlgorithmElement2 digestMethod;
    private String digestValue;
    private static final StringIndexMap attributeNames = new StringIndexMap("Id", "Type", "URI", "Transforms", "DigestMethod", "DigestValue");

    public SignatureReference(final XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        id = value;
                        return true;
                    case 1:
                        type = value;
                        return true;
                    case 2:
                        uri = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 3:
                        transforms = new TransformList(reader);
                        break;
                    case 4:
                        digestMethod = new AlgorithmElement2(reader);
                        break;
                    case 5:
                        // Starts with the text that readString returns. For a non-empty element,
                        // the loop below keeps reading and appending text until node type 15, so
                        // text spread over several nodes ends up as one string.
                        digestValue = reader.readString();
                        // An empty DigestValue has no further nodes to collect, so the first read
                        // is kept as it is.
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            digestValue = StringUtil.concat(digestValue, reader.readString());
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public SignatureReference() {
        digestMethod = new AlgorithmElement2();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (id != null)
            writer.setAttribute("Id", id);
        if (type != null)
            writer.setAttribute("Type", type);
        if (uri != null)
            writer.setAttribute("URI", uri);
        if (transforms != null)
            transforms.writeTo("", writer, "Transforms");
        digestMethod.writeTo("", writer, "DigestMethod");
        writeText("", writer, "DigestValue", digestValue, false);
        writer.writeEndElement();
    }

    /**
     * Throws InvalidStateException on a second call, or when a Transforms child was already
     * parsed, so a reference never holds two transforms lists.
     */
    public final TransformList createTransforms() {
        if (transforms != null)
            throw new InvalidStateException("Only one <transforms> element can be added.");
        transforms = new TransformList();
        return transforms;
    }

    public final void setType(String value) {
        type = value;
    }

    public final String getUri() {
        return uri;
    }

    public final void setUri(String value) {
        uri = value;
    }

    public final TransformList getTransforms() {
        return transforms;
    }

    public final AlgorithmElement2 getDigestMethod() {
        return digestMethod;
    }

    public final String getDigestValue() {
        return digestValue;
    }

    public final void setDigestValue(String value) {
        digestValue = value;
    }

}
