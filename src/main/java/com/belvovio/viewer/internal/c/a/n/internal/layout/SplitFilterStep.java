/*
 * Writes a reworked copy of the top-level section's records, with no fill nodes and with that
 * section's flags. BorderStep writes it as the first of its two chained records. Records of two
 * fixed type ids pass through unchanged, records of a third are rebuilt, and all others are
 * dropped.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout;

import com.belvovio.viewer.internal.c.a.n.internal.base.Stage;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.core.shared.engine.system.collections.Generic.List;

class SplitFilterStep extends Stage<PageContext> {
    public SplitFilterStep(PageContext context) {
        super(context);
    }

    @Override
    protected void emit(List<Element2> elements) {
        ElementRecord[] elementRecords = selectRewritten();
        context.getObjectWriter().write(elements, elementRecords, new ObjectSpaceNode[0], context.getContext().getSectionData().getFlags());
    }

    // records of type 393224 are copied without their property 13378
    private ElementRecord[] selectRewritten() {
        List<ElementRecord> list = new List<>();
        for (ElementRecord record : context.getContext().getSectionData().getRecords().getValues()) {
            // The two checks are separate ifs rather than else-if, but no type id satisfies both,
            // so each record is added at most once.
            if (record.getTypeId() == 393223 || record.getTypeId() == 131121) {
                list.addItem(record);
            }
            if (record.getTypeId() == 393224) {
                List<Property> properties2 = new List<>();
                for (Property property : record.getKind().getProperties()) {
                    if (property.getId().getCode() != 13378) {
                        properties2.addItem(property);
                    }
                }
                // The new body is built from the kept properties and a value derived from their
                // count. The rebuilt record keeps every other field of the original, so only its
                // property list differs.
                ObjectSpaceBody body2 = new ObjectSpaceBody(TypeCast.convert(properties2.size(), 9), properties2);
                list.addItem(new ElementRecord(record.getSource(), body2, record.getTypeId(), record.getTarget(), record.getChildren(), record.getAnnotations(), record.getLinks()));
            }
        }
        // Output follows dictionary order, with each rebuilt record standing in the place of its
        // original.
        return list.toArray(new ElementRecord[0]);
    }
}
