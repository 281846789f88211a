/*
 * Measures text with a renderer over a 1×1 bitmap and splits strings into width-limited lines of
 * TextPortion objects. measureFont resolves a Font2 through a temporary cache and hands the result
 * to measureText. splitLines grows each line one character at a time, measuring after every
 * addition, then cuts that line off and repeats on the remaining text. Subclasses supply
 * splitPortions and measureLine, and each portion keeps this layout so it can measure itself
 * later.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.generic.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Bitmap2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatSize;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageFont;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Renderer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.StringFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.FontResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ImageDataCache;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.styles.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.styles.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.CharHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public abstract class TextLayout2
{
  /**
   * In this class the renderer is only cleared and used for measuring, so a single-pixel bitmap is
   * enough.
   */
  private final Renderer layoutEngine = Renderer.wrap(new Bitmap2(1, 1));

  protected TextLayout2()
  {
    this.layoutEngine.clear(ColorTable.getClearColor());
  }

  public FloatSize measureText(String text, ImageFont font)
  {
    this.layoutEngine.setSmoothingMode(3);
    this.layoutEngine.setTextRenderingHint(4);
    return this.layoutEngine.measureString(text, font, 1000, StringFormat2.getGenericTypographic());
  }

  public FloatSize measureFont(String text, Font2 font)
  {
    // A new cache is created for each call and disposed in finally, even when font resolution
    // throws; splitLines calls this once per added character.
    ImageDataCache cache = new ImageDataCache();
    try
    {
      return this.measureText(text, FontResolver.resolveFont(font, cache));
    }
    finally
    {
      cache.dispose();
    }
  }

  public abstract TextPortion[] splitPortions(String text, float maximumWidth, Color2 colorInfo, Font2 value);

  public abstract String measureLine(TextPortion portion, float maximumWidth);

  protected TextPortion[] splitLines(String text, float maximumWidth, Color2 colorInfo, Font2 font)
  {
    ItemList<TextPortion> result = new ItemList<TextPortion>();
    String lineText = text;
    while (lineText.length() > 0)
    {
      String temp = StringUtils.EMPTY;
      int index = 0;

      // Add characters until the measured width reaches the maximum width
      while (this.measureFont(temp, font).getWidth() < maximumWidth && index != lineText.length())
      {
        temp = StringUtils.concat(temp, CharHelper.toText(lineText.charAt(index++)));
      }

      // The last added character is given back when it pushes the line past the maximum width
      if (index > 1 && this.measureFont(temp, font).getWidth() > maximumWidth)
      {
        temp = temp.substring(0, temp.length() - 1);
        index--;
      }

      // Trimming changes only the stored text, while index still counts the trimmed whitespace, so
      // that whitespace is removed from lineText too.
      result.addItem(new TextPortion(colorInfo, font, StringUtils.trim(temp), this));
      lineText = StringUtils.remove(lineText, 0, index);
    }

    return (TextPortion[])result.toArray(new TextPortion[0]);
  }
}
