/*
 * Expands the column-rule shorthand into its color, style and width longhands. applyRules borrows
 * the keyword tables of the border-color, border-style and border-width properties registered in
 * the resolver. It sorts each split token of the value into one or more candidate lists, then
 * hands each list to setLonghandList for the matching longhand. The resolver must already hold
 * those three border properties, because their lookups are cast directly to KeywordProperty or
 * LengthProperty.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.components.html.engine.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.components.html.engine.internal.parser.DeclarationSink;
import com.belvovio.viewer.internal.components.html.engine.internal.parser.Token;
import com.belvovio.viewer.internal.components.html.engine.internal.parser.TokenUtils;
import com.belvovio.viewer.internal.components.html.engine.internal.propertybase.KeywordProperty;
import com.belvovio.viewer.internal.components.html.engine.internal.propertybase.LengthProperty;
import com.belvovio.viewer.internal.components.html.engine.internal.propertybase.ShorthandProperty;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.components.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import java.util.Iterator;

public class ColumnRuleProperty extends ShorthandProperty {
    @Override
    public String getName() {
        return "column-rule";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.COLUMN_RULE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyRules(StyleResolver resolver, DeclarationSink target, Token value, boolean important) {
        // Keyword acceptance is borrowed from the border properties. If getItemByKey returns a
        // property of another type, the cast throws ClassCastException before any token is read.
        KeywordMap<CssValue> colorKeywords = ((KeywordProperty)resolver.getItemByKey(PropertyId.BORDER_COLOR)).getKeywordMap();
        KeywordMap<CssValue> styleKeywords = ((KeywordProperty)resolver.getItemByKey(PropertyId.BORDER_STYLE)).getKeywordMap();
        KeywordMap<CssValue> widthKeywords = ((LengthProperty)resolver.getItemByKey(PropertyId.BORDER_WIDTH)).getKeywordMap();
        // One token may be queued in several lists. Each list holds only the tokens that could
        // belong to its own longhand, and setLonghandList receives the whole list.
        ObjectList colorTokens = new ObjectList();
        ObjectList styleTokens = new ObjectList();
        ObjectList widthTokens = new ObjectList();
        Iterator iterator = TokenUtils.split(value).iterator();

        while(true) {
            Token token;
            while(iterator.hasNext()) {
                token = (Token)iterator.next();
                // Token types 13 to 23 go only to the width list and type 27 only to the color
                // list, while type 12 goes to all three. There is no default branch, so a token of
                // any other type is dropped without an error.
                switch(token.getType()) {
                    case 12:
                        colorTokens.addItem(token);
                        styleTokens.addItem(token);
                        widthTokens.addItem(token);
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
                        widthTokens.addItem(token);
                        break;
                    case 27:
                        colorTokens.addItem(token);
                        break;
                    case 35:
                        // Matching is case-insensitive because the text is lowercased first. The
                        // three checks are independent, so a keyword present in more than one
                        // table is queued for each of those longhands, and one found in none of
                        // them is dropped.
                        String keyword = StringHelper.toLowerInvariant(token.getText());
                        if (colorKeywords.get(keyword) != null) {
                            colorTokens.addItem(token);
                        }

                        if (styleKeywords.get(keyword) != null) {
                            styleTokens.addItem(token);
                        }

                        if (widthKeywords.get(keyword) != null) {
                            widthTokens.addItem(token);
                        }
                }
            }

            // setLonghandList is called for all three longhands regardless of how many tokens each
            // list holds. The calls run in the fixed order color, style, width, and each gets the
            // same important flag.
            this.setLonghandList(target, "column-rule-color", colorTokens, important);
            this.setLonghandList(target, "column-rule-style", styleTokens, important);
            this.setLonghandList(target, "column-rule-width", widthTokens, important);
            return;
        }
    }
}
