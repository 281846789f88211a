/*
 * Holds the workbook's sheet entries as a list and writes each one out as an ssml:sheet child. The
 * reading constructor takes only children named "sheet", building one WorkbookSheet per match.
 * createSheet appends an empty one for callers building the list by hand, and getSheets returns
 * the list's contents as an array.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class WorkbookSheets extends XmlElementBase {
    private ItemList<WorkbookSheet> sheets;

    public WorkbookSheets(XmlReader reader) {
        this.initChildren();
        final XmlReader xmlReader = reader;
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader reader) {
                // "sheet" is the only entry in SHEET_NAMES, so any other name gives a value other
                // than 0 and is declined.
                if (SHEET_NAMES.indexOf(xmlReader.getLocalName()) != 0) {
                    return false;
                } else {
                    WorkbookSheet workbookSheet = new WorkbookSheet(xmlReader);
                    WorkbookSheets.this.sheets.addItem(workbookSheet);
                    return true;
                }
            }
        });
    }

    public WorkbookSheets() {
        this.initChildren();
    }

    private void initChildren() {
        this.sheets = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        Iterator iterator = this.sheets.getIterator();

        try {
            while (iterator.hasNext()) {
                WorkbookSheet item = (WorkbookSheet)iterator.next();
                // Each sheet is written with the fixed prefix ssml and the fixed name sheet.
                item.writeTo("ssml", writer, "sheet");
            }
        } finally {
            // Disposes the iterator in finally when it implements Disposable, even if a sheet's
            // writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        writer.writeEndElement();
    }

    /**
     * The new sheet is already in the list when returned, so changes made to it show up in the
     * next writeTo.
     */
    public final WorkbookSheet createSheet() {
        WorkbookSheet sheet = new WorkbookSheet();
        this.sheets.addItem(sheet);
        return sheet;
    }

    private static final StringIndexMap SHEET_NAMES = new StringIndexMap(new String[]{"sheet"});
    /**
     * Builds the result with ItemList.toArray, passing an empty WorkbookSheet array to set the
     * element type.
     */
    public final WorkbookSheet[] getSheets() {
        return this.sheets.toArray(new WorkbookSheet[0]);
    }
}
