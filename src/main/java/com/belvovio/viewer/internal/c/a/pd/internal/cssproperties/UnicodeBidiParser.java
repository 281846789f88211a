/*
 * Declares unicode-bidi for StrictNamedValueParser: its name, its property id, that it is not
 * inherited, and a default of NORMAL. The three keywords normal, embed and bidi-override reach the
 * superclass through getNamedValues. All parsing is left to the superclass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class UnicodeBidiParser extends StrictNamedValueParser
{
  /**
   * Static table filled once when the class loads and shared by every instance; NORMAL is both the
   * default and one of its entries.
   */
  private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

  static
  {
    keywords.put("normal", CssIdentifiers.NORMAL);
    keywords.put("embed", CssIdentifiers.EMBED);
    keywords.put("bidi-override", CssIdentifiers.BIDI_OVERRIDE);
  }

    @Override
  public String getName()
  {
    return "unicode-bidi";
  }

    @Override
  public PropertyId getPrefixInfo()
  {
    return PropertyId.UNICODE_BIDI;
  }

    @Override
  public boolean isInherited()
  {
    return false;
  }

    @Override
  public CSSValue defaultValue()
  {
    return CssIdentifiers.NORMAL;
  }

    @Override
  public KeywordMap<CSSValue> getNamedValues()
  {
    return keywords;
  }
}
