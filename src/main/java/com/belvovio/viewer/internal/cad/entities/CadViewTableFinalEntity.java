/*
 * Adds one bit to the view-table layout: prepareEntries reads it between the two readCommon calls,
 * and writeFooter writes a false bit between the two zero ints of write.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadViewTableFinalEntity extends CadViewTableEntity {
  public CadViewTableFinalEntity(CadViewTableObject viewTable, int index, DrawingHeader header) {
    super(viewTable, index, header);
  }

  @Override
  protected void prepareEntries() {
    readBit();
  }

  @Override
  protected void writeFooter() {
    writer.writeBit(false);
  }
}
