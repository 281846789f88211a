/*
 * Concrete view-table entity that adds nothing to CadViewTableEntityBase, which does all reading,
 * writing and reference resolution.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class CadViewTableEntity extends CadViewTableEntityBase {
  public CadViewTableEntity(CadViewTableObject viewTable, int index, DrawingHeader header) {
    super(viewTable, index, header);
  }
}
