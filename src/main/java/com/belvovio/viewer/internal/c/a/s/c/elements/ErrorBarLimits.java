/*
 * Models an element with an optional <limLowPr> child followed by the <e> and <lim> children. It
 * is filled from an XML reader or built empty, and written back with the "m" prefix in that fixed
 * order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.office.common.base.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ErrorBarLimits extends XmlElementBase {
    private ControlProperties3 limLowPr;
    private EffectListElement e;
    private EffectListElement lim;
    private static final StringIndexMap CHILD_NAMES;

    static {
        // Indexes 0, 1 and 2 are the case labels in the reader constructor, so reordering these
        // names changes which field each child is stored in.
        CHILD_NAMES = new StringIndexMap(new String[]{"limLowPr", "e", "lim"});
    }

    /**
     * A repeated child overwrites the earlier one, and unknown names make the handler return
     * false. Input without <e> or <lim> leaves that field null, but writeTo needs both fields to
     * be set.
     */
    public ErrorBarLimits(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        ErrorBarLimits.this.limLowPr = new ControlProperties3(reader);
                        break;
                    }
                    case 1: {
                        ErrorBarLimits.this.e = new EffectListElement(reader);
                        break;
                    }
                    case 2: {
                        ErrorBarLimits.this.lim = new EffectListElement(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates the two children that writeTo always writes; limLowPr stays null until
     * createLimLowPr is called.
     */
    public ErrorBarLimits() {
        this.e = new EffectListElement();
        this.lim = new EffectListElement();
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String name) {
        writer.addRelationship(tag, name, null);
        if (this.limLowPr != null) {
            this.limLowPr.writeTo("m", writer, "limLowPr");
        }
        this.e.writeTo("m", writer, "e");
        this.lim.writeTo("m", writer, "lim");
        writer.endElement();
    }

    /**
     * Throws InvalidStateException when limLowPr already exists, whether it was parsed or created,
     * so it can be created only once.
     */
    public final ControlProperties3 createLimLowPr() {
        if (this.limLowPr != null) {
            throw new InvalidStateException("Only one <limLowPr> element can be added.");
        }
        this.limLowPr = new ControlProperties3();
        return this.limLowPr;
    }

    public final ControlProperties3 getLimLowPr() {
        return this.limLowPr;
    }

    public final EffectListElement getE() {
        return this.e;
    }

    public final EffectListElement getLim() {
        return this.lim;
    }
}
