/*
 * Binds a bit stream, a drawing header and a multileader context data object into a writer whose
 * header, footer and trailer steps all write nothing.
 */
package com.belvovio.viewer.internal.cad.objectwriters;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeaderContextData;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.writer.CadDataWriter;

public class LeaderContextDataWriter extends CadDataWriter {
  /**
   * Context data given at construction; no method here reads it, so subclasses use it.
   */
  protected final CadMLeaderContextData contextData;

  public LeaderContextDataWriter(BitBuffer stream, CadMLeaderContextData contextData, DrawingHeader header) {
    super(header);
    setStream(stream);
    this.contextData = contextData;
  }

  protected void writeHeader() {
  }

  protected void writeFooter() {
  }

  protected void writeTrailer() {
  }
}
