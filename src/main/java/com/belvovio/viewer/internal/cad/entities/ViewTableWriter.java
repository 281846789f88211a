package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Represents a view table of a CAD drawing.
 */
public class ViewTableWriter extends CadViewTableFinalEntity {

  /**
   * Initializes a new instance of the {@link ViewTableWriter} class.
   *
   * @param cadViewTableObject The view table object.
   * @param objectSize The object size.
   * @param drawingHeader The drawing header.
   */
  public ViewTableWriter(CadViewTableObject cadViewTableObject, int objectSize, DrawingHeader drawingHeader) {
    super(cadViewTableObject, objectSize, drawingHeader);
  }

  /**
   * Read a view table entry.
   */
  @Override
  public void read() {
    // The string table must be filled before the base read, because readString takes its values
    // from it.
    this.initStringTable();
    super.read();
  }

  /**
   * Write a view table entry.
   */
  @Override
  public void write(BitBuffer buffer) {
    // Owner references go out before the body, and the stream state is synced only after the whole
    // body is written.
    this.writeOwnerReferences();
    super.write(buffer);
    this.syncStreamState();
  }

  /**
   * Read a string from a string table.
   * @return the next string of the table.
   */
  @Override
  public String readString() {
      // Strings are taken in sequence, and each call moves the offset by one. For example, the
      // third call returns entry 2, so calls must follow the table order.
      String text = this.getHandler().getString(this.getHandlerOffset());
      this.setHandlerOffset(this.getHandlerOffset() + 1);
      return text;
  }

  /**
   * Writes a string.
   * @param value
   */
  @Override
  public void setName4(String value) {
    this.writeString(value);
  }

  /**
   * Before a data read.
   */
  @Override
  protected void beforeRead() {
    // The handle position is set before the base class prepares its read.
    this.seekToHandle();
    super.beforeRead();
  }

  /**
   * Writes the handle data.
   * @param buffer
   */
  @Override
  protected void readXdata(BitBuffer buffer) {
    // The handle is advanced before the base class writes the handle data.
    this.advanceHandle();
    super.readXdata(buffer);
  }

  /**
   * Init a stringTable.
   */
  private void initStringTable() {
    this.setStringTable(new StringTable());
    this.setHandlerOffset(0);
    // The table is read from the handle just before this one. If that handle is out of the stream
    // range, the table stays empty.
    long prevHandle = this.getHandle() - 1L;
    if (this.getStream().isInRange(prevHandle)) {
        this.getHandler().init(this.getStream(), prevHandle, this.getHeader());
        this.getHandler().readStrings();
    }
  }
}
