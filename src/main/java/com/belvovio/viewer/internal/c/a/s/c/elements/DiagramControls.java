/*
 * Holds the two optional children degHide and ctrlPr of a math control element: the reading
 * constructor fills them from matching child elements, and writeTo re-emits whichever are set, in
 * that fixed order, under the "m" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.vendor.office.platform.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DiagramControls extends XmlElementBase {
    private MathIntValueElement degHide;
    private RunPropsHolderElement ctrlPr;
    private static final StringIndexMap childNames = new StringIndexMap("degHide", "ctrlPr");

    public DiagramControls(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Dispatches on the current reader's element name; a repeated child overwrites the
                // earlier one, and unknown names return false.
                switch (childNames.indexOf(reader.getName())) {
                    case 0:
                        degHide = new MathIntValueElement(reader);
                        break;
                    case 1:
                        ctrlPr = new RunPropsHolderElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public DiagramControls() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Children are written after the start element and before endElement, and null ones are
        // left out.
        writer.addRelationship(prefix, name, null);
        if (this.degHide != null) {
            degHide.writeTo("m", writer, "degHide");
        }
        if (this.ctrlPr != null) {
            ctrlPr.writeTo("m", writer, "ctrlPr");
        }
        writer.endElement();
    }

    /**
     * Replaces degHide without a check, unlike addControlProperties; passing null removes it from
     * the output.
     */
    public final void setDegHide(MathIntValueElement degHide) {
        this.degHide = degHide;
    }

    /**
     * Adds the Control Properties.
     */
    public final RunPropsHolderElement addControlProperties() {
        // Guards the single ctrlPr slot, so a second call throws instead of discarding the first;
        // use getControlProperties to reach an existing one.
        if (this.ctrlPr != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        }

        this.ctrlPr = new RunPropsHolderElement();
        return this.ctrlPr;
    }

    public final MathIntValueElement getDegHide() {
        return degHide;
    }

    public final RunPropsHolderElement getControlProperties() {
        return ctrlPr;
    }
}
