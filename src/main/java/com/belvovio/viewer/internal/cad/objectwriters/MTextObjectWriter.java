/*
 * Wraps the MText writer chain with object-level framing: a common header before the inherited
 * write and stream alignment after it, a zero reserved double, raw text encoding, and finishing
 * the record before the inherited pre-write step.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class MTextObjectWriter extends MTextBackgroundWriter {
  public MTextObjectWriter(BitBuffer stream, CadMText text, DrawingHeader header) {
    super(stream, text, header);
  }

  @Override
  public void write() {
    writeCommonHeader();
    super.write();
    alignStream();
  }

  @Override
  protected void writeReservedValue() {
    writeDouble(0.0d);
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
