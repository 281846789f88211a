/*
 * Reads and writes an XML element that carries row attributes and a list of Cell children. The
 * constructor taking a reader fills the attributes by their key position, then collects "c"
 * children as cells and an "extLst" child as the extension list. writeTo emits the attributes,
 * then the cells in list order, then the extension list. Attributes still equal to their
 * initDefaults values are omitted on output. addCell appends to the same list the reader fills.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.shaded.common.core.system.lang.DisposableIterator;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class RowFormat extends XmlElementBase {
    /**
     * Unsigned 32-bit row number kept in a long; writeTo compares only its low 32 bits with the
     * unset marker.
     */
    private long rowIndex;
    private String spans;
    private long styleIndex;
    private boolean customFormat;
    /**
     * NaN until an "ht" attribute supplies a height, and a NaN height is left out of the output.
     */
    private double height;
    private boolean hidden;
    private boolean customHeight;
    /**
     * Written only when its unsigned byte value is nonzero.
     */
    private byte outlineLevel;
    private boolean collapsed;
    private boolean thickTop;
    private boolean thickBottom;
    private boolean showPhonetic;
    /**
     * Cells in document order for a parsed row, followed by any added through addCell; writeTo
     * emits them in this order.
     */
    private ItemList<Cell> cells;
    private ExtensionList2 extLst;

    /**
     * Positions 0 to 11 are attribute names and 12 and 13 are child names; the switch cases in
     * both handlers depend on this order, so a new key must go at the end or the cases must shift.
     */
    private final static StringIndexMap rowKeys = new StringIndexMap("r", "spans", "s", "customFormat", "ht",
            "hidden", "customHeight", "outlineLevel", "collapsed", "thickTop", "thickBot", "ph", "c", "extLst");

    public RowFormat(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // An unknown attribute name gets false, so parseAttributes knows it was not
                // consumed here.
                switch (rowKeys.indexOf(name)) {
                case 0:
                    RowFormat.this.rowIndex = XmlElementBase.parseUnsignedLong(value);
                    return true;
                case 1:
                    RowFormat.this.spans = value;
                    return true;
                case 2:
                    RowFormat.this.styleIndex = XmlElementBase.parseUnsignedLong(value);
                    return true;
                case 3:
                    RowFormat.this.customFormat = ValueConverter.parseBoolean(value);
                    return true;
                case 4:
                    RowFormat.this.height = XmlElementBase.parseDouble(value);
                    return true;
                case 5:
                    RowFormat.this.hidden = ValueConverter.parseBoolean(value);
                    return true;
                case 6:
                    RowFormat.this.customHeight = ValueConverter.parseBoolean(value);
                    return true;
                case 7:
                    RowFormat.this.outlineLevel = ValueConverter.parseByte(value);
                    return true;
                case 8:
                    RowFormat.this.collapsed = ValueConverter.parseBoolean(value);
                    return true;
                case 9:
                    RowFormat.this.thickTop = ValueConverter.parseBoolean(value);
                    return true;
                case 10:
                    RowFormat.this.thickBottom = ValueConverter.parseBoolean(value);
                    return true;
                case 11:
                    RowFormat.this.showPhonetic = ValueConverter.parseBoolean(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        // Child names that match attribute keys, such as "r", fall to the default and return
        // false, because only positions 12 and 13 are matched.
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                switch (rowKeys.indexOf(reader.getLocalName())) {
                case 12:
                    // Each "c" child appends one Cell, so repeated cells keep their order, while a
                    // second "extLst" child replaces the first.
                    Cell cell = new Cell(reader);
                    RowFormat.this.cells.addItem(cell);
                    break;
                case 13:
                    RowFormat.this.extLst = new ExtensionList2(reader);
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
    }

    public RowFormat() {
        initDefaults();
    }

    /**
     * These defaults equal the values writeTo treats as absent, so a new RowFormat writes an
     * element with no attributes and no children.
     */
    private void initDefaults() {
        // 4294967295L marks a row index that was not set
        rowIndex = 4294967295L;
        styleIndex = 0;
        customFormat = false;
        height = Double.NaN;
        hidden = false;
        customHeight = false;
        outlineLevel = 0;
        collapsed = false;
        thickTop = false;
        thickBottom = false;
        showPhonetic = false;
        cells = new ItemList<Cell>();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String prefix) {
        writer.addRelationship(name, prefix, null);
        // Masking to 32 bits means any long whose low 32 bits are all ones, such as 0x1FFFFFFFFL,
        // is also treated as unset.
        if ((rowIndex & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("r", ValueConverter.formatUInt32(rowIndex));
        }
        if (spans != null) {
            writer.setAttribute("spans", spans);
        }
        // Style index 0 is the default and is not written.
        if ((styleIndex & 0xffffffffL) != 0L) {
            writer.setAttribute("s", ValueConverter.formatUInt32(styleIndex));
        }
        if (customFormat) {
            writer.setAttribute("customFormat", customFormat ? "1" : "0");
        }
        if (!DoubleHelper.isNaN(height)) {
            writer.setAttribute("ht", ValueConverter.formatDouble(height));
        }
        if (hidden) {
            writer.setAttribute("hidden", hidden ? "1" : "0");
        }
        if (customHeight) {
            writer.setAttribute("customHeight", customHeight ? "1" : "0");
        }
        // The mask reads outlineLevel as unsigned, so a byte of -1 counts as 255 and is written.
        if ((outlineLevel & 0xff) != 0) {
            writer.setAttribute("outlineLevel", ValueConverter.formatByte(outlineLevel));
        }
        if (collapsed) {
            writer.setAttribute("collapsed", collapsed ? "1" : "0");
        }
        if (thickTop) {
            writer.setAttribute("thickTop", thickTop ? "1" : "0");
        }
        if (thickBottom) {
            writer.setAttribute("thickBot", thickBottom ? "1" : "0");
        }
        if (showPhonetic) {
            writer.setAttribute("ph", showPhonetic ? "1" : "0");
        }
        // The iterator is disposed in finally when it is a DisposableIterator, so an exception
        // from a Cell write still releases it.
        Iterator iterator = cells.createIterator();
        try {
            while (iterator.hasNext()) {
                ((Cell) iterator.next()).writeTo("ssml", writer, "c");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        // The extension list is written after every cell, so it comes last inside the row.
        if (extLst != null) {
            extLst.writeTo("ssml", writer, "extLst");
        }
        writer.endElement();
    }

    /**
     * Adds an empty Cell at the end of the list and returns it for the caller to fill.
     */
    public final Cell addCell() {
        Cell cell = new Cell();
        cells.addItem(cell);
        return cell;
    }

    public final long getRowIndex() {
        return rowIndex;
    }

    public final void setRowIndex(long rowIndex) {
        this.rowIndex = rowIndex;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Returns the cells as an array built through toArray with an empty seed array.
     */
    public final Cell[] getCells() {
        return (cells.toArray(new Cell[0]));
    }
}
