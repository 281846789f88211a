/*
 * Expands the inherited font shorthand into its longhands. applyValue first reads the keyword
 * tables of the font-style, font-variant-*, font-weight, font-stretch, font-size and line-height
 * parsers from the style resolver. It then sorts each token of the value into one list per
 * longhand by token type and keyword membership, and writes the lists to the declaration through
 * setPropertyList with the caller's overwrite flag. A token after a type-4 separator goes to
 * line-height, and system font names expand into a family and a size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.FontSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontShorthandProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "font";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.FONT;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public void applyValue(StyleResolver styleResolver, StyleDeclaration style, ComponentValue value, boolean overwrite) {
        // Each longhand's table is fetched from the resolver by id and cast to a parser class. A
        // property registered under a different class makes the cast throw ClassCastException
        // before any token is read.
        KeywordMap<CSSValue> styleNames = ((StrictNamedValueParser)styleResolver.getPropertyByKey(PropertyId.FONT_STYLE)).getNamedValues();
        KeywordMap<CSSValue> capsNames = ((StrictNamedValueParser)styleResolver.getPropertyByKey(PropertyId.FONT_VARIANT_CAPS)).getNamedValues();
        KeywordMap<CSSValue> ligaturesNames = ((StrictNamedValueParser)styleResolver.getPropertyByKey(PropertyId.FONT_VARIANT_LIGATURES)).getNamedValues();
        KeywordMap<CSSValue> eastAsianNames = ((StrictNamedValueParser)styleResolver.getPropertyByKey(PropertyId.FONT_VARIANT_EAST_ASIAN)).getNamedValues();
        KeywordMap<CSSValue> numericNames = ((StrictNamedValueParser)styleResolver.getPropertyByKey(PropertyId.FONT_VARIANT_NUMERIC)).getNamedValues();
        KeywordMap<CSSValue> positionNames = ((StrictNamedValueParser)styleResolver.getPropertyByKey(PropertyId.FONT_VARIANT_POSITION)).getNamedValues();
        KeywordMap<CSSValue> widthNames = ((StrictNamedValueParser)styleResolver.getPropertyByKey(PropertyId.FONT_VARIANT_WIDTH)).getNamedValues();
        KeywordMap<CSSValue> weightNames = ((FallbackNamedValueParser)styleResolver.getPropertyByKey(PropertyId.FONT_WEIGHT)).getNamedValues();
        KeywordMap<CSSValue> stretchNames = ((StrictNamedValueParser)styleResolver.getPropertyByKey(PropertyId.FONT_STRETCH)).getNamedValues();
        KeywordMap<CSSValue> sizeNames = ((FallbackNamedValueParser)styleResolver.getPropertyByKey(PropertyId.FONT_SIZE)).getNamedValues();
        KeywordMap<CSSValue> lineHeightNames = ((FallbackNamedValueParser)styleResolver.getPropertyByKey(PropertyId.LINE_HEIGHT)).getNamedValues();

        // There is one list per longhand, and a list left empty means that longhand got no token
        // from this value. Items are the source tokens themselves, except for system fonts, which
        // add tokens built below.
        GenericList styleList = new GenericList();
        GenericList variantList = new GenericList();
        GenericList weightList = new GenericList();
        GenericList stretchList = new GenericList();
        GenericList sizeList = new GenericList();
        GenericList familyList = new GenericList();
        GenericList lineHeightList = new GenericList();

        // The enumerator walks the token list once; case 4 advances the same enumerator to take
        // the token after the separator.
        for (Enumerator enumerator = CssValue.toList(value).iterator(); enumerator.hasNext();) {
            ComponentValue component = (ComponentValue) enumerator.next();

            switch (component.getType()) {
                // Type-0 and type-36 tokens go to the family list wherever they appear.
                case 0:
                case 36:
                    familyList.addItem(component);
                    break;

                case 4:
                    // The token after this separator belongs to line-height.
                    if (!enumerator.hasNext()) {
                        throw unexpectedToken(component.getType());
                    }
                    component = (ComponentValue) enumerator.next();
                    // A separator as the last token throws above. Of the token after it, only
                    // types 12, 51 and 13 through 23 are stored, or a type-35 name that is in the
                    // line-height table after lowercasing; any other type-35 name throws.
                    switch (component.getType()) {
                        case 12:
                        case 51:
                            lineHeightList.addItem(component);
                            break;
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
                            lineHeightList.addItem(component);
                            break;
                        case 35:
                            if (lineHeightNames.get(StringHelper.toLower(component.getText())) != null) {
                                lineHeightList.addItem(component);
                            } else {
                                throw unexpectedToken(component.getType());
                            }
                            break;
                    }
                    break;

                // A type-12 or type-51 token is copied into the style, variant, weight, stretch
                // and size lists, so each of those longhands receives it; family and line-height
                // do not.
                case 12:
                case 51:
                    styleList.addItem(component);
                    variantList.addItem(component);
                    weightList.addItem(component);
                    stretchList.addItem(component);
                    sizeList.addItem(component);
                    break;

                case 13:
                    // Only the nine values 100, 200 up to 900 are stored, all as font-weight; for
                    // example 400 goes to weight, while 450 matches no case.
                    switch (component.getIntValue()) {
                        case 100:
                        case 200:
                        case 300:
                        case 400:
                        case 500:
                        case 600:
                        case 700:
                        case 800:
                        case 900:
                            weightList.addItem(component);
                            break;
                    }
                    break;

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
                    // These ten types are stored only as font-size.
                    sizeList.addItem(component);
                    break;

                case 35:
                    // Names are lowercased for lookup, so keyword matching ignores case; the
                    // stored token keeps its source text.
                    String name = StringHelper.toLower(component.getText());
                    // The checks run in order and the first match wins. Once any family entry
                    // exists, every later name joins the family, so keywords must come before
                    // family names. Style and variant take a name only while their list is still
                    // empty; weight, stretch and size have no such limit. Example: if the style
                    // table holds "italic", then for "italic italic" the first goes to style, and
                    // the second goes to family unless a later table matches it.
                    if (familyList.size() != 0) {
                        familyList.addItem(component);
                    } else if (styleList.size() == 0 && styleNames.get(name) != null) {
                        styleList.addItem(component);
                    } else if (variantList.size() == 0 &&
                            (capsNames.get(name) != null ||
                                    ligaturesNames.get(name) != null ||
                                    eastAsianNames.get(name) != null ||
                                    numericNames.get(name) != null ||
                                    positionNames.get(name) != null ||
                                    widthNames.get(name) != null)) {
                        variantList.addItem(component);
                    } else if (weightNames.get(name) != null) {
                        weightList.addItem(component);
                    } else if (stretchNames.get(name) != null) {
                        stretchList.addItem(component);
                    } else if (sizeNames.get(name) != null) {
                        sizeList.addItem(component);
                    } else if (styleResolver.getSystemFonts().contains(name)) {
                        // A system font name supplies both the family and the size.
                        FontSettings fontSettings = styleResolver.getSystemFonts().get(name);
                        // Both tokens are built from the FontSettings found under the lowercased
                        // name; nothing from the source token is kept.
                        familyList.addItem(CssValue.createString(null, fontSettings.getFamily().getName()));
                        sizeList.addItem(CssValue.createFunction(null, (short) 21, fontSettings.getSize(), null));
                    } else {
                        // A name that matches no table becomes a family name, which also sends
                        // every later name to the family list.
                        familyList.addItem(component);
                    }
                    break;

                default:
                    throw unexpectedToken(component.getType());
            }
        }

        // Longhands are written in a fixed order with the caller's overwrite flag, and font-style
        // and font-variant are written even when their lists are empty.
        setPropertyList(style, "font-style", styleList, overwrite);
        setPropertyList(style, "font-variant", variantList, overwrite);

        // Add a "normal" font weight when a size and a family are given without a weight.
        if (sizeList.size() != 0 && familyList.size() != 0 && weightList.size() == 0) {
            // Example: a value with a type-14 size token and a name that matches no table fills
            // size and family but not weight, so weight gets this created "normal" ident.
            weightList.addItem(CssValue.createIdent(null, "normal", null));
        }

        setPropertyList(style, "font-weight", weightList, overwrite);
        setPropertyList(style, "font-stretch", stretchList, overwrite);
        setPropertyList(style, "font-size", sizeList, overwrite);
        setPropertyList(style, "font-family", familyList, overwrite);

        // setPropertyList is called for line-height only when a separator supplied a token for it.
        if (lineHeightList.size() != 0) {
            setPropertyList(style, "line-height", lineHeightList, overwrite);
        }
    }
}
