/*
 * Parses a list of floats after "PR". On apply it freezes the plotter and, when values were
 * parsed, passes them to setTransform. toString writes them back separated by commas.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class RelativePointsCommand extends AbstractToken {
  private float[] values;

  @Override
  public String getText() {
    return "PR";
  }

  public float[] getValues() {
    return values;
  }

  @Override
  public int matchLength(String text) {
    if (text.length() > 2) {
      Tokenizer tokenizer = new Tokenizer(Strings.substring(text, 2), ", +");
      // The array is sized from the token count, so "PR1,2,3" gives {1, 2, 3}. Text of two
      // characters or fewer leaves values null.
      values = new float[tokenizer.remainingTokens()];

      int index = 0;
      while (tokenizer.hasMoreTokens())
        values[index++] = FloatUtils.parseFloat(tokenizer.nextToken(),
            plainStyle);
    }

    return 0;
  }

  @Override
  public void applyTo(ContentHost _host) {
    // setFrozen(true) runs even when no values were parsed, so applying a bare command still
    // freezes the plotter.
    _host.getPlotter().setFrozen(true);
    if (values != null)
      _host.getPlotter().setTransform(values);
  }

  @Override
  public String toString() {
    StringBuilderWrapper sb = new StringBuilderWrapper("PR");
    if (getValues() != null) {
      for (float value : getValues()) {
        sb.append(formatNumber(value, null));
        sb.appendChar(',');
      }
      // Drops the comma written after the last value.
      sb.remove(sb.length() - 1, 1);
    }
    sb.appendChar(';');
    return sb.toString();
  }
}
