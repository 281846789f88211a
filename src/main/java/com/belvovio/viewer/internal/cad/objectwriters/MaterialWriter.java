/*
 * Writes a material's owner handles and the references to its soft and hard owners.
 * linkDependencies parses each owner handle from hexadecimal text. When the collection has a
 * writer with that handle and the entries hold no reference of the same kind and handle, it adds
 * one. beforeWrite writes every collected entry, and write appends the primary and secondary owner
 * buffers. The entries list starts empty and is shared with subclasses through the getter and
 * setter.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.core.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FuncDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class MaterialWriter extends ObjectWriterBase {
  private final CadMaterial material;
  /**
   * Reference entries collected by linkDependencies and emitted by beforeWrite.
   */
  private ItemList<IndexEntry> entries;

  public MaterialWriter(BitBuffer stream, CadMaterial material, DrawingHeader header) {
    super(98, header);
    setStream(stream);
    this.material = material;
    setEntries(new ItemList<IndexEntry>());
  }

  @Override
  public void write() {
    getStream().appendBuffer(material.getPrimaryOwnerHandle());
    // The owner handle is set to the stream position after the primary owner buffer, plus one.
    setOwnerHandle(getStream().getPosition() + 1);
    getStream().appendBuffer(material.getSecondaryOwnerHandle());
    // The context is flushed only after both owner buffers are appended.
    getContext().flush();
  }

  @Override
  public void linkDependencies(HandleEntityCollection collection) {
    if (!Strings.isNullOrEmpty(material.getSoftOwner())) {
      // The array cell lets the anonymous matcher read the parsed handle; the text is read as base
      // 16, so "1A" gives 26.
      final long[] softOwnerHandle = {HandleConverter.parseHandle(material.getSoftOwner(), 16)};
      ObjectWriterBase softOwnerWriter = collection.getByHandle(softOwnerHandle[0]);
      IndexEntry softOwnerRef = getEntries().find(new FuncDelegate<IndexEntry>() {
        @Override
        public boolean invoke(IndexEntry e) {
          return e.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE && e.getOffset() == softOwnerHandle[0];
        }
      });

      // Adds only when the owner writer is known and no soft pointer to the same handle exists, so
      // repeated linking adds no duplicate.
      if (softOwnerWriter != null && softOwnerRef == null) {
        IndexEntry handleRef = new IndexEntry();
        handleRef.setIndex(HandleCodes.SOFT_POINTER_REFERENCE);
        handleRef.setCount(countHandleBytes(softOwnerHandle[0]));
        handleRef.setOffset(softOwnerHandle[0]);
        getEntries().addItem(handleRef);
      }
    }

    if (!Strings.isNullOrEmpty(material.getHardOwner())) {
      final long[] hardOwnerHandle = {HandleConverter.parseHandle(material.getHardOwner(), 16)};
      ObjectWriterBase hardOwnerWriter = collection.getByHandle(hardOwnerHandle[0]);
      IndexEntry hardOwnerRef = getEntries().find(new FuncDelegate<IndexEntry>() {
        @Override
        public boolean invoke(IndexEntry e) {
          return e.getIndex() == HandleCodes.HARD_OWNERSHIP_REFERENCE && e.getOffset() == hardOwnerHandle[0];
        }
      });

      // The same rule applies to hard ownership references; since kinds are compared, a soft and a
      // hard reference to one handle can both be present.
      if (hardOwnerWriter != null && hardOwnerRef == null) {
        IndexEntry handleRef = new IndexEntry();
        handleRef.setIndex(HandleCodes.HARD_OWNERSHIP_REFERENCE);
        handleRef.setCount(countHandleBytes(hardOwnerHandle[0]));
        handleRef.setOffset(hardOwnerHandle[0]);
        getEntries().addItem(handleRef);
      }
    }
  }

  protected final ItemList<IndexEntry> getEntries() {
    return entries;
  }

  protected final void setEntries(ItemList<IndexEntry> entries) {
    this.entries = entries;
  }

  @Override
  protected void beforeWrite() {
    // Entries are written in the list's iteration order.
    Iterator iterator = getEntries().iterator();
    try {
      while (iterator.hasNext()) {
        writeEntry((IndexEntry) iterator.next());
      }
    } finally {
      if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }
    }
  }
}
