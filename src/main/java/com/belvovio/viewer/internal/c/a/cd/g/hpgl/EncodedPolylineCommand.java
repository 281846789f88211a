/*
 * Stores the text that follows the two-letter mnemonic and, when applied, passes it to
 * PenPlotParser along with the host's plotter. toString rebuilds the command from the trimmed
 * stored text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.PenPlotParser;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class EncodedPolylineCommand extends AbstractToken {
  private String text;

  @Override
  public String getText() {
    return "PE";
  }

  @Override
  public int matchLength(String text) {
    if (text.length() > 2) {
      // Drops the two mnemonic characters, so "PEabc" stores "abc". Text of two characters or
      // fewer leaves text null, and applyTo then does nothing.
      this.text = Strings.substring(text, 2);
      enabled = true;
    }
    return 0;
  }

  @Override
  public void applyTo(ContentHost host) {
    if (text != null)
      PenPlotParser.parsePlotCommands(host.getPlotter(), text);
  }

  @Override
  public String toString() {
    if (enabled)
      return Strings.concat(new String[] { "PE",
          Strings.valueOf(Strings.trim(this.text)), ";" });
    return Strings.concat(new String[] { "PE", ";" });
  }
}
