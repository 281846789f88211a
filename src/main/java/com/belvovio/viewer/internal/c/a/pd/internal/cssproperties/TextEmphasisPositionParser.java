/*
 * Parses the inherited text-emphasis-position property into a CSSValueList built from the four
 * keywords in the shared table. resolve follows the component chain from the node it is given
 * until getNext returns null. It hands each node to the superclass resolve and keeps the results
 * in chain order. The default is a two-item list of OVER then RIGHT.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextEmphasisPositionParser extends StrictNamedValueParser
{
  /**
   * Filled once by the static block and returned by getNamedValues, so every instance reads the
   * same four entries.
   */
  private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

  static
  {
    keywords.put("over", CssIdentifiers.OVER);
    keywords.put("under", CssIdentifiers.UNDER);
    keywords.put("right", CssIdentifiers.RIGHT);
    keywords.put("left", CssIdentifiers.LEFT);
  }

    @Override
  public String getName()
  {
    return "text-emphasis-position";
  }

    @Override
  public PropertyId getPrefixInfo()
  {
    return PropertyId.TEXT_EMPHASIS_POSITION;
  }

    @Override
  public boolean isInherited()
  {
    return true;
  }

    @Override
  public CSSValue defaultValue()
  {
    // A new list is built on each call, so two callers never hold the same default object.
    return new CSSValueList(new CSSValue[] { CssIdentifiers.OVER, CssIdentifiers.RIGHT
    });
  }

    @Override
  public KeywordMap<CSSValue> getNamedValues()
  {
    return keywords;
  }

    @Override
  public CSSValue resolve(ComponentValue component, StyleResolver resolver)
  {
    CSSValueList list = new CSSValueList();
    // The node type is not checked here, so any rejection comes from super.resolve; a chain of
    // three nodes gives a three-item list.
    for (ComponentValue current = component; current != null; 
      current = current.getNext())
    {
      list.add(super.resolve(current, resolver));
    }
    return list;
  }
}
