/*
 * Builds a RowInfo from one stored element's property list. Properties 7200, 7574, 7546 and 7643
 * set the row's cells, repeat-header flag, shading and can't-split flag. Every other property is
 * passed to applyOperation. 7546, 7574 and 7643 are the same ids RowWriter writes.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericList;

class RowReader extends ReferenceQueueBase<RowInfo> {
    public RowReader(ElementRecord reader, ElementSource source, ObjectId holder) {
        super(reader, source, holder);
    }

    public RowInfo readRow() {
        RowInfo row = new RowInfo(getDocument().getSource());
        // Properties are applied in stored order, so for the four handled ids a repeated property
        // leaves the last value.
        for (Property property : getDocument().getKind().getProperties()) {
            switch (property.getId().getIdValue()) {
                case 7200:
                    // Property 7200 holds an integer used to query referenced elements of type
                    // 393252 under this document's object references and revision. Only the
                    // results kept by Enumerables.ofType for StyleRecord3 become the cells.
                    IGenericList<Element2> query = getReader().queryElements(getObjectRefs(),
                                    getRevisionId(),
                                    property.getIntegerValue(),
                                    393252L);
                    row.getCells().setItems(Enumerables.ofType(StyleRecord3.class, query));
                    break;
                case 7574:
                    row.setRepeatHeader(PropertyReader.readBoolean(property));
                    break;
                case 7546:
                    row.setShadingColor(PropertyReader.readFileTime(property).Copy());
                    break;
                case 7643:
                    row.setCantSplit(PropertyReader.readBoolean(property));
                    break;
                default:
                    applyOperation(row, property);
                    break;
            }
        }
        return row;
    }

    /**
     * Builds a new RowInfo on every call rather than caching one.
     */
    @Override
    public Element2 getElement() {
        return readRow();
    }
}
