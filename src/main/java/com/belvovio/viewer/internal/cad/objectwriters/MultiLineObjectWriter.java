/*
 * Frames multiline writing as a full object: a common header before the inherited write and stream
 * alignment after it, raw text encoding instead of the entry form, and finishing the record before
 * the inherited pre-write step.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMultiLine;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class MultiLineObjectWriter extends MultiLineWriter {
  public MultiLineObjectWriter(BitBuffer stream, CadMultiLine multiline, DrawingHeader header) {
    super(stream, multiline, header);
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
