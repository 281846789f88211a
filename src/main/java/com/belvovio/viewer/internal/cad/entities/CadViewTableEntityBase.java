/*
 * Reads and writes a view table object and collects the handle references that trail its data.
 * read fills the handle, xdata and common data, then beforeRead gathers handle references into the
 * entities list. populateReferences later turns the soft-pointer entry among them into the table's
 * soft owner, and write replays the list after the fixed fields. The empty hooks let subclasses
 * insert fields at fixed points of both sequences.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.acdbobjects.HandleCodes;
import com.belvovio.viewer.internal.c.a.cd.g.bits.CadDocument;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.core.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

class CadViewTableEntityBase extends ObjectEntityBase {
  private CadViewTableObject viewTable;
  private ItemList<IndexEntry> entities;

  public CadViewTableEntityBase(CadViewTableObject viewTable, int index, DrawingHeader header) {
    super(viewTable, index, header);
    this.viewTable = viewTable;
    setEntities(new ItemList<IndexEntry>());
  }

  @Override
  public void populateOwner(CadDocument doc) {
    doc.getViews().getCadSymbolTableGroupCodes().init();
    doc.getViews().getCadSymbolTableGroupCodes().setObjectHandle(viewTable.getObjectHandle());
    doc.getViews().getCadSymbolTableGroupCodes().setSoftOwner(viewTable.getSoftOwner());
  }

  @Override
  public void populateReferences(CadObjectCollection objects) {
    // This needs read to have run first, since the entries only come from beforeRead; with an
    // empty list the soft owner stays as it is.
    Iterator<IndexEntry> iindexEntry = getEntities().iterator();
    try {
      while (iindexEntry.hasNext()) {
        IndexEntry entity = iindexEntry.next();
        // Only soft-pointer entries count, and if there are several, the last one decides the soft
        // owner.
        if (entity.getIndex() == HandleCodes.SOFT_POINTER_REFERENCE) {
          ObjectEntityBase cadObject = objects.getObject(entity.getOffset());
          // An offset with no matching object sets the owner to "0".
          viewTable.setSoftOwner((cadObject != null) ? CadHandleFactory.toHandleString(cadObject.getBaseHandle()) :
                                 "0");
        }
      }
    } finally {
      if (TypeHelper.isInstance(iindexEntry, Disposable.class)){((Disposable)iindexEntry).dispose();}
    }
  }

  public final CadViewTableObject getViewTable() {
    return this.viewTable;
  }

  protected final ItemList<IndexEntry> getEntities() {
    return this.entities;
  }

  protected final void setEntities(ItemList<IndexEntry> value) {
    this.entities = value;
  }

  @Override
  public void read() {
    viewTable.setObjectHandle(CadHandleFactory.toFormattedString(getBaseHandle(), "X"));
    readXDataContainer(viewTable.getXdataContainer());
    readExtra();
    readCommon();
    // The two hooks sit between the two readCommon calls; CadViewTableFinalEntity reads one bit at
    // this point.
    prepareEntries();
    finishEntries();
    readCommon();
    // This runs last because it keeps consuming handle references up to the tail of the stream, so
    // it has to follow every fixed field.
    beforeRead();
  }

  protected void readExtra() {

  }

  protected void writeExtra() {

  }

  protected void prepareEntries() {

  }

  protected void finishEntries() {

  }

  protected void writeFooter() {

  }

  @Override
  protected void beforeRead() {
    // Handle references are read until 24 positions before the end of the stream
    final int diffLength = 24;
    // With a stream length of 200, the loop stops once the position reaches 176; a stream of
    // length 24 or less adds no entries.
    while (getBitPosition() < (getStream().getLength() - diffLength))
    {
      getEntities().addItem(readHandleRef());
    }
  }

  @Override
  public void write(BitBuffer buffer) {
    writer.writeXdata(viewTable.getXdataContainer());
    writeExtra();
    writer.writeInt(0);
    // writeFooter sits between the two zero ints, which is where subclasses place their extra
    // field.
    writeFooter();
    writer.writeInt(0);
    // This call writes every collected handle reference, so the list gathered by read is emitted
    // after the fixed fields.
    readXdata(buffer);
  }

  @Override
  protected void readXdata(BitBuffer buffer) {
    Iterator<IndexEntry> iindexEntry = getEntities().iterator();
    try {
      while (iindexEntry.hasNext()) {
        IndexEntry entity = iindexEntry.next();
        writer.writeHandleReference(entity);
      }
    } finally {
      if (TypeHelper.isInstance(iindexEntry, Disposable.class)){((Disposable)iindexEntry).dispose();}
    }
  }
}
