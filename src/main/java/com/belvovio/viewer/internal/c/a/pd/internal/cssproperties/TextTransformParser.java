/*
 * Declares text-transform for StrictNamedValueParser: its name, its property id, that it is
 * inherited, and a default of NONE. It has no parsing logic of its own. The five accepted keywords
 * reach the superclass through getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextTransformParser extends StrictNamedValueParser
{
  /**
   * Filled once in the static block and shared by every instance.
   */
  private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

  static
  {
    keywords.put("capitalize", CssIdentifiers.CAPITALIZE);
    keywords.put("uppercase", CssIdentifiers.UPPERCASE);
    keywords.put("lowercase", CssIdentifiers.LOWERCASE);
    // NONE is both this entry and the value of defaultValue, so an explicit none and the default
    // give the same constant.
    keywords.put("none", CssIdentifiers.NONE);
    keywords.put("full-width", CssIdentifiers.FULL_WIDTH);
  }

    @Override
  public String getName()
  {
    return "text-transform";
  }

    @Override
  public PropertyId getPrefixInfo()
  {
    return PropertyId.TEXT_TRANSFORM;
  }

    @Override
  public boolean isInherited()
  {
    return true;
  }

    @Override
  public CSSValue defaultValue()
  {
    return CssIdentifiers.NONE;
  }

    @Override
  public KeywordMap<CSSValue> getNamedValues()
  {
    return keywords;
  }
}
