/*
 * Emits the page's header entry. It first adds an assignment for the given id, then writes two
 * chained records: the first holds SplitFilterStep's reworked records, and the second, linked to
 * the first, holds FilterStep's selected records.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout;

import com.belvovio.viewer.internal.c.a.n.internal.base.Stage;
import com.belvovio.viewer.internal.records3.Assignment;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.shared.engine.system.collections.Generic.List;

class BorderStep extends Stage<PageContext> {
    private final ObjectId objectId;

    public BorderStep(PageContext context, ObjectId objectId) {
        super(context);
        this.objectId = objectId;
    }

    @Override
    protected void emit(List<Element2> elements) {
        elements.addItem(new Assignment(new CommandHeader(0x14, 0x1C, (byte) 1, (byte) 0, (byte) 0), objectId, 0));
        ObjectId id = ObjectId.createNew();
        // The first record has no predecessor and carries the top-level section's offsets. Its
        // fresh id is kept so the next write can name it as predecessor; that second record is
        // written with null offsets.
        context.getRecordWriter().write(elements, id, ObjectId.EMPTY, 1, new SplitFilterStep(context), context.getContext().getSectionData().getOffsets());
        context.getRecordWriter().write(elements, ObjectId.createNew(), id, 1, new FilterStep(context), null);
    }
}
