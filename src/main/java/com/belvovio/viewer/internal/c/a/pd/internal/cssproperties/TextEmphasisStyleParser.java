/*
 * Parses the inherited text-emphasis-style property, whose default is NONE, from the single
 * component it is given. A component of type 35 is looked up in the eight-entry keyword table and
 * yields the shared identifier constant. A component of type 36 becomes an IdentValue made from
 * its string. Any other type is rejected through shortValue, and getNext is never followed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.MappedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IdentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextEmphasisStyleParser extends MappedValueParser
{
  /**
   * Shared by all instances and reached through getNamedValues, so resolve's lookup sees exactly
   * these entries.
   */
  private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

  static
  {
    keywords.put("none", CssIdentifiers.NONE);
    keywords.put("filled", CssIdentifiers.FILLED);
    keywords.put("open", CssIdentifiers.OPEN);
    keywords.put("dot", CssIdentifiers.DOT);
    keywords.put("circle", CssIdentifiers.CIRCLE);
    keywords.put("double-circle", CssIdentifiers.DOUBLE_CIRCLE);
    keywords.put("triangle", CssIdentifiers.TRIANGLE);
    keywords.put("sesame", CssIdentifiers.SESAME);
  }

    @Override
  public String getName()
  {
    return "text-emphasis-style";
  }

    @Override
  public PropertyId getPrefixInfo()
  {
    return PropertyId.TEXT_EMPHASIS_STYLE;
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

    @Override
  public CSSValue resolve(ComponentValue component, StyleResolver resolver)
  {
    switch (component.getType())
    {
    case 35:
      // The lookup goes through getNamedValues rather than the field, so a subclass that overrides
      // getNamedValues changes which keywords are accepted.
      CSSValue value = (CSSValue)getNamedValues().get(component.getStringValue());
      if (value == null)
      {
        // A type-35 string missing from the table throws the keywordValue exception carrying that
        // text; it does not fall back to building an IdentValue.
        throw keywordValue(component.getStringValue());
      }
      return value;
    case 36:
      // Any string of this type is kept as written, with no check against the keyword table.
      return IdentValue.ofIdent(component.getStringValue());
    }
    throw shortValue(component.getType());
  }
}
