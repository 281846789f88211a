/*
 * Turns one container element into a declaration record holding its child, parent and other
 * reference streams and its kind's body bytes. Those three streams, and the element's own object
 * id, all resolve through the shared identifier-to-offset map. Storage is then allocated from the
 * context for the property set's aligned size, and the resulting span goes into the header. The
 * markers map supplies a per-element reference count that defaults to zero.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectDeclaration2;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceBody;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectPropSet;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceObjectStream;
import com.belvovio.viewer.internal.core.lib.dotnet.internal.objectdeclarations.StoreRecord;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.ObjectDeclaration2RefCount;
import com.belvovio.viewer.internal.core.lib.dotnet.system.collections.Generic.IGenericDictionary;

class ContainerRecordBuilder extends RecordBuilderBase {

  private final IGenericDictionary<Guid3, Long> offsets;
  private final ElementRecord source;
  private final IGenericDictionary<ObjectId, Byte> markers;

  public ContainerRecordBuilder(IRevisionContext context,
                                IGenericDictionary<Guid3, Long> offsets,
                                ElementRecord source,
                                IGenericDictionary<ObjectId, Byte> markers) {
    super(context);

    this.offsets = offsets;
    this.source = source;
    this.markers = markers;
  }

  /**
   * Each call runs the allocator again, so calling this twice on one builder requests storage
   * twice.
   */
  public ObjectDeclaration2RefCount buildRecord() {
    ObjectSpaceObjectStream objectReferences = RevisionBuilder.buildChildRefs(this.offsets, this.source);
    ObjectSpaceObjectStream contextIds = RevisionBuilder.buildParentRefs(this.offsets, this.source);
    ObjectSpaceObjectStream osidStream = RevisionBuilder.buildOtherRefs(this.offsets, this.source);
    // The first flag is true only when the child-reference stream has at least one entry. The
    // second is true when the element has any annotations or any links.
    ObjectDeclaration2 declaration = new ObjectDeclaration2(
        RevisionBuilder.toReference(this.offsets, this.source.getSource()).getObjectId(),
        new VersionedRecord(this.source.getLength()),
        objectReferences.getBody().size() > 0,
        this.source.getAnnotations().size() > 0 || this.source.getLinks().size() > 0);
    // The aligned count of entries in the kind's body is stored ahead of the body itself.
    ObjectSpaceObjectPropSet propsSet = new ObjectSpaceObjectPropSet(
        objectReferences, contextIds, osidStream, new ObjectSpaceBody(TypeCast.alignInt(Integer.valueOf(this.source.getKind().getBody().size()), 9),
        this.source.getKind().getBody()));
    // The allocation is sized from the property set, not from the declaration, and it must happen
    // before the header length is computed, because that length uses the allocated store length.
    StoreRecord storeRecord = this.context.getAllocator().allocate(TypeCast.<Long>alignValue(propsSet.computeSize(), 10));
    // Adds two small fixed terms, the allocated store length and the declaration's size, and
    // re-aligns the total after each addition.
    long recordLength = TypeCast.alignLong(TypeCast.alignLong(TypeCast.alignLong(
        TypeCast.alignByte((byte) 4, 6) +
            TypeCast.alignByte((byte) 1, 6), 9) +
        TypeCast.alignLong(storeRecord.getLength(), 10), 10) +
        TypeCast.alignLong(declaration.getSize(), 10), 10);
    CommandHeader header = new CommandHeader(164L,
        recordLength,
        storeRecord.getStart().getValue(),
        storeRecord.getEnd().getValue(),
        (byte) 0x01);
    // An element with no entry in markers gets a count of zero. The lookup key is the element's
    // source, the same value resolved for its object id above.
    byte countReferences = this.markers.containsKey(this.source.getSource()) ? this.markers.get_Item(this.source.getSource()) : 0x00;
    ObjectDeclaration2RefCount objectDeclaration = new ObjectDeclaration2RefCount(header, storeRecord, declaration, countReferences, propsSet);
    return objectDeclaration;
  }

  @Override
  public Object create() {
    return buildRecord();
  }

}
