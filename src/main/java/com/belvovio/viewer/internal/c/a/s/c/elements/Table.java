/*
 * Reads and writes a table made of optional table properties, a grid and an ordered list of rows.
 * The reading constructor assigns the properties and grid from their children and appends each tr
 * child to the row list in document order. writeTo opens the element under the a prefix with its
 * namespace. It then declares a fixed set of further namespace prefixes the writer cannot resolve
 * yet, and writes the properties if present, the grid, and each row in order. addTblPr and addRow
 * build the same structure in code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.office.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/// <summary>
/// Table element in the DrawingML namespace
/// </summary>
public class Table extends XmlElementBase {
    /**
     * Null unless it is read from a tblPr child or created by addTblPr. writeTo skips it when
     * null.
     */
    private TableProperties tblPr;

    public final TableProperties getTblPr() {
        return this.tblPr;
    }

    /**
     * The no-argument constructor creates this. The reading constructor leaves it null when there
     * is no tblGrid child, and writeTo writes it without a null check.
     */
    private TableGrid tblGrid;

    public final TableGrid getTblGrid() {
        return this.tblGrid;
    }

    private ItemList<TableRow> rows;

    public final TableRow[] getRows() {
        return rows.toArray(new TableRow[0]);
    }

    private static final StringIndexMap tableChildNames = new StringIndexMap("tblPr", "tblGrid", "tr");

    public Table(final XmlReader reader) {
        // Must run before parsing, since the handler appends each tr child to rows.
        this.initRows();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Index 0 is tblPr, 1 is tblGrid and 2 is tr. A repeated tblPr or tblGrid keeps
                // only the last one read, while every tr adds a row.
                switch (tableChildNames.indexOf(reader.getLocalName())) {
                    case 0:
                        tblPr = new TableProperties(reader);
                        break;
                    case 1:
                        tblGrid = new TableGrid(reader);
                        break;
                    case 2:
                        TableRow row = new TableRow(reader);
                        rows.addItem(row);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public Table() {
        this.initRows();
        this.tblGrid = new TableGrid();
    }

    private void initRows() {
        this.rows = new ItemList<TableRow>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // Ignores the prefix parameter. It always starts the element with prefix a, bound to the
        // DrawingML main namespace.
        writer.addRelationship("a", localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        // Declares a prefix only when the writer cannot yet resolve its namespace, so a namespace
        // declared by an enclosing element is not declared again. The r, m, w, wp and a14 prefixes
        // below all follow this rule.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/math") == null) {
            writer.writeRelationship("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null) {
            writer.writeRelationship("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }

        if (writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null) {
            writer.writeRelationship("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }

        if (writer.resolveUri("http://schemas.microsoft.com/office/drawing/2010/main") == null) {
            writer.writeRelationship("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }

        if (this.tblPr != null) {
            this.tblPr.writeTo("a", writer, "tblPr");
        }

        // Written between the optional properties and the rows, with no null check.
        this.tblGrid.writeTo("a", writer, "tblGrid");
        Iterator<TableRow> enumerator = this.rows.getIterator();
        try {
            while (enumerator.hasNext()) {
                TableRow row = enumerator.next();
                row.writeTo("a", writer, "tr");
            }
        } finally {
            // Runs in finally, so an iterator that implements Disposable is released even if
            // writing a row throws.
            if (TypeUtil.isAssignable(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * Allows at most one properties element. A second call throws InvalidStateException and keeps
     * the existing one.
     */
    public final TableProperties addTblPr() {
        if (this.tblPr != null) {
            throw new InvalidStateException("Only one <tblPr> element can be added.");
        }

        this.tblPr = new TableProperties();
        return this.tblPr;
    }

    /**
     * Appends a new empty row after any rows already read and returns it for the caller to fill
     * in.
     */
    public final TableRow addRow() {
        TableRow row = new TableRow();
        this.rows.addItem(row);
        return row;
    }
}
