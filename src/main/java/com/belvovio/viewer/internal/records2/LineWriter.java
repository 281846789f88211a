/*
 * Writes a LineRecord as one object with code 393241. It emits the matrix, then the child elements
 * through the inherited writeElements, then the kind byte, and gathers the child ids in
 * objectRefs.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

class LineWriter extends ContentWriter<LineRecord> {
    public LineWriter(ChangeWriter writer) {
        super(writer);
    }

    public void write(LineRecord coll) {
        List<ObjectId> objectRefs = new List<>();
        List<Property> properties = new List<>();
        properties.addItem(SprmFactory.createDouble(7546, coll.getMatrix()));
        writeElements(properties, objectRefs, coll.getChildren());
        properties.addItem(SprmFactory.createByte(7171, coll.getKind()));
        // Unlike BitmapWriter and BlockWriter, no registerObject call follows writeObject here.
        getWriter().writeObject(new ObjectSpaceBody(properties), coll.getObjectId(), 393241L, objectRefs);
    }
}
