/*
 * Serialises a ParagraphStyle as one object with code 393229. Properties and child references are
 * appended to two separate lists in a fixed sequence, so references line up with the order in
 * which ShapeReader meets properties and dequeues. Bullets, tab stops and text styles are written
 * along the way. The finished property list and the collected references are then passed to
 * writeObject.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.IGenericCollection;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.List;

class ShapeWriter extends ContentWriter<ParagraphStyle> {
    public ShapeWriter(ChangeWriter writer) {
        super(writer);
    }

    public void write(ParagraphStyle shape) {
        List<ObjectId> objectRefs = new List<>();
        List<Property> properties = new List<>();
        properties.addItem(SprmFactory.createDouble(7546, shape.getTransform()));
        // Right indent is referenced before left. ShapeReader dequeues in property order, so
        // swapping these two calls changes which reference each indent resolves to.
        writeReference(properties, objectRefs, shape.getRightIndent(), 7545);
        writeReference(properties, objectRefs, shape.getLeftIndent(), 7544);
        properties.addItem(SprmFactory.createDouble(7433, shape.getPadding().copy()));
        properties.addItem(SprmFactory.createByte(7171, shape.getAlignment()));
        writeElements(properties, objectRefs, shape.getBullets());
        writeElements(properties, objectRefs, shape.getTabStops());
        writeTextStyles(properties, objectRefs, shape.getTextStyles());
        writeBoolean(properties, 7346, shape.isBidi());
        writeBoolean(properties, 7348, shape.isEnabled());
        writeBoolean(properties, 7436, shape.isRightToLeft());
        writeBoolean(properties, 7220, shape.isWordWrap());
        getWriter().writeObject(new ObjectSpaceBody(properties), shape.getObjectId(), 393229L, objectRefs);
    }

    private void writeTextStyles(IGenericCollection<Property> properties, IGenericCollection<ObjectId> objectRefs, IGenericCollection<TextStyle2> textStyles) {
        // An empty collection writes no 7206 property at all, so ShapeReader's text-style case
        // never runs and the list stays empty.
        if (textStyles.size() == 0)
            return;

        properties.addItem(SprmFactory.createFixed64(7206, TypeCast.castToInt64(textStyles.size(), 9)));
        // One TextStyleWriter is shared by every text style in the loop.
        TextStyleWriter writer = new TextStyleWriter(getWriter());
        for (TextStyle2 textStyle : textStyles) {
            objectRefs.addItem(textStyle.getObjectId());
            writer.writeTextStyle(textStyle);
        }
    }
}
