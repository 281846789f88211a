/*
 * Models a math box element with optional box properties and a required base argument. Reading
 * keeps the "boxPr" and "e" children. Writing emits boxPr if it is present and then the base, both
 * with the "m" prefix, inside the element named by the caller.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathBox extends XmlElementBase {
    private MathProperties4 boxPr;
    private EffectListElement base;

    public MathBox(XmlReader xmlReader) {
        parseChildren(xmlReader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // A repeated "e" or "boxPr" child replaces the earlier one. Any other child
                // returns false to parseChildren.
                switch (boxAttributes.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        boxPr = new MathProperties4(xmlReader);
                        break;
                    case 1:
                        base = new EffectListElement(xmlReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
        // Input with no "e" child therefore writes back an "e" element built by the no-argument
        // EffectListElement.
        if (base == null) {
            base = new EffectListElement();
        }
    }

    /**
     * The base is created here because writeTo calls it unconditionally. When reading, it is
     * also created if the input has no "e" child.
     */
    public MathBox() {
        this.base = new EffectListElement();
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter xmlWriter, String nsUri) {
        xmlWriter.addRelationship(localName, nsUri, null);
        if (boxPr != null) {
            boxPr.writeTo("m", xmlWriter, "boxPr");
        }
        // The output order is always boxPr then e, whatever order the children were read in.
        base.writeTo("m", xmlWriter, "e");
        xmlWriter.writeEndElement();
    }

    /**
     * Throws when boxPr already exists, including one created while reading.
     */
    public final MathProperties4 createBoxPr() {
        if (boxPr != null) {
            throw new InvalidStateException("Only one <boxPr> element can be added.");
        }
        this.boxPr = new MathProperties4();
        return this.boxPr;
    }

    public final MathProperties4 getBoxPr() {
        return boxPr;
    }

    public final EffectListElement getBase() {
        return base;
    }

    private static final StringIndexMap boxAttributes = new StringIndexMap("boxPr", "e");
}
