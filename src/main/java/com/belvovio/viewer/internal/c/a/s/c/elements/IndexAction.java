/*
 * Holds a list of SheetView children and an optional extension list, read from XML and written
 * back under a given tag. The reader constructor dispatches each child by its local name. It
 * appends sheetView entries in document order and keeps only the last extLst it sees. writeTo
 * emits every sheet view first, then the extension list if there is one.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class IndexAction extends XmlElementBase {
    
    private static final StringIndexMap CHILD_NAMES;
    private ItemList<SheetView> sheetViews;
    private ExtensionList2 extList;
    
    public IndexAction(final XmlReader reader) {
        // The list must exist before parsing starts, because the child handler appends to it.
        this.initSheetViews();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader element) {
                // Index 0 is sheetView and index 1 is extLst, following the order given to
                // CHILD_NAMES, and unknown children return false.
                switch (IndexAction.CHILD_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        final SheetView sheetView = new SheetView(reader);
                        IndexAction.this.sheetViews.addItem(sheetView);
                        break;
                    }
                    case 1: {
                        IndexAction.this.extList = new ExtensionList2(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }
    
    public IndexAction() {
        this.initSheetViews();
    }
    
    private void initSheetViews() {
        this.sheetViews = new ItemList<SheetView>();
    }
    
    @Override
    public void writeTo(final String uri, final TransitionalUriWriter writer, final String tag) {
        writer.addRelationship(uri, tag, null);
        final Iterator iterator = this.sheetViews.itemIterator();
        // The finally block disposes the iterator when it is Disposable, even if writing a sheet
        // view throws.
        try {
            while (iterator.hasNext()) {
                ((SheetView) iterator.next()).writeTo("ssml", writer, "sheetView");
            }
        } finally {
            if (TypeUtil.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (this.extList != null) {
            this.extList.writeTo("ssml", writer, "extLst");
        }
        writer.writeEndElement();
    }
    
    static {
        CHILD_NAMES = new StringIndexMap("sheetView", "extLst");
    }

}
