/*
 * Converts a font-family value by walking the PropertyValue operand chain and building a TokenList
 * of KeywordValue variants. Runs of type-35 values are joined with single spaces into one name.
 * That name is flushed by a type-0 value or by the end of the chain, and each type-36 value
 * becomes an item on its own. A type-12 value short-circuits to the predefined initial value, and
 * any other type raises unknownError.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.ColorValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.markup.Code;

public class FontFamilyProperty extends ColorValueParser {

    public FontFamilyProperty() {
    }

    @Override
    public String getName() {
        return "font-family";
    }

    @Override
    public Code getGrammar() {
        return Code.FONT_FAMILY;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // There is no keyword table for this property: convert below never consults one, and
        // callers of this method get null.
        return null;
    }

    @Override
    public Token convert(PropertyValue value, CssContext ctx) {
        ItemList<Token> items = new ItemList<Token>();
        StringBuilderWrapper sb = new StringBuilderWrapper();
        do {
            switch (value.getType()) {
                // Returns immediately, and any items already collected are discarded.
                case 12:
                    return CssValues.Predefined.initialValue;
                case 0:
                    // separator: flush the family name collected so far
                    if (sb.length() != 0) {
                        items.addItem(KeywordValue.ofKeywordVariant(sb.toString()));
                        sb = new StringBuilderWrapper();
                    }
                    break;
                case 36:
                    // Type 36 takes the raw text as a whole item, without touching the words
                    // pending in sb.
                    Token token = KeywordValue.ofKeywordVariant(value.getRaw());
                    items.addItem(token);
                    break;
                case 35:
                    // consecutive words form one family name
                    if (sb.length() != 0) {
                        sb.append(" ").append(value.getRaw());
                    } else {
                        sb.append(value.getRaw());
                    }
                    break;
                default:
                    throw unknownError(value.getType());
            }
            // The value parameter itself is advanced along the chain, and no null check happens
            // before the first getType call.
            value = value.getOperand();
        } while (value != null);
        // Flushes the last run of words, which no type-0 value followed. For example, type-35
        // values Times, New and Roman, then type 0, then type 35 serif give two items: "Times New
        // Roman" and "serif".
        if (sb.length() != 0) {
            items.addItem(KeywordValue.ofKeywordVariant(sb.toString()));
        }
        // If the chain holds only type-0 values, the list comes back empty.
        return new TokenList(items);
    }
    
}
