/*
 * Holds the optional chr, pos, vertJc and ctrlPr children of a math properties element, either
 * read from XML or set through the accessors. writeTo writes them back in that fixed order under
 * the m prefix. Each child is kept in a single field, so a repeated child while reading replaces
 * the earlier one, whereas addCtrlPr refuses to create a second ctrlPr.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.formats.office.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathProps extends XmlElementBase {
    private CharValueElement chr;
    private MathValue3 pos;
    private MathValue3 vertJc;
    private RunPropsHolderElement ctrlPr;
    private static final StringIndexMap mathKeyNames = new StringIndexMap("chr", "pos", "vertJc", "ctrlPr");

    public MathProps(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Case numbers are positions in mathKeyNames; an unknown name reaches default and
                // returns false, so it is left unhandled.
                switch (mathKeyNames.indexOf(reader.getLocalName())) {
                    case 0:
                        MathProps.this.chr = new CharValueElement(reader);
                        break;
                    case 1:
                        MathProps.this.pos = new MathValue3(reader);
                        break;
                    case 2:
                        MathProps.this.vertJc = new MathValue3(reader);
                        break;
                    case 3:
                        MathProps.this.ctrlPr = new RunPropsHolderElement(reader);
                        break;
                    default:
                        return false;

                }
                return true;
            }
        });
    }

    public MathProps()
  {
  }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Children are written in the order chr, pos, vertJc, ctrlPr, and null ones are skipped;
        // an instance with no children writes just the empty element.
        writer.addRelationship(prefix, localName, null);
        if (this.chr != null) {
            chr.writeTo("m", writer, "chr");
        }
        if (this.pos != null) {
            pos.writeTo("m", writer, "pos");
        }
        if (this.vertJc != null) {
            vertJc.writeTo("m", writer, "vertJc");
        }
        if (ctrlPr != null) {
            ctrlPr.writeTo("m", writer, "ctrlPr");
        }
        writer.writeEndElement();
    }

    /**
     * The setters replace the child outright and accept null, which drops that child from the
     * output.
     */
    public final void setChr(CharValueElement value) {
        this.chr = value;
    }

    public final void setPos(MathValue3 value) {
        this.pos = value;
    }

    public final void setVertJc(MathValue3 value) {
        this.vertJc = value;
    }

    /**
     * Creates and stores an empty ctrlPr for the caller to fill in. Throws InvalidStateException
     * if one is already present, whether it was parsed or added earlier.
     */
    public final RunPropsHolderElement addCtrlPr() {
        if (this.ctrlPr != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        }
        this.ctrlPr = new RunPropsHolderElement();
        return ctrlPr;
    }

    public final CharValueElement getChr() {
        return chr;
    }

    public final MathValue3 getPos() {
        return pos;
    }

    public final MathValue3 getVertJc() {
        return vertJc;
    }

    public final RunPropsHolderElement getCtrlPr() {
        return ctrlPr;
    }
}
