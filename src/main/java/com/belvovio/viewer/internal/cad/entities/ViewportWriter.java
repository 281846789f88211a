package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.g.objects.IndexEntry;
import com.belvovio.viewer.internal.core.formats.cad.impl.reflection2.DisposableIterator;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.core.formats.cad.impl.reflection2.HandleNames;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CadHandleFactory;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

import java.util.Iterator;

/**
 * Represents a viewport of a CAD drawing.
 */
public class ViewportWriter extends CadObjectLoader {

  CadViewport viewport;
  /**
   * Whether this viewport is marked active.
   */
  private boolean active = false;

  public final boolean isActive() {
    return active;
  }

  protected final void setActive(boolean value) {
    active = value;
  }

  /**
   * Initializes a new instance of the {@link ViewportWriter} class.
   *
   * @param viewport The viewport.
   * @param objectSize The object size.
   * @param drawingHeader The drawing header.
   */
  public ViewportWriter(CadViewport viewport, int objectSize, DrawingHeader drawingHeader) {
    super(viewport, objectSize, drawingHeader);
    // The list is created here so beforeRead can append to it during read.
    setEntities(new ItemList<IndexEntry>());
    this.viewport = viewport;
  }

  private ItemList<IndexEntry> entities;

  protected final ItemList<IndexEntry> getEntities() {
    return entities;
  }

  protected final void setEntities(ItemList<IndexEntry> value) {
    entities = value;
  }

  /**
   * Read a viewport.
   */
  @Override
  public void read() {
    // The object handle is derived from the base handle before any field is read.
    viewport.setObjectHandle(CadHandleFactory.createHandle(getBaseHandle(), "X"));
    this.setObjectLink(viewport.getXdataContainer());

    writeLeading();

    // This value is read and dropped. write emits a zero int at the matching position.
    readBitLong();

    // Paired with writeFooter on the write side. Both sit between the skipped value and the name.
    writeExtra();

    String name = this.readString();
    try {
      // An empty name leaves the viewport id unchanged. A name that fails to parse also leaves it
      // unchanged, because the exception is swallowed.
      if (!Strings.isEmpty(name)) {
        viewport.setViewPortId(HandleConverter.parseHandle(name));
      }
    } catch (RuntimeException ex) {
    }

    // Three fields are skipped and the fourth bit is the active flag. write emits false, 0, false,
    // then the flag.
    this.readBit();
    this.readBitShort();
    this.readBit();
    this.active = this.readBit();

    // Handle references come last, so they are collected only after the fixed fields.
    this.beforeRead();
  }

  /**
   * Write a viewport.
   *
   * @param buffer The buffer.
   */
  @Override
  public void write(BitBuffer buffer) {
    cadStreamHelper.writeXData(viewport.getXdataContainer());
    // Paired with writeLeading on the read side, before the skipped value.
    writeTrailing();
    cadStreamHelper.writeInt(0);
    writeFooter();
    // If the id cannot be converted to a name, the empty string is written.
    String viewportId = "";
    try {
      viewportId = HandleNames.toName(viewport.getViewPortId());
    } catch (RuntimeException ex) {
    }
    this.setName4(viewportId);
    cadStreamHelper.writeBit(false);
    cadStreamHelper.writeFlag((short) 0);
    cadStreamHelper.writeBit(false);
    cadStreamHelper.writeBit(this.active);

    // The collected handle references go out last, in the order they were read.
    this.readXdata(buffer);
  }

  /**
   * Read a String.
   *
   * @return the string read.
   */
  @Override
  public String readString() {
    return this.readText();
  }

  /**
   * Writes a string.
   *
   * @param value
   */
  @Override
  public void setName4(String value) {
    this.writeText(value);
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeLeading() {
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeExtra() {
  }

  /**
   * Reads handle references until the last 24 bits of the stream.
   */
  @Override
  protected void beforeRead() {
    // 0x18 is 24 bits. For example, with a stream length of 200, handles are read while the
    // position is below 176.
    int footerSize = 0x18;
    while (this.getBitPosition() < this.getStream().getLength() - footerSize) {
      // Each reference is appended in stream order, so readXdata writes them back in the same
      // order.
      this.getEntities().addItem(this.readHandleRef());
    }
  }

  /**
   * Writes the collected handle references.
   *
   * @param buffer The buffer.
   */
  @Override
  protected void readXdata(BitBuffer buffer) {
    Iterator iterator = this.getEntities().iterator();
    try {
      while (iterator.hasNext()) {
        IndexEntry singleEntry = (IndexEntry) iterator.next();
        cadStreamHelper.writeHandle(singleEntry);
      }
    } finally {
      if (TypeHelper.is(iterator, DisposableIterator.class)) {
        ((DisposableIterator) iterator).dispose();
      }
    }
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeTrailing() {
  }

  /**
   * Hook for subclasses; does nothing here.
   */
  protected void writeFooter() {
  }

}
