/*
 * Models a math sub-superscript element made of optional properties plus base, subscript and
 * superscript arguments. Reading fills whichever of the four children appear, keyed by local name.
 * The no-argument constructor creates all three arguments up front. writeTo emits the properties
 * if they are set, then e, sub and sup in that fixed order with the "m" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathSubSup extends XmlElementBase {
    private ControlGroupElement subSupProperties;
    private EffectListElement base;
    private EffectListElement subscript;
    private EffectListElement superscript;

    /**
     * Unlike the no-argument constructor, reading leaves base, subscript or superscript null when
     * the input lacks that child.
     */
    public MathSubSup(XmlReader xmlReader) {
        parseChildren(xmlReader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // Cases follow subSupAttributes: "sSubSupPr" is 0, "e" is 1, "sub" is 2 and "sup"
                // is 3. A repeated child replaces the earlier one.
                switch (subSupAttributes.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        subSupProperties = new ControlGroupElement(xmlReader);
                        break;
                    case 1:
                        base = new EffectListElement(xmlReader);
                        break;
                    case 2:
                        subscript = new EffectListElement(xmlReader);
                        break;
                    case 3:
                        superscript = new EffectListElement(xmlReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates the three arguments so that writeTo, which calls them without null checks, has
     * something to write for a newly built element.
     */
    public MathSubSup() {
        this.base = new EffectListElement();
        this.subscript = new EffectListElement();
        this.superscript = new EffectListElement();
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter xmlWriter, String nsUri) {
        xmlWriter.addRelationship(localName, nsUri, null);
        if (subSupProperties != null) {
            subSupProperties.writeTo("m", xmlWriter, "sSubSupPr");
        }
        base.writeTo("m", xmlWriter, "e");
        subscript.writeTo("m", xmlWriter, "sub");
        superscript.writeTo("m", xmlWriter, "sup");
        xmlWriter.writeEndElement();
    }

    /**
     * Unlike the arguments, the properties are supplied by the caller, and null leaves them out of
     * the output.
     */
    public final void setSubSupProperties(ControlGroupElement value) {
        subSupProperties = value;
    }

    public final ControlGroupElement getSubSupProperties() {
        return subSupProperties;
    }

    public final EffectListElement getBase() {
        return base;
    }

    public final EffectListElement getSubscript() {
        return subscript;
    }

    public final EffectListElement getSuperscript() {
        return superscript;
    }

    private static final StringIndexMap subSupAttributes = new StringIndexMap("sSubSupPr", "e", "sub", "sup");
}
