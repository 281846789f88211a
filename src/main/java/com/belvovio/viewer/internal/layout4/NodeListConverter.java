/*
 * Turns a sequence of pages into one new list-format record with a fresh id and two fields copied
 * from the document. Each page, in iteration order, adds one entry built from its node id. It also
 * adds one tab stop holding the result of a per-page converter from the factory. toResult rebuilds
 * the record on every call, so repeated calls give separate records with new ids.
 */
package com.belvovio.viewer.internal.layout4;

import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.viewer.internal.records2.ListFormat;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class NodeListConverter implements HyperlinkField {
    private final Document document;
    private final IGenericEnumerable<Page2> items;
    private final ElementFactory2 nodeConverter;

    public NodeListConverter(Document document, IGenericEnumerable<Page2> items, ElementFactory2 converter) {
        this.document = document;
        this.items = items;
        this.nodeConverter = converter;
    }

    public ListFormat buildNode() {
        ListFormat textStyle = new ListFormat(ObjectId.createNew());
        textStyle.setFont(document.getCreationTimeInternal());
        textStyle.setColor(document.getGuidInternal());

        for (Page2 item : items) {
            textStyle.getEntries().addItem(nodeConverter.createEntry(item.getNodeId()));
            HyperlinkField converter = nodeConverter.createItemConverter(item, ObjectId.createNew());
            ((IGenericList) textStyle.getTabStops()).addItem(converter.toResult());
        }
        return textStyle;
    }

    @Override
    public Object toResult() {
        return buildNode();
    }
}
