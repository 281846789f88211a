/*
 * Writes the records of the last section in one group of the node lookup whose type id matches a
 * fixed pair, with no fill nodes and with that section's flags. LayerStep writes it once per
 * group, before the group's individual layers.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.base.SectionData;
import com.belvovio.viewer.internal.c.a.n.internal.base.Stage;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.core.shared.engine.system.collections.Generic.List;

class IdFilterStep extends Stage<PageContext> {
    private final SectionData sectionData;

    public IdFilterStep(PageContext context, Guid3 guid) {
        super(context);
        // getLast picks the final section of the group's ordered dictionary, so appending a layer
        // changes which section this step filters.
        this.sectionData = context.getContext().getNodeLookup().getByKey(guid.getValue()).getLast();
    }

    @Override
    protected void emit(List<Element2> elements) {
        ElementRecord[] records = filterByIds(0x6003C, 0x20046);
        context.getObjectWriter().write(elements, records, new ObjectSpaceNode[0], sectionData.getFlags());
    }

    // an empty id list keeps every record
    private ElementRecord[] filterByIds(long... v) {
        List<ElementRecord> list = new List<>();
        if (sectionData != null) {
            for (ElementRecord data : sectionData.getRecords().getValues()) {
                // wrapVector turns the varargs into an array for indexOf, which yields -1 when the
                // record's type id is not among them, so that record is skipped.
                if (v.length == 0 || SystemArray.indexOf(SystemArray.wrapVector(v), data.getTypeId()) != -1) {
                    list.addItem(data);
                }
            }
        }
        return list.toArray(new ElementRecord[0]);
    }
}
