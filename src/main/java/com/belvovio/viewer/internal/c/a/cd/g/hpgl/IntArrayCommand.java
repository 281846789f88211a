/*
 * Reads up to two integers after the "VS" mnemonic and can write them back. applyTo does nothing,
 * so the values reach other code only through getValues or toString.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class IntArrayCommand extends AbstractToken {
  int[] values;

  @Override
  public String getText() {
    return "VS";
  }

  public int[] getValues() {
    return values;
  }

  @Override
  public int matchLength(String text) {
    if (text.length() > 2) {
      // Tokens are taken from the text after the two mnemonic characters, split by the tokenizer
      // on ", +".
      Tokenizer tokenizer = new Tokenizer(Strings.substring(text, 2), ", +");

      // At most two values are kept
      values = new int[tokenizer.remainingTokens() > 2 ? 2 : tokenizer
          .remainingTokens()];

      int index = 0;
      while (tokenizer.hasMoreTokens()) {
        values[index++] = IntFormatter.parseIntWithStyle(tokenizer.nextToken(),
            plainStyle);
        // Stops after the second value, because the array has at most two slots and a third token
        // would have nowhere to go. For "VS10,20,30", values is {10, 20}.
        if (index > 1)
          break;
      }
    }

    return 0;
  }

  @Override
  public void applyTo(ContentHost _host) {
  }

  @Override
  public String toString() {
    StringBuilderWrapper sb = new StringBuilderWrapper("VS");
    if (values != null) {
      for (int value : getValues()) {
        sb.append(formatNumber(value, null));
        sb.appendChar(',');
      }
      // Drops the trailing comma the loop leaves after the last value.
      sb.remove(sb.length() - 1, 1);
    }
    sb.appendChar(';');
    return sb.toString();
  }
}
