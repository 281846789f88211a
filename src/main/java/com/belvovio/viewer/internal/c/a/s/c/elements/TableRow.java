/*
 * Models a table row holding a height, an ordered list of cells and an optional extension list,
 * parsed from an XmlReader and written back through a TransitionalUriWriter. The height is stored
 * divided by 12700 and multiplied back on output. Cells can also be appended with addCell, and
 * writeTo emits the h attribute, then every cell, then the extension list.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class TableRow extends XmlElementBase {
    // properties
    private double height;
    private ItemList<TableCell> cells;
    private ExtensionList6 extensions;


    /**
     * Position 0 is the h attribute; 1 and 2 are child elements, so the attribute and child
     * switches use disjoint ranges.
     */
    private static final StringIndexMap childNames = new StringIndexMap("h", "tc", "extLst");


    // constructor
    public TableRow(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0: { // h
                        // Example: h="381000" gives 381000 / 12700.0 = 30.0; without the
                        // attribute, height stays NaN.
                        height = ValueConverter.parseDouble(value) / 12700.0d;
                        return true;
                    }
                }
                return false;
            }
        });

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader xmlReader) {
                switch (childNames.indexOf(reader.getName())) {
                    case 1: { // tc
                        TableCell cell = new TableCell(reader);
                        // Cells are appended in input order.
                        cells.addItem(cell);
                        break;
                    }
                    case 2: { // extLst
                        // A repeated extLst replaces the earlier one.
                        extensions = new ExtensionList6(reader);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }


    // constructor
    public TableRow() {
        initFields();
    }


    private void initFields() {
        // NaN marks a height that has not been set.
        height = Double.NaN;
        cells = new ItemList<TableCell>();
    }


    // methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // h is written every time, even while height is NaN. For 30.0 the value becomes 30.0 *
        // 12700 = 381000, which then goes through roundHalfEven, roundToSignificant with 14 and
        // doubleToString.
        writer.setAttribute("h",
                ValueConverter.doubleToString(
                        TypeUtil.roundToSignificant(MathUtils.roundHalfEven(height * 12700.0d), 14)));

        Iterator iterator = cells.getIterator();
        try {
            // Every cell is written with prefix a and name tc, independent of the prefix given to
            // this row.
            while (iterator.hasNext())
                ((TableCell) iterator.next()).writeTo("a", writer, "tc");
        } finally {
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Extensions go after all cells, and only when present.
        if (extensions != null)
            extensions.writeTo("a", writer, "extLst");

        writer.endElement();
    }

    public final TableCell addCell() {
        // The new empty cell goes at the end of the list and is returned for the caller to fill;
        // it is written in that position.
        TableCell newCell = new TableCell();
        cells.addItem(newCell);
        return newCell;
    }


    // methods
    public final void setExtensions(DrawingContainer value) {
        // Throws ClassCastException for a DrawingContainer that is not an ExtensionList6; null
        // passes the cast and makes writeTo skip extLst.
        extensions = (ExtensionList6) value;
    }


    // properties

    public final double getHeight() {
        return this.height;
    }

    public final void setHeight(double value) {
        this.height = value;
    }


    public final TableCell[] getCells() {
        return cells.toArray(new TableCell[0]);
    }


    public final DrawingContainer getExtensions() {
        return this.extensions;
    }
}
