package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Holds the ignoredError children in document order, plus at most one extLst.
 */
public class IgnoredErrors extends XmlElementBase {
    private ItemList<IgnoredError> items;
    private ExtensionList2 extensionList;
    private static final StringIndexMap keys = new StringIndexMap("ignoredError", "extLst");

    public IgnoredErrors(final XmlReader reader) {
        initItems();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                // Each ignoredError is appended, but a repeated extLst replaces the earlier one,
                // so only the last is kept.
                switch (keys.indexOf(reader.getLocalName())) {
                    case 0:
                        IgnoredError item = new IgnoredError(reader);
                        items.addItem(item);
                        break;
                    case 1:
                        extensionList = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public IgnoredErrors() {
        initItems();
    }

    private void initItems() {
        items = new ItemList<IgnoredError>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        Iterator<IgnoredError> iterator;
        writer.addRelationship(prefix, name, null);
        iterator = items.itemIterator();
        try {
            while (iterator.hasNext()) {
                IgnoredError item = iterator.next();
                item.writeTo("ssml", writer, "ignoredError");
            }
        } finally {
            // Runs even if writing an item throws, and disposes only iterators that implement
            // Disposable.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // The extension list is always written after every ignoredError, whatever its position in
        // the input.
        if (extensionList != null) {
            extensionList.writeTo("ssml", writer, "extLst");
        }
        writer.endElement();
    }
}
