/*
 * Reads a single-digit type after "WU". On apply, 0 turns relative scaling off, 1 turns it on, and
 * any other value leaves it as it is. After that, setScale(0, -1, true) runs in every case.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CharHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class WriteModeCommand extends AbstractToken {
  /**
   * -1 matches neither branch, so a bare command only calls setScale.
   */
  int type = -1;

  @Override
  public String getText() {
    return "WU";
  }

  @Override
  public int matchLength(String text) {
    if (text.length() > 2) {
      // Only the third character is parsed, so "WU1" gives type 1.
      this.type = IntFormatter
          .parseInt(CharHelper.charToString(text.charAt(2)));
      enabled = true;
    }
    return 0;
  }

  @Override
  public void applyTo(ContentHost host) {
    if (type == 0)
      host.getPlotter().getScaling().setRelative(false);
    else if (type == 1)
      host.getPlotter().getScaling().setRelative(true);
    host.getPlotter().setScale(0.0F, -1, true);
  }

  @Override
  public String toString() {
    if (enabled) {
      return Strings.concat(new String[] { "WU",
          IntFormatter.format(type), ";" });
    }
    return Strings.concat(new String[] { "WU", ";" });
  }
}
