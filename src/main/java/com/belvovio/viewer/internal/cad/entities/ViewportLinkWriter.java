package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadViewport;
import com.belvovio.viewer.internal.c.a.cd.g.bits.StringTable;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

/**
 * Represents a viewport with link of the CAD drawing.
 */
public class ViewportLinkWriter extends ViewportSimpleWriter {

  /**
   * Initializes a new instance of the {@link ViewportLinkWriter} class.
   *
	 * @param viewport The viewport.
	 * @param objectSize The object size.
	 * @param drawingHeader The drawing header.
	 */
  public ViewportLinkWriter(CadViewport viewport, int objectSize, DrawingHeader drawingHeader) {
    super(viewport, objectSize, drawingHeader);
  }

  /**
   * Read a viewport.
   */
  @Override
  public void read() {
    // The string table must be filled before the base read, because readString takes its values
    // from it.
    this.initStringTable();
    super.read();
  }

  /**
   * Write a viewport.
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
   * Read a String from a string table.
   * @return the next string of the table.
   */
  @Override
  public String readString() {
      // Strings are taken in sequence, and each call moves the offset by one. Reads must follow
      // the table order.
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
   * Before a read operation.
   */
  @Override
  protected void beforeRead() {
    // The handle position is set before the base class collects references.
    this.seekToHandle();
    super.beforeRead();
  }

  /**
   * Writes the handle data.
   * @param buffer
   */
  @Override
  protected void readXdata(BitBuffer buffer) {
    // The handle is advanced before the collected references are written.
    this.advanceHandle();
    super.readXdata(buffer);
  }

  /**
   * Init a stringTable.
   */
  private void initStringTable() {
    this.setStringTable(new StringTable());
    this.setHandlerOffset(0);

    // The table is read from the previous handle. If that handle is out of the stream range, the
    // table stays empty.
    long prevHandle = this.getHandle() - 1L;
    if (this.getStream().isInRange(prevHandle)) {
        this.getHandler().init(this.getStream(), prevHandle, this.getHeader());
        this.getHandler().readStrings();
    }
  }
}
