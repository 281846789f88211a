/*
 * Converts WhiteSpace values to keyword text and back: toText switches on getValue() 0–2, and
 * tryParse maps the position of the normalized text in names to a constant. names follows toText's
 * case order, so "preserve-breaks" is position 2 and the text for value 2.
 */
package com.belvovio.viewer.internal.css.keywords;

import com.belvovio.viewer.internal.common.html.rendering.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.html.rendering.internal.valueset.WhiteSpace;
import com.belvovio.viewer.internal.c.a.i.internal.enums.StringIndex;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class WhiteSpaceConverter extends EnumConverter<WhiteSpace>
{
  private static final StringIndex names = new StringIndex("collapse", "preserve", "preserve-breaks");

  @Override
  public String toText(WhiteSpace value)
  {
    switch (value.getValue())
    {
      case 0:
        return "collapse";
      case 1:
        return "preserve";
      case 2:
        return "preserve-breaks";
    }
    // Any getValue() outside 0–2 throws.
    throw new ArgumentException("value");
  }

  @Override
  public boolean tryParse(String text, WhiteSpace[] result)
  {
    int index = names.indexOf(StringHelper.normalize(text));
    switch (index)
    {
      case 0:
        result[0] = WhiteSpace.COLLAPSE;
        return true;
      case 1:
        result[0] = WhiteSpace.PRESERVE;
        return true;
      case 2:
        result[0] = WhiteSpace.PRESERVE_BREAKS;
        return true;
    }
    // Unmatched text returns false, leaving result[0] unset.
    return false;
  }
}
