/*
 * Parses box-shadow into a flat value list and later regroups that list into one list per shadow.
 * resolve walks the component values and checks each shadow: two to four numeric parts, at most
 * one inset keyword and at most one color. It emits a flat list with COMMA entries between
 * shadows, and accepts none only as the sole component. resolveValue splits the flat list at each
 * identifier other than inset. fillShadowComponents then orders each shadow as color, four
 * lengths, then inset, using zero for missing lengths and the element's color property for a
 * missing color.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.BaseValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

public class BoxShadow extends FallbackNamedValueParser {
    /**
     * Only none and inset are named values here; resolve hands any other identifier to the color
     * parser instead.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("none", CSSKeywords.CssIdentifiers.NONE);
        keywords.put("inset", CSSKeywords.CssIdentifiers.INSET);
    }

    @Override
    public String getName() {
        return "box-shadow";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BOX_SHADOW;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue resolve(ComponentValue source, StyleResolver resolver) {
        // The color property's parser is borrowed, so identifiers that are not keywords here are
        // parsed exactly as a color value would be.
        BaseValueParser color = resolver.getPropertyByKey(PropertyId.COLOR);
        // Per-shadow state: this flag, setColor and unitCount are all reset at each separator, so
        // the limits apply to each shadow separately.
        boolean setInset = false;
        boolean setColor = false;
        int unitCount = 0;
        CSSValueList values = new CSSValueList();
        IGenericList<ComponentValue> components = CssValue.toList(source);
        {
            Iterator<ComponentValue> enumerator = components.iterator();

            try {
                while (enumerator.hasNext()) {
                    ComponentValue item = enumerator.next();
                    switch (item.getType()) {
                        // separator between shadows
                        case 0:
                            // A separator is valid only after at least two numeric parts, so a
                            // shadow with a single number fails at the comma that ends it.
                            if (unitCount < 2)
                                throw invalidToken(item.getText());
                            unitCount = 0;
                            setInset = false;
                            setColor = false;
                            values.add(CSSKeywords.CssIdentifiers.COMMA);
                            continue;
                        // numeric components (offsets, blur, spread)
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
                            // The pre-increment counts this part before the check, so a fifth
                            // number in one shadow throws while the fourth passes.
                            if (++unitCount > 4)
                                throw invalidToken(item.getText());
                            values.add(super.resolve(item, resolver));
                            continue;
                        // keyword or color
                        case 35: {
                            // Lowercased before lookup, so "INSET" and "None" match the lowercase
                            // keys in the table.
                            String id = StringHelper.toLowerInvariant(item.getText());
                            CSSValue keyword = getNamedValues().get(id);
                            if (keyword != null) {
                                if (CSSValue.op_Equality(keyword, CSSKeywords.CssIdentifiers.NONE)) {
                                    // none must stand alone: any other component alongside it,
                                    // including another shadow, throws.
                                    if (components.size() != 1)
                                        throw invalidToken(item.getText());
                                    // Returns the bare keyword rather than a list; resolveValue
                                    // checks for this before treating the value as a list.
                                    return keyword;
                                } else {
                                    // A second inset in the same shadow throws; after a separator,
                                    // inset is allowed again.
                                    if (setInset)
                                        throw invalidToken(item.getText());
                                    values.add(keyword);
                                    setInset = true;
                                    continue;
                                }
                            }
                            // Any identifier not in the table goes to the color parser, and its
                            // result is taken as this shadow's color; a second color in the same
                            // shadow throws.
                            CSSValue entry = color.resolve(item, resolver);
                            if (setColor)
                                throw invalidToken(item.getText());
                            setColor = true;
                            values.add(entry);
                            continue;
                        }
                        default:
                            // Any token type not listed above is rejected by its type.
                            throw unexpectedTokenType(item.getType());
                    }
                }
            } finally {
                // The iterator is disposed only when it implements Disposable, and the finally
                // block runs whether the loop ends, returns none or throws.
                if (TypeHelper.isInstance(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }
        }
        // Checks the last shadow, which has no trailing separator to trigger the check in case 0;
        // the last component is the one reported.
        if (unitCount < 2)
            throw invalidComponent(components.get_Item(components.size() - 1));

        return values;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String defaultNs,
                                 StyleDeclarationBase style, CSSValue value, int paramId) {
        // A none value from resolve is kept as is, since it has no list to split.
        if (CSSValue.op_Equality(value, CSSKeywords.CssIdentifiers.NONE))
            return value;
        CSSValueList vals = TypeHelper.as(value, CSSValueList.class);
        // Looked up once per element and shared by every shadow that names no color of its own.
        CSSValue defColor = resolver.getPropertyValue(element, defaultNs, resolver.getKeyIndex(PropertyId.COLOR));
        CSSPrimitiveValue inset = null;
        CSSPrimitiveValue colorValue = null;
        GenericList<CSSValue> tempList = new GenericList<CSSValue>();
        CSSValueList shadows = new CSSValueList();
        {
            Iterator<CSSValue> enumerator = vals.iterator();
            try {
                while (enumerator.hasNext()) {
                    // Every entry is cast to a primitive value; primitive types not listed in the
                    // switch are dropped without error.
                    CSSPrimitiveValue entry = (CSSPrimitiveValue) enumerator.next();
                    switch (entry.getPrimitiveType()) {
                        // dimension values
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            tempList.addItem(entry);
                            break;
                        // identifier: either "inset" or the separator ending a shadow
                        case 23:
                            // Any identifier other than inset, such as the COMMA that resolve
                            // places between shadows, closes the current shadow and clears the
                            // collected lengths, color and inset.
                            if (CSSValue.op_Equality(entry, CSSKeywords.CssIdentifiers.INSET))
                                inset = entry;
                            else {
                                shadows.add(new CSSValueList(fillShadowComponents(tempList, colorValue, defColor, inset)));
                                tempList = new GenericList<CSSValue>();
                                colorValue = null;
                                inset = null;
                            }
                            break;
                        // color
                        case 27:
                            colorValue = entry;
                            break;
                    }
                }
            } finally {
                if (TypeHelper.isInstance(enumerator, Disposable.class))
                    ((Disposable) enumerator).dispose();
            }

        }
        // The last shadow has no separator after it, so it is closed here; a value with N
        // separators yields N+1 shadow lists.
        shadows.add(new CSSValueList(fillShadowComponents(tempList, colorValue, defColor, inset)));
        return shadows;
    }

    /**
     * Builds one shadow's final list in place. For example, "2px 3px inset" with no color gives
     * temp [2px, 3px], padded to [2px, 3px, 0, 0], then [defColor, 2px, 3px, 0, 0], then
     * [defColor, 2px, 3px, 0, 0, inset]. With four lengths already present, the loop adds nothing.
     */
    private GenericList<CSSValue> fillShadowComponents(GenericList<CSSValue> temp,
                                                       CSSValue propColor, CSSValue defColor, CSSValue inset) {
        int missing = 4 - temp.size();
        for (int i = 0; i < missing; i++) {
            temp.addItem(LengthValue.of(0.0F, 5));
        }
        // Falls back to the element's computed color when this shadow named none.
        if (propColor == null) propColor = defColor;
        temp.insertItem(0, propColor);
        if (inset != null) temp.addItem(inset);
        return temp;
    }
}
