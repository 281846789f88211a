/*
 * Builds a TextContainer from a document's properties. Property 13334 queries the referenced
 * elements and keeps only the ShapeRecord ones as children. Property 13342 is read as a Unicode
 * string for the text. Every other property is passed to consumeReferences. getElement runs this
 * whole read on each call.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.thirdparty.vendor.notes.system.collections.Generic.IGenericList;

import java.util.Iterator;

class TextRecordReader extends ReferenceQueueBase<TextContainer> {

    public TextRecordReader(ElementRecord document, ElementSource source, ObjectId objectId) {
        super(document, source, objectId);
    }

    public TextContainer readTextBox() {
        TextContainer textBox = new TextContainer(getDocument().getSource());

        Iterator iterator = getDocument().getKind().getProperties().iterator();

        while (iterator.hasNext()) {
            Property property = (Property) iterator.next();
            switch (property.getId().getValue()) {
                case 13334:
                    IGenericList decendents = getReader().queryElements(getObjectRefs(), getRevisionId(), property.getIntegerValue(), 131143L);
                    // If property 13334 appears more than once, the last list read replaces the
                    // earlier ones.
                    textBox.setChildren(Enumerables.<ShapeRecord>ofType(ShapeRecord.class, decendents));
                    break;
                case 13342:
                    // As with the children, a repeated 13342 property overwrites the text read
                    // earlier.
                    textBox.setText(PropertyReader.readUnicodeString(property));
                    break;
                default:
                    this.consumeReferences(property);
            }
        }

        return textBox;
    }

    @Override
    public Element2 getElement() {
        return readTextBox();
    }
}
