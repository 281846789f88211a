/*
 * Serialises a BitmapRecord as one object. It collects the width, height, colour and optional name
 * as properties under the same ids BitmapReader dispatches on. It then writes them with an empty
 * reference list and object code 131121, and afterwards registers the object id with the writer.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.SystemColors;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

class BitmapWriter extends OperatorBuilderBase<BitmapRecord, ChangeWriter> {
    public BitmapWriter(ChangeWriter changeWriter) {
        super(changeWriter);
    }

    public void writeBitmap(BitmapRecord bitmap) {
        List<ObjectId> objectRefs = new List<>();
        List<Property> properties = new List<>();
        properties.addItem(SprmFactory.createInt32(7554, bitmap.getWidth()));
        properties.addItem(SprmFactory.createInt32(13451, bitmap.getHeight()));
        writeColor(properties, 7358, bitmap.getColorSpace(), SystemColors.getDefaultColor().copy(), ArgbColor.EMPTY.copy());
        // A null name emits no 13467 property, so reading the object back leaves the name null
        // again.
        if (bitmap.getName() != null)
            properties.addItem(SprmFactory.createUnicodeString(13467, bitmap.getName()));
        getWriter().writeObject(new ObjectSpaceBody(properties), bitmap.getObjectId(), 131121L, objectRefs);
        getWriter().registerObject(bitmap.getObjectId(), 2L);
    }
}
