/*
 * Declares text-justify for StrictNamedValueParser: its name, its property id, that it is
 * inherited, and a default of AUTO. There is no resolve override, so parsing a value is left
 * wholly to the superclass. The superclass receives the four accepted keywords through
 * getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextJustifyParser extends StrictNamedValueParser
{
  /**
   * Static table filled once when the class loads and shared by every instance; AUTO is both an
   * entry and the default.
   */
  private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

  static
  {
    keywords.put("auto", CssIdentifiers.AUTO);
    keywords.put("none", CssIdentifiers.NONE);
    keywords.put("inter-word", CssIdentifiers.INTER_WORD);
    keywords.put("distribute", CssIdentifiers.DISTRIBUTE);
  }

    @Override
  public String getName()
  {
    return "text-justify";
  }

    @Override
  public PropertyId getPrefixInfo()
  {
    return PropertyId.TEXT_JUSTIFY;
  }

    @Override
  public boolean isInherited()
  {
    return true;
  }

    @Override
  public CSSValue defaultValue()
  {
    return CssIdentifiers.AUTO;
  }

    @Override
  public KeywordMap<CSSValue> getNamedValues()
  {
    return keywords;
  }
}
