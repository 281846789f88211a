/*
 * Emits one layer group for a page key. It adds an assignment for the key, then a record of
 * filtered objects from the group's last section, then one record per layer in the group's key
 * order, each followed by a reference to that layer.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.base.Stage;
import com.belvovio.viewer.internal.c.a.n.internal.base.SectionData;
import com.belvovio.viewer.internal.records2.OrderedDictionary;
import com.belvovio.viewer.internal.records3.Assignment;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.Reference;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.shared.engine.system.collections.Generic.List;

public class LayerStep extends Stage<PageContext> {
    private final ObjectId pageKey;

    public LayerStep(PageContext context, ObjectId pageKey) {
        super(context);
        this.pageKey = pageKey;
    }

    @Override
    protected void emit(List<Element2> elements) {
        elements.addItem(new Assignment(new CommandHeader(0x14, 0x1C, (byte) 1, (byte) 0, (byte) 0), pageKey, 0));
        // The guid inside the page key selects the group in the node lookup, both for IdFilterStep
        // and for the loop below.
        Guid3 guid = pageKey.getGuid().getValue();
        // This record starts a chain of its own with an EMPTY predecessor and is written without
        // offsets.
        context.getRecordWriter().write(elements, ObjectId.createNew(), ObjectId.EMPTY, 4, new IdFilterStep(context, guid.getValue()), null);

        OrderedDictionary<ObjectId, SectionData> layers = context.getContext().getNodeLookup().getByKey(guid.getValue());
        // each layer is chained to the one written before it
        ObjectId previous = ObjectId.EMPTY;
        for (ObjectId layerId : layers.getKeys()) {
            // Each layer is written under its own id with its own section's offsets. If the group
            // is empty, only the filtered record above is emitted.
            context.getRecordWriter().write(elements, layerId, previous, 4, new FillStep(context, guid.getValue(), layerId), layers.getByKey(layerId).getOffsets());
            // The reference follows its layer's record immediately, so records and references
            // alternate in the element list.
            elements.addItem(new Reference(new CommandHeader(0x5C, 0x1C, (byte) 1, (byte) 0, (byte) 0), layerId, 1));
            previous = layerId;
        }
    }
}
