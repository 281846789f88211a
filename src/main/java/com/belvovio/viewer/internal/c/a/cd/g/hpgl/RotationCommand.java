/*
 * Parses an integer angle from the text after "RO" and sets it as the plotter's rotation. toString
 * writes "RO" with the angle once one was parsed.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class RotationCommand extends AbstractToken {
  /**
   * Stays 0 when no text was parsed, so applying a bare command sets rotation 0.
   */
  int rotation;

  @Override
  public String getText() {
    return "RO";
  }

  @Override
  public int matchLength(String text) {
    if (text.length() > 2) {
      this.rotation = IntFormatter
          .parseInt(Strings.substring(text, 2));
      enabled = true;
    }
    return 0;
  }

  @Override
  public void applyTo(ContentHost host) {
    host.getPlotter().setRotation(this.rotation);
  }

  @Override
  public String toString() {
    if (this.enabled) {
      return Strings.concat(new String[] { "RO",
          IntFormatter.format(this.rotation), ";" });
    }
    return Strings.concat(new String[] { "RO", ";" });
  }
}
