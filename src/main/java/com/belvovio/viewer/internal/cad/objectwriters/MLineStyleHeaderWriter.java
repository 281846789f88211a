/*
 * Keeps the multiline style writing inherited from MLineStyleWriter2 and makes its header hook
 * emit a single bit-long-long zero.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.mlinestyleobject.CadMLineStyleObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class MLineStyleHeaderWriter extends MLineStyleWriter2 {
  public MLineStyleHeaderWriter(BitBuffer stream, CadMLineStyleObject mlineStyle, DrawingHeader header) {
    super(stream, mlineStyle, header);
  }

  @Override
  protected void writeHeaderHook() {
    // A constant zero, whatever the style object holds.
    writeBitLongLong(0L);
  }
}
