/*
 * Parses an integer level and optional float values, then updates ToneSettings presets on apply.
 * With no parsed text it rebuilds the cache. With a level from -8 to 8 other than 0, it either
 * refreshes that preset or hands it the extras. toString rebuilds "UL" followed by the level and
 * the extras.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.drawing.shapes.ToneSettings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class IntegerFloatsCommand extends AbstractToken {
  /**
   * Once enabled, a level of 0 or one outside -8..8 makes applyTo change nothing.
   */
  private int level = 0;
  private Float[] extras;

  @Override
  public String getText() {
    return "UL";
  }

  @Override
  public int matchLength(String text) {
    if (text.length() > 2) {
      Tokenizer tokenizer = new Tokenizer(Strings.substring(text, 2), ", +");
      // The first token is always taken as the level, and any tokens after it become extras.
      level = IntFormatter.parseInt(tokenizer.nextToken());

      if (tokenizer.hasMoreTokens()) {
        // Sized from the tokens left after the level, so "UL3,1,2" gives level 3 and extras {1,
        // 2}.
        extras = new Float[tokenizer.remainingTokens()];

        int index = 0;
        while (tokenizer.hasMoreTokens()) {
          extras[index] = FloatUtils.parseFloat(tokenizer.nextToken(),
              plainStyle);
          index++;
        }
      }

      enabled = true;
    }

    return 0;
  }

  @Override
  public void applyTo(ContentHost host) {
    if (!enabled)
      ToneSettings.rebuildCache();
    else if (level != 0 && level >= -8 && level <= 8) {
      // A level with no extras only refreshes its preset. With extras, the Float array is passed
      // to putPreset under the boxed level.
      if ((extras == null) || (extras.length == 0))
        ToneSettings.refreshPreset(level);
      else
        ToneSettings.putPreset(Integer.valueOf(level), extras);
    }
  }

  @Override
  public String toString() {
    StringBuilderWrapper sb = new StringBuilderWrapper("UL");
    if (enabled) {
      sb.appendInt(level);
      if (extras != null) {
        for (int index = 0; index < extras.length; index++) {
          sb.appendChar(',');
          sb.append(formatNumber(extras[index].floatValue(), null));
        }
      }
    }
    sb.appendChar(';');
    return sb.toString();
  }
}
