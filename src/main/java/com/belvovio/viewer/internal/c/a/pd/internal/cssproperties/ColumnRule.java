/*
 * Expands the column-rule shorthand into its color, style and width sub-properties. For each token
 * in the value, the token's type and, for type 35, its normalized text decide which of three lists
 * it joins. A token may join one list, several lists or none. The three lists are then written to
 * the declaration under the long-hand names, each with the same importance flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

import java.util.Iterator;

public class ColumnRule extends ShorthandParser
{    
    @Override
    public String getName()
    {
        return "column-rule";
    }
    
    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.COLUMN_RULE;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public void applyValue(StyleResolver styleResolver, StyleDeclaration declaration, ComponentValue value, boolean important)
    {
        // The keyword tables are taken from whatever properties the resolver has registered under
        // these three keys. The casts throw ClassCastException if a registered property is not of
        // the expected parser type.
        KeywordMap<CSSValue> colorKeywords = ((StrictNamedValueParser)styleResolver.getPropertyByKey(PropertyId.COLOR_KEYWORD_SOURCE)).getNamedValues();
        KeywordMap<CSSValue> styleKeywords = ((StrictNamedValueParser)styleResolver.getPropertyByKey(PropertyId.STYLE_KEYWORD_SOURCE)).getNamedValues();
        KeywordMap<CSSValue> widthKeywords = ((FallbackNamedValueParser)styleResolver.getPropertyByKey(PropertyId.WIDTH_KEYWORD_SOURCE)).getNamedValues();
                
        // A token may be added to more than one of these lists. The lists keep the tokens in input
        // order.
        GenericList<ComponentValue> colors = new GenericList();
        GenericList<ComponentValue> styles = new GenericList();
        GenericList<ComponentValue> widths = new GenericList();
                        
        // The value is flattened into a list of tokens first, so a single value and a sequence of
        // values are walked the same way.
        Iterator<ComponentValue> enumerator = CssValue.toList(value).iterator();
        try
        {
            // Sort each token into the sub-properties it may belong to.
            while (enumerator.hasNext()) 
            {
                final ComponentValue token = enumerator.next();                
                switch (token.getType())
                {
                    // Tokens of types 12 and 51 are copied into all three lists, leaving each
                    // sub-property to decide whether it can use them.
                    case 12:
                    case 51:
                        colors.addItem(token);
                        styles.addItem(token);
                        widths.addItem(token);
                        break;
                    // Types 13 through 23 are taken as width candidates only.
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        widths.addItem(token);
                        break;
                    // Type 27 goes only to the color list.
                    case 27:
                        colors.addItem(token);
                        break;
                    // Tokens of type 35 are sorted by looking up their normalized text. A non-null
                    // lookup means the keyword belongs to that table. For example, a word present
                    // in the style and width tables but not the color table lands in the styles
                    // and widths lists only. Token types with no case here fall through the switch
                    // and are dropped.
                    case 35:
                        String keyword = StringHelper.normalize(token.getText());
                        if (colorKeywords.get(keyword) != null)
                        {
                            colors.addItem(token);
                        }
                        if (styleKeywords.get(keyword) != null)
                        {
                            styles.addItem(token);
                        }
                        if (widthKeywords.get(keyword) != null)
                        {
                            widths.addItem(token);
                        }
                        break;
                }
            }
        }
        finally
        {
            // The finally block releases the iterator even if sorting throws, but only if the
            // iterator implements Disposable.
            if (TypeHelper.isInstanceOf(enumerator, Disposable.class))
            {
                Disposable.class.cast(enumerator).dispose();
            }
        }
        // All three sub-properties are set on every call, even when a list stayed empty.
        setPropertyList(declaration, "column-rule-color", colors, important);
        setPropertyList(declaration, "column-rule-style", styles, important);
        setPropertyList(declaration, "column-rule-width", widths, important);
    }
}
