/*
 * Holds a built content record: an optional ParagraphStyle2, a DateTime and a sequence of
 * TextContainer items, identified by an ObjectId through TypedRecord.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericEnumerable;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

public class ContentState extends TypedRecord<ObjectId> {
    private ParagraphStyle2 state;
    private DateTime resources = new DateTime();
    private IGenericEnumerable<TextContainer> items;

    public ContentState(ObjectId id) {
        super(32, id);
        // Starting with an empty list means getItems returns a usable sequence even when no items
        // are ever set.
        setItems(new List<TextContainer>());
    }

    public final void setState(ParagraphStyle2 value) {
        state = value;
    }

    public final void setResources(DateTime value) {
        // Stores a copy, so later changes to the caller's DateTime do not reach this record; a
        // null value throws here.
        resources = value.copy();
    }

    public final IGenericEnumerable<TextContainer> getItems() {
        return items;
    }

    public final void setItems(IGenericEnumerable<TextContainer> value) {
        items = value;
    }
}
