/*
 * A concrete record writer that picks a builder for each node. Leaves always get a
 * LeafRecordBuilder. Container elements get either the compressed or the plain container builder,
 * depending on their length value. All builders share this writer's context.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.core.lib.dotnet.system.collections.Generic.IGenericDictionary;

public class RecordNodeFactory extends AbstractRecordWriter {

  public RecordNodeFactory(IRevisionContext context) {
    super(context);
  }

  @Override
  protected RecordBuilder<? extends Element2> createContainerNode(IGenericDictionary<Guid3, Long> offsets,
                                                                  ElementRecord source,
                                                                  IGenericDictionary<ObjectId, Byte> markers) {

    // These element kinds are written with compressed property data
    if (source.getLength() == 0x00120001 ||
        source.getLength() == 0x0012004D ||
        source.getLength() == 0x00120043) {
      // The match is exact equality against three values. Any other length, including zero, falls
      // through to the plain builder.
      return new CompressedContainerRecordBuilder(this.context, offsets, source, markers);
    }

    return new ContainerRecordBuilder(this.context, offsets, source, markers);
  }

  @Override
  protected RecordBuilder<? extends Element2> createLeafNode(IGenericDictionary<Guid3, Long> offsets, ObjectSpaceNode identifierNode, IGenericDictionary<ObjectId, Byte> markers) {
    // A new builder is made for each leaf, so no state carries over between nodes.
    return new LeafRecordBuilder(this.context, offsets, identifierNode, markers);
  }

}
