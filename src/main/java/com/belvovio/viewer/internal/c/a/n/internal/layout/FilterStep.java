/*
 * Writes the top-level section's records whose type id is one of two fixed values, with no fill
 * nodes and with that section's flags. BorderStep writes it as the second of its two chained
 * records.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout;

import com.belvovio.viewer.internal.c.a.n.internal.base.Stage;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.core.shared.engine.system.collections.Generic.List;

public class FilterStep extends Stage<PageContext> {
    public FilterStep(PageContext context) {
        super(context);
    }

    @Override
    protected void emit(List<Element2> elements) {
        ElementRecord[] elementRecords = selectFiltered();
        // An empty fill array is passed, so only records are written for this step.
        context.getObjectWriter().write(elements, elementRecords, new ObjectSpaceNode[0], context.getContext().getSectionData().getFlags());
    }

    // keeps only the records of the two type ids this step writes
    private ElementRecord[] selectFiltered() {
        List<ElementRecord> list = new List<>();
        for (ElementRecord record : context.getContext().getSectionData().getRecords().getValues()) {
            if (record.getTypeId() == 393224 || record.getTypeId() == 131120) {
                list.addItem(record);
            }
        }
        // Matches keep the order in which the section's record dictionary yields them. If nothing
        // matches, an empty array is still handed to the writer.
        return list.toArray(new ElementRecord[0]);
    }
}
