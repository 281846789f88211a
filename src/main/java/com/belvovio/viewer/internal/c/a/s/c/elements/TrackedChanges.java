package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Contains tracked changes information.
 */
public class TrackedChanges extends XmlElementBase {

    /**
     * Both kinds of change share one list, so their document order is kept. Each holder's name
     * picks the target type on write.
     */
    private ItemList<ElementHolder> entries;
    private static final StringIndexMap attributeNames = new StringIndexMap(
            "cell-content-deletion",
            "change-deletion"
    );

    /**
     * Initializes a new instance of the {@link TrackedChanges} class from XML.
     *
     * @param reader The XML reader.
     */
    public TrackedChanges(final XmlReader reader) {
        initFields();
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // The map holds child element names, not attributes. Any other child returns
                // false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        TrackedTableChange tableChange = new TrackedTableChange(reader);
                        // The holder name must match a map entry, or writeTo will skip the entry.
                        entries.addItem(new ElementHolder("cell-content-deletion", tableChange));
                        return true;
                    case 1:
                        TableReference tableRef = new TableReference(reader);
                        entries.addItem(new ElementHolder("change-deletion", tableRef));
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Initializes a new instance of the {@link TrackedChanges} class.
     */
    public TrackedChanges() {
        initFields();
    }

    private void initFields() {
        entries = new ItemList<>();
    }

    /**
     * Writes object data to the {@see TransitionalUriWriter},
     *
     * @param prefix    The namespace prefix of the element.
     * @param uriWriter The {@see TransitionalUriWriter} in which to write object data.
     * @param elemName  The name of the element.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elemName) {
        uriWriter.addRelationship(prefix, elemName, null);

        Iterator<ElementHolder> iterator = entries.getIterator();
        try {
            while (iterator.hasNext()) {
                ElementHolder item = iterator.next();
                // A holder whose name is not in the map is skipped without any output or error.
                switch (attributeNames.indexOf(item.getName())) {
                    case 0:
                        ((TrackedTableChange) item.getTarget()).writeTo("table", uriWriter, item.getName());
                        break;
                    case 1:
                        ((TableReference) item.getTarget()).writeTo("table", uriWriter, item.getName());
                        break;
                }
            }
        } finally {
            // The iterator is disposed even when writing an entry throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // Closes the element
        uriWriter.endElement();
    }
}
