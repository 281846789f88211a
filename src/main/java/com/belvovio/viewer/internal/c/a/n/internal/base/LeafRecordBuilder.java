/*
 * Builds the declaration record for one leaf node. The record holds the node's reference, resolved
 * through the shared offset map, its offset wrapped as a versioned record, its reference count
 * from markers, and two stored strings. The strings are the node's name and a tag made from a
 * fixed prefix and the node's extended GUID. The header length is derived from the two string
 * sizes, so both strings are built before the header.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.objectdeclarations.StringInStorage;
import com.belvovio.viewer.internal.objectdeclarations.VersionedRecord;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.ObjectDeclarationFileData3RefCount;
import com.belvovio.viewer.internal.core.lib.dotnet.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

class LeafRecordBuilder extends RecordBuilderBase {

  private final IGenericDictionary<Guid3, Long> offsets;
  private final ObjectSpaceNode identifierNode;
  private final IGenericDictionary<ObjectId, Byte> markers;

  public LeafRecordBuilder(IRevisionContext context,
                           IGenericDictionary<Guid3, Long> offsets,
                           ObjectSpaceNode identifierNode,
                           IGenericDictionary<ObjectId, Byte> markers) {
    super(context);

    this.offsets = offsets;
    this.identifierNode = identifierNode;
    this.markers = markers;
  }

  /**
   * Throws InvalidOperationException when the node has no object id, before any string is built or
   * any lookup is made.
   */
  public ObjectDeclarationFileData3RefCount buildLeafRecord() {
    if (this.identifierNode.getObjectId() == null) {
      throw new InvalidOperationException("Node identifier should have an ExtendedGuid type.");
    }

    // Lengths are handled as unsigned 32-bit values
    StringInStorage filenameStorage = new StringInStorage(this.identifierNode.getName().length() & 0xffffffffL, this.identifierNode.getName());
    // The tag reads the GUID through getObjectId2, not the id checked above, so that accessor and
    // its extended GUID must also be non-null.
    String ifnf = StringUtils.concat(new String[]{"<ifndf>", this.identifierNode.getObjectId2().getExtendedGuid().format("B")});
    StringInStorage ifnfStorage = new StringInStorage(ifnf.length() & 0xffffffffL, ifnf);
    // Each size is masked to 32 bits and the running sum is masked again after each addition, so
    // the result wraps modulo 2^32. For example, 13 plus a tag size of 50 plus a name size of 20
    // gives 83.
    long recordLength = (13L + (ifnfStorage.getSize() & 0xffffffffL) & 0xffffffffL) + (filenameStorage.getSize() & 0xffffffffL) & 0xffffffffL;
    CommandHeader header = new CommandHeader(114L, recordLength, (byte) 0x01, (byte) 0x00, (byte) 0x00);
    // A node with no entry in markers gets a count of zero. The lookup uses the same id that is
    // passed to toReference below.
    byte countReferences = this.markers.containsKey(this.identifierNode.getObjectId()) ? this.markers.get_Item(this.identifierNode.getObjectId()) : 0x00;
    ObjectDeclarationFileData3RefCount objectDeclaration = new ObjectDeclarationFileData3RefCount(
        header,
        RevisionBuilder.toReference(this.offsets, this.identifierNode.getObjectId()),
        new VersionedRecord(this.identifierNode.getOffset()),
        countReferences,
        ifnfStorage,
        filenameStorage);

    return objectDeclaration;
  }

  @Override
  public Object create() {
    return buildLeafRecord();
  }

}
