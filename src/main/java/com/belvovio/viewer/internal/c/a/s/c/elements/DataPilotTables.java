/*
 * Holds a list of TableElement objects read from data-pilot-table children and writes them back
 * out in the same order. The reading constructor fills the list through a child handler, and the
 * no-argument constructor starts it empty. writeTo writes each table as table:data-pilot-table
 * between addRelationship and writeEndElement.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Describes a list of pilot tables.
 */
public class DataPilotTables extends XmlElementBase {
    /**
     * The list of tables, created by initFields and appended to only by the reading constructor's
     * child handler.
     */
    private ItemList<TableElement> pilotTables;
    private final static StringIndexMap pilotTableTag = new StringIndexMap("data-pilot-table");

    /**
     * Initializes #DataPilotTables instances.
     *
     * @param reader {@link XmlReader} to initialize from.
     */
    public DataPilotTables(XmlReader reader) {
        // Must run before parseChildren, because the child handler adds to pilotTables, which
        // would otherwise still be null.
        this.initFields();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The map holds a single name, so index 0 means a data-pilot-table child. Any
                // other name returns false, and true is returned only after a table has been
                // added.
                switch (pilotTableTag.indexOf(reader.getLocalName())) {
                    case 0: {
                        TableElement table = new TableElement(reader);
                        pilotTables.addItem(table);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Initializes #DataPilotTables instances.
     */
    public DataPilotTables() {
        this.initFields();
    }

    private void initFields() {
        this.pilotTables = new ItemList<>();
    }


    /**
     * Writes #DataPilotTables to {@link TransitionalUriWriter}
     * @param writer XML writer
     * @param prefix Namespace prefix
     * @param localName Element local name
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // add relationship
        writer.addRelationship(prefix, localName, null);
        // write pilot tables
        Iterator iterator = pilotTables.iterator();
        // The finally block disposes the iterator if it implements Disposable, even when a table's
        // writeTo throws.
        try {
            while (iterator.hasNext()) {
                TableElement pilotTable = (TableElement)iterator.next();
                pilotTable.writeTo("table", writer, "data-pilot-table");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable)iterator).dispose();
        }
        // close tag
        writer.writeEndElement();
    }
}
