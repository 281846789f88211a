/*
 * Converts TextFit values to keyword text and back: toText switches on getValue() 0–3, and
 * tryParse maps the position of the normalized text in names to a constant. The names order equals
 * toText's case order, so a position and the case returning that keyword share a number.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.TextFit;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class TextFitConverter extends EnumConverter<TextFit>
{
  private static final StringIndex names = new StringIndex("auto", "font-size", "text-size", "max-size");

  @Override
  public String toText(TextFit value)
  {
    switch (value.getValue())
    {
      case 0:
        return "auto";
      case 1:
        return "font-size";
      case 2:
        return "text-size";
      case 3:
        return "max-size";
    }
    // Any getValue() outside 0–3 throws here.
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, TextFit[] result)
  {
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = TextFit.AUTO;
        return true;
      case 1:
        result[0] = TextFit.FONT_SIZE;
        return true;
      case 2:
        result[0] = TextFit.TEXT_SIZE;
        return true;
      case 3:
        result[0] = TextFit.MAX_SIZE;
        return true;
    }
    // Text not found in names gives false.
    return false;
  }
}
