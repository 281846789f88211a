/*
 * Keeps the command text unchanged so it can be written back. Applying it does nothing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class UnknownCommand extends AbstractToken {
  private String text;

  @Override
  public String getText() {
    return "ZZ";
  }

  @Override
  public int matchLength(String text) {
    this.text = text;
    return 0;
  }

  @Override
  public void applyTo(ContentHost host) {
  }

  @Override
  public String toString() {
    // Writes the stored text followed by a semicolon, or "ZZ;" when no text or an empty text was
    // stored.
    return Strings.format("{0};", new Object[] { !Strings.isNullOrEmpty(text) ? text : "ZZ" });
  }
}
