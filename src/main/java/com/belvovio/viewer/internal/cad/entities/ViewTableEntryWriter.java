package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Represents a View table entry of a CAD drawing.
 */
public class ViewTableEntryWriter extends CadViewTableEntityBase {

  /**
   * Initializes a new instance of the {@link ViewTableEntryWriter} class.
   *
   * @param cadViewTableObject The view table object.
   * @param objectSize         The object size.
   * @param drawingHeader      The drawing header.
   */
  public ViewTableEntryWriter(CadViewTableObject cadViewTableObject, int objectSize, DrawingHeader drawingHeader) {
    super(cadViewTableObject, objectSize, drawingHeader);
  }

  /**
   * Read an extra data.
   */
  @Override
  protected void readExtra() {
    // The extra value is read and dropped without being stored.
    this.readInt();
  }

  /**
   * Write an extra data.
   */
  @Override
  protected void writeExtra() {
    // A zero is emitted on write in the place of the dropped value.
    cadStreamHelper.writeLong(0L);
  }
}
