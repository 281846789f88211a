/*
 * Keeps the workbookView children of an element in the order read and writes each one back under
 * the ssml prefix inside a wrapper element. Both constructors start with an empty list, so a list
 * with no views writes only the empty wrapper.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class WorkbookViewList extends XmlElementBase {
    private ItemList<WorkbookView> workbookViews;

    private static final StringIndexMap WORKBOOK_VIEW_NAME = new StringIndexMap("workbookView");

    public WorkbookViewList(XmlReader reader) {
        initDefaults();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Only workbookView matches; any other child returns false and is left to
                // parseChildren.
                switch (WORKBOOK_VIEW_NAME.indexOf(reader.getLocalName())) {
                    case 0:
                        WorkbookView workbookView = new WorkbookView(reader);
                        workbookViews.addItem(workbookView);
                        return true;
                }
                return false;
            }
        });
    }

    public WorkbookViewList() {
        initDefaults();
    }

    private void initDefaults() {
        workbookViews = new ItemList<WorkbookView>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        writer.addRelationship(prefix, ln, null);
        Iterator<WorkbookView> iterator = workbookViews.getItemIterator();
        try {
            while (iterator.hasNext()) {
                // Views are written in insertion order, each under the fixed element name
                // workbookView.
                iterator.next().writeTo("ssml", writer, "workbookView");
            }
        } finally {
            // Runs after the loop or after a failed write, disposing the iterator when it
            // implements Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }
}
