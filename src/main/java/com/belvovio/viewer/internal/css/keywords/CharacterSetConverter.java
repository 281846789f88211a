/*
 * Translates CharacterSet values into keyword text and back. toText chooses the keyword from
 * getValue(), and tryParse maps the position of the normalized text in the alphabetical names list
 * to a constant; the two switches follow different orders.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.CharacterSet;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class CharacterSetConverter extends EnumConverter<CharacterSet>
{
  /**
   * Example: "numeric" is position 4 here and parses to NUMERIC, while toText emits "numeric" for
   * value 0.
   */
  private static final StringIndex names = new StringIndex("alpha", "alphanumeric", "digits", "latin", "numeric");

  @Override
  public String toText(CharacterSet value)
  {
    switch (value.getValue())
    {
      case 0:
        return "numeric";
      case 1:
        return "digits";
      case 2:
        return "alpha";
      case 3:
        return "latin";
      case 4:
        return "alphanumeric";
    }
    // Thrown for any getValue() other than 0–4.
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, CharacterSet[] result)
  {
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = CharacterSet.ALPHA;
        return true;
      case 1:
        result[0] = CharacterSet.ALPHANUMERIC;
        return true;
      case 2:
        result[0] = CharacterSet.DIGITS;
        return true;
      case 3:
        result[0] = CharacterSet.LATIN;
        return true;
      case 4:
        result[0] = CharacterSet.NUMERIC;
        return true;
    }
    // Unmatched text returns false with result[0] unchanged.
    return false;
  }
}
