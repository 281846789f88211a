/*
 * Parses the size property, which takes auto on its own, up to two non-keyword values, or a size
 * keyword paired with an orientation keyword. resolve walks the chain of tokens and builds a list,
 * raising shortValue for any bad mix or count. Later, resolveValue pads a one-item list to two
 * entries and hands over to the base class. The property is inherited and defaults to auto.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

/// <summary>
/// size
/// </summary>
public class PageSizeProperty extends FallbackNamedValueParser
{
    /**
     * Keyword table for the identifier branch of resolve. Auto, landscape and portrait get special
     * handling there; every other entry counts as a size keyword such as a4 or letter.
     */
    private static KeywordMap<CSSValue> valueMap = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName()
    {
        return "size";
    }

    @Override
    public PropertyId getPrefixInfo()
    {
        return PropertyId.SIZE;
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
        return valueMap;
    }

    static
    {
        valueMap.put("auto", CssIdentifiers.AUTO);
        valueMap.put("landscape", CssIdentifiers.LANDSCAPE);
        valueMap.put("portrait", CssIdentifiers.PORTRAIT);
        valueMap.put("a5", CssIdentifiers.A5);
        valueMap.put("a4", CssIdentifiers.A4);
        valueMap.put("a3", CssIdentifiers.A3);
        valueMap.put("b5", CssIdentifiers.B5);
        valueMap.put("b4", CssIdentifiers.B4);
        valueMap.put("letter", CssIdentifiers.LETTER);
        valueMap.put("legal", CssIdentifiers.LEGAL);
        valueMap.put("ledger", CssIdentifiers.LEDGER);
    }

    /**
     * Returns the AUTO keyword by itself when it is the only token; otherwise returns a list of at
     * most two values, and an empty list for a null input. Traces: "a4 landscape" gives [A4,
     * LANDSCAPE] and "10cm 20cm" gives two lengths, while "10cm a4", "a4 10cm", "portrait
     * landscape" and any third token all throw.
     */
    @Override
    public CSSValue resolve(ComponentValue parsed, StyleResolver resolver)
    {
        CSSValueList valueList = new CSSValueList();
        boolean hasLandscapeOrPortrait = false;
        // Set once a keyword other than portrait or landscape has been added, so a second such
        // keyword, as in "a4 letter", throws.
        boolean hasAuto = false;
        while (parsed != null)
        {
            switch (parsed.getLexicalType())
            {
                // identifier
                case 35:
                    CSSValue value = super.resolve(parsed, resolver);
                    if (CSSValue.op_Equality(value, CssIdentifiers.AUTO))
                    {
                        // Auto must stand alone: a neighbour on either side, as in "auto a4",
                        // makes the whole value invalid.
                        if (parsed.getPrevious() != null || parsed.getNext() != null)
                        {
                            throw shortValue(parsed.getLexicalType());
                        }
                        return value;
                    }
                    else
                    {
                        // A keyword may not be a third value, and it may not follow a
                        // non-identifier token, so a keyword never comes after a length.
                        if (valueList.getLength() == 2 || (parsed.getPrevious() != null && parsed
                                .getPrevious().getLexicalType() != 35))
                        {
                            throw shortValue(parsed.getLexicalType());
                        }
                        else
                        {
                            if (CSSValue.op_Equality(value, CssIdentifiers.PORTRAIT) || CSSValue.op_Equality(value,
                                    CssIdentifiers.LANDSCAPE))
                            {
                                if (hasLandscapeOrPortrait)
                                {
                                    throw shortValue(parsed.getLexicalType());
                                }
                                hasLandscapeOrPortrait = true;
                            }
                            else
                            {
                                if (hasAuto)
                                {
                                    throw shortValue(parsed.getLexicalType());
                                }
                                hasAuto = true;
                            }

                            valueList.add(value);
                        }
                    }

                    break;
                default:
                    // The mirror rule for non-identifier tokens: no third value, and none right
                    // after a keyword. So "a4 10cm" throws here, while "10cm a4" is caught in the
                    // keyword branch.
                    if (valueList.getLength() == 2 || (parsed.getPrevious() != null && parsed
                            .getPrevious().getLexicalType() == 35))
                    {
                        throw shortValue(parsed.getLexicalType());
                    }

                    valueList.add(super.resolve(parsed, resolver));
                    break;
            }

            parsed = parsed.getNext();
        }

        return valueList;
    }

    /**
     * Pads the list in place. A one-item list gets the same item added again, so "10cm" becomes
     * [10cm, 10cm], unless the item's primitive type, masked to its low 16 bits, equals 23; in
     * that case it stays as one entry. Non-list values, such as a lone AUTO, pass through
     * untouched, and every case then defers to the base class.
     */
    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String propertyName,
                                 StyleDeclarationBase declaration, CSSValue value, int index)
    {
        // Always has width and height value
        if (value.getCSSValueType() == CSSValue.CSS_VALUE_LIST)
        {
            CSSValueList valueList = (CSSValueList)value;
            if (valueList.getLength() == 1)
            {
                CSSPrimitiveValue primitive = ((CSSPrimitiveValue)valueList.get_Item(0));
                if ((primitive.getPrimitiveType() & 0xffff) != 23)
                {
                    valueList.add(valueList.get_Item(0));
                }
            }
        }

        return super.resolveValue(element, resolver, propertyName, declaration, value, index);
    }
}
