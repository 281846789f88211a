/*
 * Declares text-space-collapse for StrictNamedValueParser: its name, its property id, that it is
 * inherited, and a default of COLLAPSE. Value parsing is inherited unchanged. The superclass gets
 * the three accepted keywords, collapse, preserve and preserve-breaks, from getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextSpaceCollapseParser extends StrictNamedValueParser
{
  /**
   * Built once at class load and shared by every instance; the default COLLAPSE is also one of its
   * entries.
   */
  private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

  static
  {
    keywords.put("collapse", CssIdentifiers.COLLAPSE);
    keywords.put("preserve", CssIdentifiers.PRESERVE);
    keywords.put("preserve-breaks", CssIdentifiers.PRESERVE_BREAKS);
  }

    @Override
  public String getName()
  {
    return "text-space-collapse";
  }

    @Override
  public PropertyId getPrefixInfo()
  {
    return PropertyId.TEXT_SPACE_COLLAPSE;
  }

    @Override
  public boolean isInherited()
  {
    return true;
  }

    @Override
  public CSSValue defaultValue()
  {
    return CssIdentifiers.COLLAPSE;
  }

    @Override
  public KeywordMap<CSSValue> getNamedValues()
  {
    return keywords;
  }
}
