/*
 * Expands the font shorthand into font-style, font-variant, font-weight, font-stretch, font-size,
 * font-family and, when one is given, line-height. It fetches keyword tables from eleven handlers
 * in the StylesheetContext and reads the detached terms in order. Each term goes into one or more
 * of seven lists, chosen by term type and, for identifiers, by the first table that contains it.
 * An identifier naming a font known to the context's counter is replaced by that font's family and
 * size. After the loop the lists are written as longhands with the same important flag.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.drawing8.FontValue;
import com.belvovio.viewer.internal.css.base.ArgumentHandler;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.core.html.engine.css.model.StyleValue;
import com.belvovio.viewer.internal.cssvalue.AbstractCssValue;
import com.belvovio.viewer.internal.cssvalue.CssTerm;
import com.belvovio.viewer.internal.cssvalue.DeclarationSink;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

public class FontProperty extends ArgumentHandler {
    @Override public String getKeyword() { return "font"; }

    @Override public int getCode() { return 113; }

    @Override
    public void writeProperty(StylesheetContext context, DeclarationSink sink, CssTerm value, boolean important) {
        // Each index must hold a handler of the cast type, or a ClassCastException is thrown
        // before any term is read.
        NameHandler fontStyle = (NameHandler) context.getTypedItemAt(119);
        StringKeyedCache<StyleValue> kwStyle = fontStyle.getNamedLookup();
        NameHandler fontVariant = (NameHandler) context.getTypedItemAt(126);
        StringKeyedCache<StyleValue> kwVariant = fontVariant.getNamedLookup();
        NameHandler fontWeight = (NameHandler) context.getTypedItemAt(121);
        StringKeyedCache<StyleValue> kwWeight = fontWeight.getNamedLookup();
        NameHandler fontStretch = (NameHandler) context.getTypedItemAt(122);
        StringKeyedCache<StyleValue> kwStretch = fontStretch.getNamedLookup();
        NameHandler fontSize = (NameHandler) context.getTypedItemAt(123);
        StringKeyedCache<StyleValue> kwSize = fontSize.getNamedLookup();
        NameHandler fontFamily = (NameHandler) context.getTypedItemAt(124);
        StringKeyedCache<StyleValue> kwFamily = fontFamily.getNamedLookup();
        NameHandler lineHeight = (NameHandler) context.getTypedItemAt(125);
        StringKeyedCache<StyleValue> kwLineHeight = lineHeight.getNamedLookup();
        NamedValueHandler fontS = (NamedValueHandler) context.getTypedItemAt(127);
        StringKeyedCache<StyleValue> kwS = fontS.getNamedLookup();
        NameHandler fontSt = (NameHandler) context.getTypedItemAt(118);
        StringKeyedCache<StyleValue> kwSt = fontSt.getNamedLookup();
        NamedValueHandler fontSi = (NamedValueHandler) context.getTypedItemAt(116);
        StringKeyedCache<StyleValue> kwSi = fontSi.getNamedLookup();
        NamedValueHandler lineHe = (NamedValueHandler) context.getTypedItemAt(153);
        StringKeyedCache<StyleValue> kwLineHe = lineHe.getNamedLookup();

        ItemList style = new ItemList();
        ItemList variant = new ItemList();
        ItemList weight = new ItemList();
        ItemList stretch = new ItemList();
        ItemList size = new ItemList();
        ItemList family = new ItemList();
        ItemList heights = new ItemList();

        // The type 4 case below pulls an extra term from the iterator itself, so the loop reads
        // terms one at a time through the iterator.
        EntryCollection en = AbstractCssValue.detachAll(value).iterator();
        while (en.hasNext()) {
            CssTerm c = (CssTerm) en.next();
            switch (c.getType()) {
                case 0:
                case 36: {
                    family.addItem(c);
                    break;
                }
                // term type 4 must be followed by the line-height term
                case 4: {
                    // If the type 4 term is the last one, unsupportedUnit is thrown with type 4.
                    // Otherwise the next term is consumed: types 12 to 23 go to heights. A type 35
                    // identifier goes there only if the index 153 table has it, and otherwise
                    // throws. Any other type is consumed without being added.
                    if (en.hasNext()) {
                        c = (CssTerm) en.next();
                        switch (c.getType()) {
                            case 12:
                                heights.addItem(c);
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
                                heights.addItem(c);
                                break;
                            case 35: {
                                if (kwLineHe.get(StringUtil.normalize(c.getStringValue())) != null)
                                    heights.addItem(c);
                                else
                                    throw unsupportedUnit(c.getType());
                            }
                                break;
                        }
                    }
                    else throw unsupportedUnit(c.getType());
                }
                break;
                // A type 12 term is offered to style, variant, weight, stretch and size, but not
                // to family.
                case 12: {
                    style.addItem(c);
                    variant.addItem(c);
                    weight.addItem(c);
                    stretch.addItem(c);
                    size.addItem(c);
                    break;
                }
                case 13: {
                    // Only the nine hundreds from 100 to 900 count as weights. For example, 400
                    // goes to weight, while 450 is added to no list.
                    switch (c.getIntValue()) {
                        case 100:
                        case 200:
                        case 300:
                        case 400:
                        case 500:
                        case 600:
                        case 700:
                        case 800:
                        case 900:
                            weight.addItem(c);
                            break;
                    }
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
                    size.addItem(c);
                    break;
                case 35: {
                    // The checks run in order and the first match wins. A style keyword is taken
                    // only while style is still empty, so a second one falls through. An
                    // identifier found in any of the next six tables goes to variant, the
                    // following three tables feed weight, stretch and size, then a named font is
                    // tried, and anything else becomes a family name.
                    String ident = StringUtil.normalize(c.getStringValue());
                    if (style.size() == 0 && kwStyle.get(ident) != null) style.addItem(c);
                    else if (kwVariant.get(ident) != null || kwWeight.get(ident) != null
                            || kwStretch.get(ident) != null || kwSize.get(ident) != null
                            || kwFamily.get(ident) != null || kwLineHeight.get(ident) != null) variant.addItem(c);
                    else if (kwS.get(ident) != null) weight.addItem(c);
                    else if (kwSt.get(ident) != null) stretch.addItem(c);
                    else if (kwSi.get(ident) != null) size.addItem(c);
                    else if (context.getCounter().containsFont(ident)) {
                        // A named font expands to two terms: its family name as a string in
                        // family, and its size as a typed float of unit type 21 in size.
                        FontValue fv = context.getCounter().getFont(ident);
                        family.addItem(AbstractCssValue.createString(null, fv.getFamily().getName()));
                        size.addItem(AbstractCssValue.createTypedFloat(null, (short) 21, fv.getSizeInUnits()));
                    }
                    else family.addItem(c);
                }
                break;
                default:
                    // Any other term type rejects the whole shorthand. Because longhands are
                    // written only after the loop, nothing is emitted.
                    throw unsupportedUnit(c.getType());
            }
        }
        // The six lists other than heights are written whether or not they hold terms; only
        // line-height is skipped when empty.
        writeNamedProperty(sink, "font-style", style, important);
        writeNamedProperty(sink, "font-variant", variant, important);
        // Weight defaults to normal only when both size and family received terms and weight
        // received none. For example, one type 14 term followed by an unknown identifier also
        // writes font-weight normal.
        if (size.size() != 0 && family.size() != 0 && weight.size() == 0) {
            weight.addItem(AbstractCssValue.createIdentifier(null, "normal"));
        }
        writeNamedProperty(sink, "font-weight", weight, important);
        writeNamedProperty(sink, "font-stretch", stretch, important);
        writeNamedProperty(sink, "font-size", size, important);
        writeNamedProperty(sink, "font-family", family, important);
        if (heights.size() != 0)
            writeNamedProperty(sink, "line-height", heights, important);
    }
}
