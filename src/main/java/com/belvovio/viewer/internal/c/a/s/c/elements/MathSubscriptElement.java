/*
 * Models a math subscript with optional properties, a base and a subscript. Each is read from a
 * child element and written back under the m prefix in the fixed order sSubPr, e, sub. The reading
 * constructor sets only the children it finds. The default constructor creates an empty base and
 * subscript but leaves the properties null until addSubPr is called.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathSubscriptElement extends XmlElementBase
{
    private ControlProperties4 subPr;
    private EffectListElement base;
    private EffectListElement sub;
    
    private static final StringIndexMap subScriptNames = new StringIndexMap("sSubPr", "e", "sub");
    
    public MathSubscriptElement(XmlReader reader) {    
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Index 0 fills subPr, 1 fills the base from e, and 2 fills the subscript from
                // sub. A repeated child replaces the one read before it.
                switch (subScriptNames.indexOf(reader.getLocalName())) {
                    case 0:
                        subPr = new ControlProperties4(reader);
                        return true;
                    case 1:
                        base = new EffectListElement(reader);
                        return true;
                    case 2:    
                        sub = new EffectListElement(reader);
                        return true;
                }
                return false;
            }            
        });
    }

    public MathSubscriptElement() {
        base = new EffectListElement();
        sub = new EffectListElement();
    }

    @Override
    public void writeTo(String suggestedPrefix, TransitionalUriWriter out, String localName) {
        out.addRelationship(suggestedPrefix, localName, null);
        if (subPr != null){
            subPr.writeTo("m", out, "sSubPr");
        }
        // base and sub are written without null checks, so both must be present in the input or
        // come from the default constructor.
        base.writeTo("m", out, "e");
        sub.writeTo("m", out, "sub");
        out.writeEndElement();
    }

    /**
     * Allows one properties child. A second call throws InvalidStateException, and so does a first
     * call when sSubPr was already read from input.
     */
    public final ControlProperties4 addSubPr() {
        if (subPr != null)
            throw new InvalidStateException("Only one <sSubPr> element can be added.");
        subPr = new ControlProperties4();
        return subPr;
    }

    public final ControlProperties4 getSubPr() {
        return subPr;
    }

    public final EffectListElement getBase() {
        return base;
    }

    public final EffectListElement getSub() {
        return sub;
    }
    
}
