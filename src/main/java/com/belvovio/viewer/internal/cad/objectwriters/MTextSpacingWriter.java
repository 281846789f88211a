/*
 * Supplies the spacing step of MText writing: the line spacing style as a raw short, the spacing
 * factor, and then a false bit.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;

public class MTextSpacingWriter extends MTextWriter {
  public MTextSpacingWriter(BitBuffer stream, CadMText text, DrawingHeader header) {
    super(stream, text, header);
  }

  @Override
  protected void writeSpacingOptions() {
    // The cast keeps only the low sixteen bits of the style.
    writeRawShort((short)text.getLineSpacingStyle());
    writeDouble(text.getSpacingFactor());
    writeBitBoolean(false);
  }
}
