/*
 * Rebuilds a PropertyContainer from a record's properties. It reads a timestamp and resolves a
 * string value through the queue of object references inherited from the base class, looked up at
 * the reader's revision. Any other property id is passed to applyOther. getElement runs the whole
 * build.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.Property;

/**
 * Record reader
 */
class RecordReader extends ReferenceQueueBase<PropertyContainer> {
    /**
     * Initializes a new instance of the {@link RecordReader} class.
     *
     * @param record    Record.
     * @param source    Source.
     * @param revisionId Revision id.
     */
    public RecordReader(ElementRecord record, ElementSource source, ObjectId revisionId) {
        super(record, source, revisionId);
    }

    /**
     * Builds the record.
     *
     * @return The record.
     */
    public PropertyContainer buildRecord() {

        PropertyContainer session = new PropertyContainer(this.getDocument().getSource());
        // The owner is taken from the document's target before any property is read, so it is set
        // even when the record has no properties.
        session.setOwner(this.getDocument().getTarget());

        for (Property property : this.getDocument().getKind().getProperties()) {
            switch (property.getId().getValue()) {
                case 7543:
                    session.setTimestamp(PropertyReader.readFileTime(property).copy());
                    break;

                case 7545:

                    Element2[] value = new Element2[]{null};
                    // Each 7545 property dequeues the next object reference whether or not the
                    // lookup succeeds, so references are consumed in property order. The element
                    // is looked up at the reader's revision id with type 1179649L.
                    boolean result = this.getReader().tryGetElement((ObjectId) this.getObjectRefs().dequeue(),
                            value, this.getRevisionId(), 1179649L);
                    Element2 val = value[0];

                    // A failed lookup leaves the string value unset, while a found element is cast
                    // to StringPropertyValue and stored.
                    if (result)
                        session.setStringValue((StringPropertyValue) val);
                    break;
                default:
                    this.applyOther(session, property);
                    break;
            }
        }
        return session;
    }

    @Override
    public Element2 getElement() {
        return buildRecord();
    }
}
