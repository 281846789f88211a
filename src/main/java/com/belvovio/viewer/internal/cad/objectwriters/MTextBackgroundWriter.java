/*
 * Fills in the background step of MText writing. The fill setting is always written, and scale,
 * color and transparency follow only when bit 0x01 or 0x02 is set.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMText;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.format.support.Coalescer;

public class MTextBackgroundWriter extends MTextSpacingWriter {
  public MTextBackgroundWriter(BitBuffer stream, CadMText text, DrawingHeader header) {
    super(stream, text, header);
  }

  @Override
  protected void writeBackgroundFill() {
    writeModularInt(text.getBackgroundFillSetting());
    // A setting of 1 or 3 writes the extra fields; 16 writes only the setting itself.
    if ((text.getBackgroundFillSetting() & 0x01) == 0x01 || (text.getBackgroundFillSetting() & 0x02) == 0x02) {
      writeDouble(Coalescer.coalesce(text.getFillBoxScale(), 0.0d));
      writeEntityType(text.getFillColor());
      writeModularInt(Coalescer.coalesce(text.getBackgroundTransparency(), 0));
    }
  }
}
