/*
 * Keeps the ordered column definitions of a table grid, one ExtentElement per gridCol child.
 * Columns come either from parsing gridCol children or from addGridColumn, and both append to the
 * same list. writeTo emits the columns in that list order under the a prefix, and getGridColumns
 * hands out the current columns as an array.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

//This elements specifies the definitions for grid columns and their properties that are present on a table.
public class TableGrid extends XmlElementBase {
    private ItemList<ExtentElement> gridColumns;

    public TableGrid(final XmlReader reader) {
        // The list is created before parsing, since the child handler appends to it.
        this.initItems();
        //parse child elements
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                // Only gridCol, at index 0 in the map, is taken. Each one found is appended, so
                // repeated columns are all kept in order.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0: //gridCol
                        final ExtentElement gridColumn = new ExtentElement(reader);
                        gridColumns.addItem(gridColumn);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    //Creates new <code>tableGrid</code> instance.
    public TableGrid() {
        this.initItems();
    }

    private static final StringIndexMap attributeNames = new StringIndexMap("gridCol");

    //Initializes items.
    private void initItems() {
        this.gridColumns = new ItemList<ExtentElement>();
    }

    //Saves element to specified XML writer.
    @Override
    public void writeTo(String language, TransitionalUriWriter writer, String name) {
        writer.addRelationship(language, name, null);
        //write child elements
        Iterator iterator = this.gridColumns.getIterator();
        try {
            while (iterator.hasNext()) {
                ExtentElement column = (ExtentElement) iterator.next();
                // The prefix and element name are fixed here and do not depend on the language
                // argument passed to this element.
                column.writeTo("a", writer, "gridCol");
            }
        } finally {
            // The iterator is disposed in finally, when it implements Disposable, even if a column
            // fails to write.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        writer.writeEndElement();
    }

    //<summary>
    //Adds grid column.
    //</summary>
    public final ExtentElement addGridColumn() {
        // Returns the appended column so the caller can set its properties. The list holds this
        // same object, so those changes are written.
        ExtentElement column = new ExtentElement();
        this.gridColumns.addItem(column);
        return column;
    }

    //<summary>
    //Gets grid columns.
    //</summary>
    public final ExtentElement[] getGridColumns() {
        return this.gridColumns.toArray(new ExtentElement[0]);
    }
}
