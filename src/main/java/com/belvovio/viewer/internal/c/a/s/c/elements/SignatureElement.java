/*
 * Holds a signature element made of two string attributes, "Id" and "Target", and up to two child
 * objects, SignatureTime and SignatureInfoV1. The reading constructor first collects the
 * attributes and then hands each child element to the matching child class, which parses it. The
 * create methods add a child programmatically and allow at most one of each kind. writeTo emits
 * the attributes and then any children that are present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.engine.core.model.errors.InvalidStateException;

public class SignatureElement
        extends XmlElementBase {
    /**
     * One map serves both switches: indices 0–1 are attribute names and indices 2–3 are child
     * element names.
     */
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("Id", "Target", "SignatureTime", "SignatureInfoV1");
    private String id;
    private String target;
    private SignatureProperty signatureTime;
    private SignatureInfo2 signatureInfoV1;

    public SignatureElement(XmlReader parentReader) {
        // No defaults are applied, so every field starts as null until an attribute or child sets
        // it.
        parseAttributes(parentReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (SignatureElement.ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        SignatureElement.this.id = value;
                        return true;
                    case 1:
                        SignatureElement.this.target = value;
                        return true;
                }
                return false;
            }
        });
        parseChildren(parentReader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Only the child names "SignatureTime" and "SignatureInfoV1" reach cases 2 and 3.
                // A child with either attribute name would fall through to the default case.
                switch (SignatureElement.ATTRIBUTE_KEYS.indexOf(parentReader.readName())) {
                    case 2:
                        SignatureElement.this.signatureTime = new SignatureProperty(parentReader);
                        break;
                    case 3:
                        SignatureElement.this.signatureInfoV1 = new SignatureInfo2(parentReader);
                        break;
                    default:
                        // Any other child element is reported to parseChildren as unhandled.
                        return false;
                }
                return true;
            }
        });
    }

    public SignatureElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // Id is optional and is written only when set.
        if (this.id != null) {
            writer.setAttribute("Id", this.id);
        }
        // Target is written with no null check, so it is emitted even when the element never
        // received one.
        writer.setAttribute("Target", this.target);
        if (this.signatureTime != null) {
            // Children are written after the attributes, with an empty prefix and fixed tag names.
            this.signatureTime.writeTo("", writer, "SignatureTime");
        }
        if (this.signatureInfoV1 != null) {
            this.signatureInfoV1.writeTo("", writer, "SignatureInfoV1");
        }
        writer.endElement();
    }

    /**
     * Throws InvalidStateException if a SignatureTime already exists, whether it came from parsing
     * or from an earlier call.
     */
    public final SignatureProperty createSignatureTime() {
        if (this.signatureTime != null) {
            throw new InvalidStateException("Only one <signatureTime> element can be added.");
        }
        this.signatureTime = new SignatureProperty();
        return this.signatureTime;
    }

    /**
     * Same one-only rule as createSignatureTime, applied to SignatureInfoV1.
     */
    public final SignatureInfo2 createSignatureInfoV1() {
        if (this.signatureInfoV1 != null) {
            throw new InvalidStateException("Only one <signatureInfoV1> element can be added.");
        }
        this.signatureInfoV1 = new SignatureInfo2();
        return this.signatureInfoV1;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String value) {
        this.id = value;
    }

    public final void setTarget(String value) {
        this.target = value;
    }

    public final SignatureProperty getSignatureTime() {
        return this.signatureTime;
    }

    public final SignatureInfo2 getSignatureInfoV1() {
        return this.signatureInfoV1;
    }
}
