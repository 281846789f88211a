/*
 * Emits one revision's records into a caller-supplied list in a fixed order: an opening
 * declaration, a wrapper, one offset record per identifier, a size record, a node reference, then
 * one record per container element and per leaf, and a closing declaration. The
 * identifier-to-offset map is built once from both input arrays and handed to every per-node
 * builder, so each child record resolves its references against the same offsets. Subclasses
 * choose the builder for each container and leaf. This class only fixes the order and calls
 * create() on each builder.
 */
package com.belvovio.viewer.internal.c.a.n.internal.base;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;
import com.belvovio.viewer.internal.objectdeclarations.ObjectSpaceNode;
import com.belvovio.viewer.internal.records2.ElementRecord;
import com.belvovio.viewer.internal.records3.CommandHeader;
import com.belvovio.viewer.internal.records3.Element2;
import com.belvovio.viewer.internal.records3.LongValueRecord;
import com.belvovio.viewer.internal.records3.NodeReference;
import com.belvovio.viewer.internal.records3.ObjectDeclaration;
import com.belvovio.viewer.internal.records3.ObjectDeclarationWithData;
import com.belvovio.viewer.internal.records3.SizeRecord;
import com.belvovio.viewer.internal.records3.WrapperRecord;
import com.belvovio.viewer.internal.core.lib.dotnet.system.collections.Generic.IGenericDictionary;
import com.belvovio.viewer.internal.core.lib.dotnet.system.collections.Generic.KeyValuePair;
import com.belvovio.viewer.internal.core.lib.dotnet.system.collections.Generic.List;

abstract class AbstractRecordWriter implements IRecordWriter {

  /**
   * Set once in the constructor and shared with subclasses, which pass it on to every builder they
   * create.
   */
  protected final IRevisionContext context;

  protected AbstractRecordWriter(IRevisionContext context) {
    this.context = context;
  }

  /**
   * Appends to the end of list and never clears it, so anything already in the list stays in
   * front. The markers map is not read here; it is passed through to the builders, where it
   * supplies each node's reference count.
   */
  @Override
  public void writeRecords(List<Element2> list, ElementRecord[] objectRecords, ObjectSpaceNode[] leafs, IGenericDictionary<ObjectId, Byte> markers) {
    // ObjectId.createNew is called for this declaration and again for the node reference below, so
    // each call to this method asks for two new identifiers.
    list.addItem(new ObjectDeclarationWithData(new CommandHeader(180L, 24L, (byte) 1, (byte) 0, (byte) 0), ObjectId.createNew()));

    list.addItem(new WrapperRecord(new CommandHeader(34L, 4L, (byte) 1, (byte) 0, (byte) 0)));

    // Create a dictionary between identifiers and nodes offsets
    IGenericDictionary<Guid3, Long> offsets = RevisionBuilder.mapIdentifiers(SystemArray.asList(objectRecords), leafs);

    // One record per identifier offset
    for (KeyValuePair<Guid3, Long> kvp : offsets) {
      // The offset is passed as the value and the key's identifier goes alongside it. Records
      // follow the dictionary's own iteration order, and an empty map produces none of them.
      list.addItem(new LongValueRecord(new CommandHeader(36L, 24L, (byte) 0x01, (byte) 0x00, (byte) 0x00), kvp.getValue(), kvp.getKey().getIdentifier()));
    }

    list.addItem(new SizeRecord(new CommandHeader(40L, 4L, (byte) 0x01, (byte) 0x00, (byte) 0x00)));

    list.addItem(new NodeReference(new CommandHeader(140L, 24L, (byte) 0x01, (byte) 0x00, (byte) 0x00), ObjectId.createNew()));

    // Container records first, then leaf records
    this.writeChildren(list, objectRecords, leafs, markers, offsets);

    // This is appended after every child record, so it ends the sequence written by this call.
    list.addItem(new ObjectDeclaration(new CommandHeader(184L, 4L, (byte) 1, (byte) 0, (byte) 0)));
  }

  /**
   * Receives the same offsets and markers instances that every other node in this call uses, so a
   * builder must not assume it has them to itself.
   */
  protected abstract RecordBuilder<? extends Element2> createContainerNode(IGenericDictionary<Guid3, Long> offsets, ElementRecord source, IGenericDictionary<ObjectId, Byte> markers);

  protected abstract RecordBuilder<? extends Element2> createLeafNode(IGenericDictionary<Guid3, Long> offsets, ObjectSpaceNode identifierNode, IGenericDictionary<ObjectId, Byte> markers);

  /**
   * Every container is written in array order before any leaf, and leaves also keep their array
   * order. An empty array simply adds no records.
   */
  private void writeChildren(List<Element2> list, ElementRecord[] debug, ObjectSpaceNode[] fileDataList, IGenericDictionary<ObjectId, Byte> markers, IGenericDictionary<Guid3, Long> offsets) {
    for (ElementRecord debi : debug) {
      RecordBuilder<? extends Element2> wi = this.createContainerNode(offsets, debi, markers);
      // Each builder is used for a single create() call and then dropped. The record it returns is
      // what joins the output.
      list.addItem(wi.create());
    }

    for (ObjectSpaceNode identifierNode : fileDataList) {
      RecordBuilder<? extends Element2> wi = this.createLeafNode(offsets, identifierNode, markers);
      list.addItem(wi.create());
    }
  }

}
