/*
 * Models an element with an optional accPr child and a required e child, read from an XmlReader
 * and written back through TransitionalUriWriter under the "m" prefix. Both constructors leave
 * effectList non-null, so writeTo emits "e" without a null check, while accPr is written only when
 * present.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AccessoryContainer extends XmlElementBase {
    public AccessoryContainer(final XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // ELEMENT_NAMES maps "accPr" to 0 and "e" to 1; any other name reaches default and
                // the handler returns false for it.
                switch (ELEMENT_NAMES.indexOf(reader.getName())) {
                    case 0: {
                        AccessoryContainer.this.accPr = new MathCharacter(reader);
                        break;
                    }
                    case 1: {
                        AccessoryContainer.this.effectList = new EffectListElement(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // When the input has no e child, an empty EffectListElement takes its place, so
        // serializing still writes an empty "e" after any accPr.
        if (this.effectList == null) {
            this.effectList = new EffectListElement();
        }
    }

    public AccessoryContainer() {
        this.effectList = new EffectListElement();
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        xw.addRelationship(ns, name, null);
        if (this.accPr != null) {
            this.accPr.writeTo("m", xw, "accPr");
        }
        this.effectList.writeTo("m", xw, "e");
        xw.endElement();
    }

    public final void setAccPr(MathCharacter value) {
        this.accPr = value;
    }

    public final MathCharacter getAccPr() {
        return this.accPr;
    }

    public final EffectListElement getEffectList() {
        return this.effectList;
    }

    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("accPr", "e");
    private MathCharacter accPr;
    private EffectListElement effectList;
}
