/*
 * Builds a ShapeTransform from one stored element: the property with id 7572 is read as a blob
 * into the transform, and every other property goes to readBaseProperty. getElement delegates to
 * readShapeTransform, so each call builds a new object from the properties.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class ShapeTransformReader extends ReferenceQueueBase<ShapeTransform>
{
    public ShapeTransformReader(ElementRecord record, ElementSource document, ObjectId objectId)
    {
        super(record, document, objectId);
    }

    public ShapeTransform readShapeTransform()
    {
        ShapeTransform shapeTransform = new ShapeTransform(getDocument().getSource());
        for (Property property : getDocument().getKind().getProperties())
        {
            switch (property.getId().getValue())
            {
                case 7572:
                    shapeTransform.setTransform(PropertyReader.readBlob(property).copy());
                    break;
                default:
                    readBaseProperty(shapeTransform, property);
                    break;
            }
        }

        return shapeTransform;
    }

    @Override
    public Element2 getElement()
    {
        return readShapeTransform();
    }
}
