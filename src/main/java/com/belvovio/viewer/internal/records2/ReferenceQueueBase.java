/*
 * Keeps the ElementRecord, ElementSource and revision id shared by element readers. It exposes the
 * record's children, annotations and links as three queues that readers drain in order. Each queue
 * is built from the record on first access. The consume methods check that enough entries remain
 * before dequeuing, so subclasses advance through references by count while parsing properties.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.objectdeclarations.Property;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.c.a.n.system.collections.Generic.Queue;

abstract class ReferenceQueueBase<T extends Element2> implements ElementHolder {
  private ElementRecord document;
  private ElementSource reader;

  protected ElementRecord getDocument() {
    return document;
  }

  private void setDocument(ElementRecord value) {
    document = value;
  }

  protected ElementSource getReader() {
    return reader;
  }

  private void setReader(ElementSource value) {
    reader = value;
  }

  private Queue<ObjectId> objectRefs;

  public final Queue<ObjectId> getObjectRefs() {
    if (objectRefs == null) {
      // Created lazily from the record's children. Because the same queue is kept and dequeued,
      // later calls see only what is left.
      objectRefs = new Queue<ObjectId>(getDocument().getChildren());
    }

    return objectRefs;
  }

  private Queue<ObjectId> spaceRefs;

  public final Queue<ObjectId> getSpaceRefs() {
    if (spaceRefs == null) {
      spaceRefs = new Queue<ObjectId>(getDocument().getAnnotations());
    }

    return spaceRefs;
  }

  private Queue<ObjectId> contextRefs;

  public final Queue<ObjectId> getContextRefs() {
    if (contextRefs == null) {
      contextRefs = new Queue<ObjectId>(getDocument().getLinks());
    }

    return contextRefs;
  }

  private ObjectId revisionId;

  protected final ObjectId getRevisionId() {
    return revisionId;
  }

  private void setRevisionId(ObjectId value) {
    revisionId = value;
  }

  protected ReferenceQueueBase(ElementRecord document, ElementSource reader,
                               ObjectId revisionId) {
    // revisionId must not be null. document and reader are not checked here, but the queues read
    // the document on first use.
    if (revisionId == null) {
      throw new NullPointerException("revisionId");
    }

    setDocument(document);
    setReader(reader);

    setRevisionId(revisionId);
  }

  protected ReferenceQueueBase(ElementRecord document, ElementSource reader) {
    // Without a revision id, the reader uses ObjectId.EMPTY.
    this(document, reader, ObjectId.EMPTY);
  }

  protected final void consumeObjectRefs(long count) {
    // The count is taken as its low 32 bits without sign, so -1 means 4294967295 and fails the
    // size check with a stream error. Nothing is dequeued unless all requested references are
    // present.
    if (getObjectRefs().size() < (count & 0xffffffffL)) {

      throw ExceptionFactory.createStreamError("Object has no enough object references");
    }

    // A count of 0 dequeues nothing.
    for (long i = 0; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
      getObjectRefs().dequeue();
    }

  }

  protected final void consumeSpaceRefs(long count) {
    if (getSpaceRefs().size() < (count & 0xffffffffL)) {

      throw ExceptionFactory.createStreamError("Object has no enough object space references");
    }

    for (long i = 0; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
      getSpaceRefs().dequeue();
    }

  }

  protected final void consumeContextRefs(long count) {
    if (getContextRefs().size() < (count & 0xffffffffL)) {

      throw ExceptionFactory.createStreamError("Object has no enough context references");
    }

    for (long i = 0; (i & 0xffffffffL) < (count & 0xffffffffL); i++) {
      getContextRefs().dequeue();
    }

  }

  // Skips the object, object space and context references held by the property.
  public final void consumeReferences(Property property) {
    // Categories 8, 10 and 12 skip one reference from the object, space and context queues.
    // Categories 9, 11 and 13 skip as many as the property's integer value. Any other category
    // leaves the queues untouched.
    switch (property.getId().getCategory()) {
      case 8: {
        consumeObjectRefs(1);
        break;
      }
      case 9: {
        consumeObjectRefs(property.getIntegerValue());
        break;
      }
      case 10: {
        consumeSpaceRefs(1);
        break;
      }
      case 11: {
        consumeSpaceRefs(property.getIntegerValue());
        break;
      }
      case 12: {
        consumeContextRefs(1);
        break;
      }
      case 13: {
        consumeContextRefs(property.getIntegerValue());
        break;
      }
    }
  }

  /**
   * The state is not touched; only the references the property holds are skipped, so later
   * properties stay aligned.
   */
  protected final <TId> void applyOperation(TypedRecord<TId> state, Property property) {
    consumeReferences(property);
  }
}
