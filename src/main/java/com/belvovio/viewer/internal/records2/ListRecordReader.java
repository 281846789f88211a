/*
 * Builds a ListRecord from the document's properties. Id 7200 names child elements to load, and
 * all other ids go to applyOperation. getElement rebuilds the record on each call.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class ListRecordReader extends ReferenceQueueBase<ListRecord> {
    public ListRecordReader(ElementRecord elementRecord, ElementSource elementSource, ObjectId elementId) {
        super(elementRecord, elementSource, elementId);
    }

    public ListRecord readList() {
        ListRecord result = new ListRecord(this.getDocument().getSource());

        for (com.belvovio.viewer.internal.objectdeclarations.Property prop : this.getDocument().getKind().getProperties()) {
            switch (prop.getId().getValue()) {
                case 7200: {
                    // queryElements receives the object references, the revision id, the
                    // property's integer value and the constant 393277L. Each result is cast to
                    // SeriesRecord, so any other element type raises ClassCastException, and items
                    // keep the order of the query.
                    for (Element item : this.getReader().queryElements(this.getObjectRefs(), this.getRevisionId(), prop.getIntegerValue(), 393277L)) {
                        result.getItems().addItem((SeriesRecord) item);
                    }
                    break;
                }
                default:
                    this.applyOperation(result, prop);
                    break;
            }
        }

        return result;
    }

    @Override
    public Element getElement() {
        return this.readList();
    }
}
