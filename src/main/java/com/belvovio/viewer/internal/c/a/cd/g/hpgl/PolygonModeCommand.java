/*
 * Reads a single-digit mode after "PM" and maps it to the plotter's recording calls: 0 begins, 1
 * pauses and 2 ends recording. Any other value does nothing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class PolygonModeCommand extends AbstractToken {
  /**
   * Defaults to 0, so a command applied without parsed text begins recording.
   */
  int mode = 0;

  @Override
  public String getText() {
    return "PM";
  }

  @Override
  public int matchLength(String text) {
    if (text.length() > 2) {
      // Only the third character is parsed, so "PM12" gives mode 1 and the rest is ignored.
      this.mode = IntFormatter
          .parseInt(CharHelper.charToString(text.charAt(2)));
      enabled = true;
    }
    return 0;
  }

  @Override
  public void applyTo(ContentHost host) {
    if (mode == 0)
      host.getPlotter().beginRecording();
    else if (mode == 1)
      host.getPlotter().pauseRecording();
    else if (mode == 2)
      host.getPlotter().endRecording();
  }

  @Override
  public String toString() {
    if (enabled) {
      return Strings.concat(new String[] { "PM",
          IntFormatter.format(mode), ";" });
    }
    return Strings.concat(new String[] { "PM", ";" });
  }
}
