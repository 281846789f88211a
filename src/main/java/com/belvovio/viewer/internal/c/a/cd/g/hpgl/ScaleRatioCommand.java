/*
 * Sets the label renderer's width and the render target's height as percentages of the plot
 * bounds: ratioX times the bounds width over 100, and ratioY times the bounds height over 100.
 * Relative sizing is always turned on. Without parsed values, defaults of 0.75 and 1.5 percent are
 * used instead.
 */
package com.belvovio.viewer.internal.c.a.cd.g.hpgl;

import com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens.AbstractToken;
import com.belvovio.viewer.internal.c.a.cd.g.bitpacking.Tokenizer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;
import com.belvovio.viewer.internal.pcl5.render.ContentHost;

public class ScaleRatioCommand extends AbstractToken {
  /**
   * -32769 lies just below the accepted range, which marks a ratio as not given so applyTo and
   * toString skip it.
   */
  private float ratioX=-32769.0f;
  private float ratioY= -32769.0f;

  @Override
  public String getText()
  {
    return "SR";
  }

  @Override
  public int matchLength(String text)
  {
    if (text.length() > 2) {
      Tokenizer tokenizer = new Tokenizer(Strings.substring(text, 2), ", +");
      // Both ratios are read in order, so "SR2,3" gives ratioX 2 and ratioY 3.
      ratioX = FloatUtils.parseFloat(tokenizer.nextToken(),
              plainStyle);
      ratioY = FloatUtils.parseFloat(tokenizer.nextToken(),
              plainStyle);
      enabled = true;
    }
    return 0;
  }

  @Override
  public void applyTo(ContentHost host)
  {
    FloatRectangle bounds = host.getPlotter().getPlotBounds().toRectangle();
    host.getPlotter().getLabelRenderer().setRelativeSize(true);
    if (!this.enabled) {
      // With bounds 200 wide and 100 high, x is 0.75 × 200 / 100 = 1.5 and y is 1.5 × 100 / 100 =
      // 1.5.
      float x = 0.75F * bounds.getWidth() / 100.0F;
      float y = 1.5F * bounds.getHeight() / 100.0F;

      host.getPlotter().getRenderTarget().setHeight(y, host.getPlotter().isEnabled());
      host.getPlotter().getLabelRenderer().setWidth(x);
    }
    // Values outside the 16-bit range are treated as not given
    if ((this.ratioY >= -32768.0F) && (this.ratioY <= 32767.0F))
    {
      // Runs after the defaults, so a parsed ratio overrides them. ratioY 3 with a bounds height
      // of 100 sets the height to 3.
      float y = this.ratioY * bounds.getHeight() / 100.0F;
      host.getPlotter().getRenderTarget().setHeight(y, host.getPlotter().isEnabled());
    }
    if ((this.ratioX >= -32768.0F) && (this.ratioX <= 32767.0F))
    {
      float x = this.ratioX * bounds.getWidth() / 100.0F;
      host.getPlotter().getLabelRenderer().setWidth(x);
    }
  }

  @Override
  public String toString()
  {
    StringBuilderWrapper sb = new StringBuilderWrapper("SR");
    if (enabled) {
      // Only the lower bound is checked here, which is enough to leave out the -32769 marker while
      // printing any parsed value.
      if (ratioX >= -32768.0F) {
        sb.append(formatNumber(ratioX, null));
        sb.appendChar(',');
      }
      if (ratioY >= -32768.0F) {
        sb.append(formatNumber(ratioY, null));
      }
      // Drops the trailing comma when ratioY was left out.
      if (sb.charAt(sb.length() - 1) == ',') {
        sb.remove(sb.length() - 1, 1);
      }
    }
    sb.appendChar(';');
    return sb.toString();
  }
}
