/*
 * Holds a data-table element with up to seven optional children: four VaryColors flags, shape
 * properties, text properties and an extension list. The reading constructor fills the fields by
 * child name through a name-to-index map. The create methods build each child at most once for new
 * content. writeTo emits the children that are set, in a fixed order under the "c" prefix. The
 * switch cases, the name map and writeTo all rely on the same child order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.office.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DataTableElement extends XmlElementBase {
    /**
     * Each child field stays null until it is read or created. Null means the child is absent, and
     * writeTo skips it.
     */
    private VaryColors showHorzBorder;
    private VaryColors showVertBorder;
    private VaryColors showOutline;
    private VaryColors showKeys;
    private ShapeProperties2 spPr;
    private TextProperties txPr;
    private ExtensionList4 extLst;

    /**
     * Each child element is matched by local name against childNames. A repeated child replaces
     * the earlier one, because the field is simply reassigned.
     */
    public DataTableElement(XmlReader reader) {
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        showHorzBorder = new VaryColors(reader);
                        break;
                    }
                    case 1: {
                        showVertBorder = new VaryColors(reader);
                        break;
                    }
                    case 2: {
                        showOutline = new VaryColors(reader);
                        break;
                    }
                    case 3: {
                        showKeys = new VaryColors(reader);
                        break;
                    }
                    case 4: {
                        spPr = new ShapeProperties2(reader);
                        break;
                    }
                    case 5: {
                        txPr = new TextProperties(reader);
                        break;
                    }
                    case 6: {
                        extLst = new ExtensionList4(reader);
                        break;
                    }
                    // Returning false reports a child the switch does not recognise, leaving it to
                    // the generic parseChildren path.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Builds an empty table with every child null, to be filled through the create methods and
     * setExtLst.
     */
    public DataTableElement() { }

    /**
     * Positions here are the case numbers of the constructor switch, so inserting or reordering a
     * name shifts every later case.
     */
    private static final StringIndexMap childNames = new StringIndexMap(
            "showHorzBorder",
            "showVertBorder",
            "showOutline",
            "showKeys",
            "spPr",
            "txPr",
            "extLst");

    /**
     * Opens the element with the caller's prefix and name, then writes each present child under
     * the "c" prefix in childNames order. It then closes with endElement, which must stay paired
     * with the opening call.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (this.showHorzBorder != null) {
            this.showHorzBorder.writeTo("c", writer, "showHorzBorder");
        }

        if (this.showVertBorder != null) {
            this.showVertBorder.writeTo("c", writer, "showVertBorder");
        }

        if (this.showOutline != null) {
            this.showOutline.writeTo("c", writer, "showOutline");
        }

        if (this.showKeys != null) {
            this.showKeys.writeTo("c", writer, "showKeys");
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

    /**
     * Each create method allows one instance. It throws InvalidStateException when the child
     * already exists, including one filled by the reading constructor. Otherwise it stores and
     * returns a fresh empty child for the caller to fill.
     */
    public final VaryColors createShowHorzBorder() {
        if (this.showHorzBorder != null) {
            throw new InvalidStateException("Only one <showHorzBorder> element can be added.");
        }
        return (this.showHorzBorder = new VaryColors());
    }

    public final VaryColors createShowVertBorder() {
        if (this.showVertBorder != null) {
            throw new InvalidStateException("Only one <showVertBorder> element can be added.");
        }
        return (this.showVertBorder = new VaryColors());
    }

    public final VaryColors createShowOutline() {
        if (this.showOutline != null) {
            throw new InvalidStateException("Only one <showOutline> element can be added.");
        }
        return (this.showOutline = new VaryColors());
    }

    public final VaryColors createShowKeys() {
        if (this.showKeys != null) {
            throw new InvalidStateException("Only one <showKeys> element can be added.");
        }
        return (this.showKeys = new VaryColors());
    }

    public final ShapeProperties2 createSpPr() {
        if (this.spPr != null) {
            throw new InvalidStateException("Only one <spPr> element can be added.");
        }
        return (this.spPr = new ShapeProperties2());
    }

    public final TextProperties createTxPr() {
        if (this.txPr != null) {
            throw new InvalidStateException("Only one <txPr> element can be added.");
        }
        return (this.txPr = new TextProperties());
    }

    /**
     * Replaces any existing extension list with no create-once check, and a null argument clears
     * it. A DrawingContainer that is not an ExtensionList4 fails the cast with ClassCastException.
     */
    public final void setExtLst(DrawingContainer value) {
        this.extLst = (ExtensionList4)value;
    }

    /**
     * Each getter returns the stored child, or null when it is absent. getExtLst exposes the list
     * only as a DrawingContainer.
     */
    public final VaryColors getShowHorzBorder() {
        return this.showHorzBorder;
    }

    public final VaryColors getShowVertBorder() {
        return this.showVertBorder;
    }

    public final VaryColors getShowOutline() {
        return this.showOutline;
    }

    public final VaryColors getShowKeys() {
        return this.showKeys;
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
