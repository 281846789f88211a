/*
 * Parses a list of floats from the command text, passes them to the plotter's
 * setFlippedWithTransform with the flag false, and writes them back after "U" separated by commas.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class FloatsCommand extends AbstractToken {
  float[] values;

  @Override
  public String getText() {
    return "U";
  }

  public float[] getValues() {
    return values;
  }

  @Override
  public int matchLength(String text) {
    if (text.length() > 2) {
      // Only the first character is skipped here, so for "U1,2" the tokens come from "1,2". Text
      // of two characters or fewer leaves values null.
      Tokenizer tokenizer = new Tokenizer(Strings.substring(text, 1), ", +");
      // The array is sized from the token count before reading, so each token gets exactly one
      // slot.
      values = new float[tokenizer.remainingTokens()];

      int index = 0;
      while (tokenizer.hasMoreTokens()) {
        values[index++] = FloatUtils.parseFloat(tokenizer.nextToken(),
            plainStyle);
      }
    }

    return 0;
  }

  @Override
  public void applyTo(ContentHost host) {
    host.getPlotter().setFlippedWithTransform(false, values);
  }

  @Override
  public String toString() {
    StringBuilderWrapper sb = new StringBuilderWrapper("U");
    if (values != null) {
      for (float value : getValues()) {
        sb.append(formatNumber(value, null));
        sb.appendChar(',');
      }
      // Removes the comma appended after the last value, so the output ends with the last number
      // followed by ";".
      sb.remove(sb.length() - 1, 1);
    }
    sb.appendChar(';');
    return sb.toString();
  }
}
