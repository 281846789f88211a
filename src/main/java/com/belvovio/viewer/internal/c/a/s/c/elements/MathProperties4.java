/*
 * Holds the optional math properties opEmu, noBreak, diff, brk, aln and ctrlPr, read from child
 * elements of those names and written back under the m prefix. The reading constructor fills in
 * whichever children appear, and writeTo emits the non-null ones in childNames order. Five of the
 * six can be replaced freely through setters, while ctrlPr is created only through addCtrlPr,
 * which allows it once.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathProperties4 extends XmlElementBase {
    private MathIntValueElement opEmu;
    private MathIntValueElement noBreak;
    private MathIntValueElement diff;
    private MathAlignAttr brk;
    private MathIntValueElement aln;
    /**
     * The only child the class creates itself outside parsing; see addCtrlPr.
     */
    private RunPropsHolderElement ctrlPr;

    private static final StringIndexMap childNames = new StringIndexMap(
            "opEmu",
            "noBreak",
            "diff",
            "brk",
            "aln",
            "ctrlPr");

    public MathProperties4(final XmlReader reader) {

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Cases follow the order of childNames; a repeated child overwrites the earlier
                // value.
                switch (childNames.indexOf(reader.getName())) {
                    case 0:
                        opEmu = new MathIntValueElement(reader);
                        break;
                    case 1:
                        noBreak = new MathIntValueElement(reader);
                        break;
                    case 2:
                        diff = new MathIntValueElement(reader);
                        break;
                    case 3:
                        // brk is the one child read as MathAlignAttr rather than
                        // MathIntValueElement.
                        brk = new MathAlignAttr(reader);
                        break;
                    case 4:
                        aln = new MathIntValueElement(reader);
                        break;
                    case 5:
                        ctrlPr = new RunPropsHolderElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public MathProperties4() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Children are written in a fixed order, whatever order they were read or set in.
        writer.addRelationship(prefix, name, null);

        if (this.opEmu != null) {
            this.opEmu.writeTo("m", writer, "opEmu");
        }

        if (this.noBreak != null) {
            this.noBreak.writeTo("m", writer, "noBreak");
        }

        if (this.diff != null) {
            this.diff.writeTo("m", writer, "diff");
        }

        if (this.brk != null) {
            this.brk.writeTo("m", writer, "brk");
        }

        if (this.aln != null) {
            this.aln.writeTo("m", writer, "aln");
        }

        if (this.ctrlPr != null) {
            this.ctrlPr.writeTo("m", writer, "ctrlPr");
        }

        writer.endElement();
    }

    /**
     * Setters accept null, which clears the child so writeTo leaves it out.
     */
    public final void setOpEmu(MathIntValueElement opEmu) {
        this.opEmu = opEmu;
    }

    public final void setNoBreak(MathIntValueElement noBreak) {
        this.noBreak = noBreak;
    }

    public final void setDiff(MathIntValueElement diff) {
        this.diff = diff;
    }

    public final void setBrk(MathAlignAttr brk) {
        this.brk = brk;
    }

    public final void setAln(MathIntValueElement aln) {
        this.aln = aln;
    }

    /**
     * Throws InvalidStateException once ctrlPr exists, whether parsed or added before; otherwise
     * creates an empty one for the caller to fill.
     */
    public final RunPropsHolderElement addCtrlPr() {
        if (this.ctrlPr != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        }

        this.ctrlPr = new RunPropsHolderElement();
        return this.ctrlPr;
    }


    public final MathIntValueElement getOpEmu() {
        return this.opEmu;
    }

    public final MathIntValueElement getNoBreak() {
        return this.noBreak;
    }

    public final MathIntValueElement getDiff() {
        return this.diff;
    }

    public final MathAlignAttr getBrk() {
        return this.brk;
    }

    public final MathIntValueElement getAln() {
        return this.aln;
    }

    public final RunPropsHolderElement getCtrlPr() {
        return this.ctrlPr;
    }
}
