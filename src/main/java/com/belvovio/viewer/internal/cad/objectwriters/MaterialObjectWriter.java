/*
 * Frames material writing as a full object: a common header before the inherited write and stream
 * alignment after it, raw text encoding, and finishing the record before beforeWrite writes the
 * inherited entries.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMaterial;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class MaterialObjectWriter extends MaterialWriter {
  public MaterialObjectWriter(BitBuffer stream, CadMaterial material, DrawingHeader header) {
    super(stream, material, header);
  }

  @Override
  public void write() {
    writeCommonHeader();
    super.write();
    alignStream();
  }

  @Override
  public void writeTextValue(String value) {
    writeTextRaw(value);
  }

  @Override
  protected void beforeWrite() {
    finishRecord();
    super.beforeWrite();
  }
}
