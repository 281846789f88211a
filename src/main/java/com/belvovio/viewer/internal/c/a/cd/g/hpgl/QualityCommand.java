/*
 * Keeps the whole command text as given and writes it back followed by a semicolon. Applying it
 * changes nothing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class QualityCommand extends AbstractToken {
  private String text;

  @Override
  public String getText() {
    return "QL";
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
    // Falls back to "QL" when no text or an empty text was stored, giving "QL;".
    return Strings.format("{0};", new Object[] { !Strings.isNullOrEmpty(text) ? text : "QL" });
  }
}
