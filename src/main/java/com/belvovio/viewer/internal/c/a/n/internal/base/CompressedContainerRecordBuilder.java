/*
 * Wraps a container builder and re-emits its result as a larger record that also carries a
 * deflated copy of the property set's bytes. The inner ContainerRecordBuilder does all allocation
 * and reference resolution. This class only recomputes the header length and compresses the
 * property bytes through the context's compressor.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.ObjectDeclaration2Record;
import com.belvovio.viewer.internal.records3.ObjectDeclaration2RefCount;
import com.belvovio.viewer.internal.core.lib.dotnet.system.collections.Generic.IGenericDictionary;

class CompressedContainerRecordBuilder extends RecordBuilderBase {

  /**
   * Built in the constructor from the same arguments. Each buildRecord call therefore runs the
   * inner build again, including its storage allocation.
   */
  private final ContainerRecordBuilder containerRecord;

  public CompressedContainerRecordBuilder(IRevisionContext context,
                                          IGenericDictionary<Guid3, Long> map,
                                          ElementRecord source,
                                          IGenericDictionary<ObjectId, Byte> markers) {
    super(context);

    this.containerRecord = new ContainerRecordBuilder(context, map, source, markers);
  }

  public ObjectDeclaration2Record buildRecord() {
    ObjectDeclaration2RefCount objectDeclaration = this.containerRecord.buildRecord();
    // Uses the same aligned sum as the inner builder (two small fixed terms, the store length and
    // the body size) plus a further aligned 16 term. The running total is re-aligned after each
    // addition.
    long recordLength = TypeCast.alignLong(TypeCast.alignLong(TypeCast.alignLong(TypeCast.alignLong(
        TypeCast.alignByte((byte) 4, 6) +
            TypeCast.alignByte((byte) 1, 6), 9) +
        TypeCast.alignLong(objectDeclaration.getStoreRecord().getLength(), 10), 10) +
        TypeCast.alignLong(objectDeclaration.getBody().getSize(), 10), 10) +
        TypeCast.alignLong(16L, 10), 10);
    // The start and end come from the inner result's store record, so the compressed form points
    // at the same allocated span.
    CommandHeader header = new CommandHeader(196L,
        recordLength,
        objectDeclaration.getStoreRecord().getStart().getValue(),
        objectDeclaration.getStoreRecord().getEnd().getValue(),
        (byte) 0x01);
    // The uncompressed property set is kept alongside its deflated bytes, and toBytes runs once
    // per build.
    ObjectDeclaration2Record objectDeclaration2 = new ObjectDeclaration2Record(header,
        objectDeclaration.getStoreRecord(),
        objectDeclaration.getBody(),
        objectDeclaration.getCountReferences(),
        objectDeclaration.getPropSet(),
        this.compress(objectDeclaration.getPropSet().toBytes()));

    return objectDeclaration2;
  }

  private byte[] compress(byte[] bytes) {
    return this.context.getCompressor().deflate(bytes);
  }

  @Override
  public Object create() {
    return buildRecord();
  }

}
