/*
 * Models a superscript structure built from an optional property block plus a base part and a
 * superscript part, each an EffectListElement. Reading sends the child local names sSupPr, e and
 * sup to the three fields. writeTo emits them with prefix m in that fixed order, whatever order
 * they were read in.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathSuperscript extends XmlElementBase {
    private ControlProperties superscriptProperties;
    private EffectListElement baseElement;
    private EffectListElement supElement;

    public MathSuperscript(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // A repeated child replaces the earlier one, since each case assigns a single
                // field.
                switch (propertyNames.indexOf(reader.getLocalName())) {
                    case 0:
                        superscriptProperties = new ControlProperties(reader);
                        return true;
                    case 1:
                        baseElement = new EffectListElement(reader);
                        return true;
                    case 2:
                        supElement = new EffectListElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Builds the base and superscript parts eagerly but leaves the property block null; callers
     * add it through createSuperscriptProperties.
     */
    public MathSuperscript() {
        this.baseElement = new EffectListElement();
        supElement = new EffectListElement();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (superscriptProperties != null) {
            superscriptProperties.writeTo("m", writer, "sSupPr");
        }
        baseElement.writeTo("m", writer, "e");
        supElement.writeTo("m", writer, "sup");
        writer.endElement();
    }

    public final ControlProperties createSuperscriptProperties() {
        // Enforces the single-block rule. A second call, or a call on an instance whose sSupPr was
        // read, throws instead of replacing the existing block.
        if (superscriptProperties != null)
            throw new InvalidStateException("Only one <sSupPr> element can be added.");
        superscriptProperties = new ControlProperties();
        return superscriptProperties;
    }

    public final ControlProperties getSuperscriptProperties() {
        return superscriptProperties;
    }

    public final EffectListElement getBaseElement() {
        return baseElement;
    }

    public final EffectListElement getSupElement() {
        return supElement;
    }

    private static final StringIndexMap propertyNames = new StringIndexMap("sSupPr", "e", "sup");
}
