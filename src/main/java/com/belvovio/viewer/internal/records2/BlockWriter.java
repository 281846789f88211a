/*
 * Writes a BlockRecord and, along the way, each of its ListFormat children. The block's properties
 * and the children's ids are gathered first, and each child is written through its own
 * ListFormatWriter during that pass. The block object is then written with code 393223 and
 * registered.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

class BlockWriter extends OperatorBuilderBase<BlockRecord, ChangeWriter> {
    public BlockWriter(ChangeWriter writer) {
        super(writer);
    }

    public void write(BlockRecord block) {
        List<ObjectId> objectRefs = new List<>();
        List<Property> properties = new List<>();
        properties.addItem(SprmFactory.createBytes(7216, block.getClipPath().copy()));
        properties.addItem(SprmFactory.createUInt16(7269, block.getOffset().copy()));
        writeListFormats(properties, objectRefs, block.getElements());
        getWriter().writeObject(new ObjectSpaceBody(properties), block.getObjectId(), 393223L, objectRefs);
        getWriter().registerObject(block.getObjectId(), 1L);
    }

    private void writeListFormats(IGenericCollection<Property> properties, List<ObjectId> objectRefs, IGenericCollection<ListFormat> nodes) {
        // The count is written even for an empty list, so property 7200 is present in every
        // written block. objectRefs receives child ids in the collection's iteration order.
        properties.addItem(SprmFactory.createFixed64(7200, TypeCast.castToInt64(nodes.size(), 9)));
        for (ListFormat node : nodes) {
            objectRefs.addItem(node.getObjectId());
            new ListFormatWriter(getWriter()).write(node);
        }
    }
}
