/*
 * Writes a RowInfo as one object of type 393251, the type TableReader queries for rows. Shading,
 * the cell items and the two flags go into one property list. writeItems also receives objectIds,
 * and that list is handed to ChangeWriter.addObject together with the body.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

class RowWriter extends ContentWriter<RowInfo> {
    public RowWriter(ChangeWriter owner) {
        super(owner);
    }

    public void writeRow(RowInfo content) {
        List<ObjectId> objectIds = new List<ObjectId>();
        List<Property> properties = new List<Property>();
        properties.addItem(SprmFactory.createDouble(7546, content.getShadingColor()));
        writeItems(properties, objectIds, content.getCells());
        writeBool(properties, 7574, content.isRepeatHeader());
        writeBool(properties, 7643, content.isCantSplit());
        ((ChangeWriter) getOwner()).addObject(new ObjectSpaceBody(properties),
                content.getId(),
                393251L,
                objectIds);
    }
}
