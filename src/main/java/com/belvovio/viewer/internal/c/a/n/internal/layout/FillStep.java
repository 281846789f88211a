/*
 * Writes the contents of one layer. The constructor resolves that layer's SectionData from the
 * model's node lookup. emit turns the section's record and fill dictionaries into arrays and hands
 * them, with the section's flags, to the object writer in a single call.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.base.SectionData;
import com.belvovio.viewer.internal.c.a.n.internal.base.Stage;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.records2.Enumerables;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.core.shared.engine.system.collections.Generic.List;

public class FillStep extends Stage<PageContext> {
    private final SectionData sectionData;

    public FillStep(PageContext context, Guid3 guid, ObjectId id) {
        super(context);
        // This is a two-level lookup: the outer key is the guid's value and the inner key is the
        // layer id. It runs once at construction, so every emit on this step writes the same
        // section.
        this.sectionData = context.getContext().getNodeLookup().getByKey(guid.getValue()).getByKey(id);
    }

    @Override
    protected void emit(List<com.belvovio.viewer.internal.records3.Element2> elements) {
        ElementRecord[] elementRecords = selectRecords();
        ObjectSpaceNode[] objectSpaceNodes = selectFills();
        context.getObjectWriter().write(elements, elementRecords, objectSpaceNodes, sectionData.getFlags());
    }

    private ElementRecord[] selectRecords() {
        // Enumerables.toArray copies the dictionary's values into a typed array in the order the
        // dictionary yields them.
        return Enumerables.toArray(ElementRecord.class, sectionData.getRecords().getValues());
    }

    private ObjectSpaceNode[] selectFills() {
        return Enumerables.toArray(ObjectSpaceNode.class, sectionData.getFills().getValues());
    }
}
