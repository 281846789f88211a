/*
 * Holds the optional children of a chart label, read from XML and written back: manual layout,
 * text, number format, shape properties, text properties and an extension list. The reader
 * constructor sends each child to the matching field by the position of its local name in
 * CHILD_ELEMENT_NAMES. writeTo writes the element, then each non-null child under the "c" alias in
 * a fixed order, then closes it. Fields stay null until they are parsed or set, and null children
 * are skipped on write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ChartLabelElement extends XmlElementBase {
    private ManualLayoutElement layout;
    private ChartTextElement tx;
    private NumberFormatElement2 numFmt;
    private ShapeProperties2 spPr;
    private TextProperties txPr;
    private ExtensionList4 extLst;
    private static final StringIndexMap CHILD_ELEMENT_NAMES = new StringIndexMap("layout", "tx", "numFmt", "spPr", "txPr", "extLst");

    public ChartLabelElement(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The case numbers must match the order of names in CHILD_ELEMENT_NAMES: a numFmt
                // child gives index 2 and runs the number-format branch. An unknown name returns
                // false, reporting the child as not handled.
                switch (CHILD_ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        ChartLabelElement.this.layout = new ManualLayoutElement(reader);
                        break;
                    case 1:
                        ChartLabelElement.this.tx = new ChartTextElement(reader);
                        break;
                    case 2:
                        ChartLabelElement.this.numFmt = new NumberFormatElement2(reader);
                        break;
                    case 3:
                        ChartLabelElement.this.spPr = new ShapeProperties2(reader);
                        break;
                    case 4:
                        ChartLabelElement.this.txPr = new TextProperties(reader);
                        break;
                    case 5:
                        ChartLabelElement.this.extLst = new ExtensionList4(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates an empty label with every child null. Children come from the setters and the add
     * methods.
     */
    public ChartLabelElement() {
    }

    @Override
    public void writeTo(String namespaceAlias, TransitionalUriWriter writer, String elementName) {
        // Paired with endElement at the end, with the children written between the two. The order
        // of the checks below sets the output order, whatever order the children were read in.
        writer.addRelationship(namespaceAlias, elementName, null);
        if (this.layout != null) {
            this.layout.writeTo("c", writer, "layout");
        }
        if (this.tx != null) {
            this.tx.writeTo("c", writer, "tx");
        }
        if (this.numFmt != null) {
            this.numFmt.writeTo("c", writer, "numFmt");
        }
        if (this.spPr != null) {
            this.spPr.writeTo("c", writer, "spPr");
        }
        if (this.txPr != null) {
            this.txPr.writeTo("c", writer, "txPr");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("c", writer, "extLst");
        }
        writer.endElement();
    }

    public final void setLayout(ManualLayoutElement value) {
        this.layout = value;
    }

    /**
     * Creates the text child on the first call and returns it for the caller to fill. Any later
     * call throws InvalidStateException, including when tx came from parsing.
     */
    public final ChartTextElement addTx() {
        if (this.tx != null) {
            throw new InvalidStateException("Only one <tx> element can be added.");
        }
        this.tx = new ChartTextElement();
        return this.tx;
    }

    public final void setNumFmt(NumberFormatElement2 value) {
        this.numFmt = value;
    }

    public final void setSpPr(ShapeProperties2 value) {
        this.spPr = value;
    }

    /**
     * Same one-shot rule as addTx: it fails once txPr is set, whether by parsing or by an earlier
     * call.
     */
    public final TextProperties addTxPr() {
        if (this.txPr != null) {
            throw new InvalidStateException("Only one <txPr> element can be added.");
        }
        this.txPr = new TextProperties();
        return this.txPr;
    }

    /**
     * Takes the wider DrawingContainer type but casts it, so the value must be an ExtensionList4
     * or null or the cast throws ClassCastException.
     */
    public final void setExtLst(DrawingContainer value) {
        this.extLst = (ExtensionList4) value;
    }

    public final ManualLayoutElement getLayout() {
        return this.layout;
    }

    public final ChartTextElement getTx() {
        return this.tx;
    }

    public final NumberFormatElement2 getNumFmt() {
        return this.numFmt;
    }

    public final ShapeProperties2 getSpPr() {
        return this.spPr;
    }

    public final TextProperties getTxPr() {
        return this.txPr;
    }

    public final DrawingContainer getExtLst() {
        return this.extLst;
    }
}
