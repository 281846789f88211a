/*
 * Parses move-to from a single token. The keywords normal and here are matched without regard to
 * case, and any other token text becomes a value through ValueFactory. The default is normal, and
 * the property is not inherited.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.html.engine.css.internal.values.CssValue;
import com.belvovio.viewer.internal.html.engine.css.internal.values.keywords.CssKeywords;
import com.belvovio.viewer.internal.html.engine.css.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.html.engine.css.internal.units.ValueFactory;
import com.belvovio.viewer.internal.html.engine.css.internal.scanner.Token;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class MoveToProperty extends CssValueParser {
    /**
     * Used directly by parseValue as well as returned by getKeywordValues.
     */
    private static final KeywordMap<CssValue> keywordValues;
    
    @Override
    public String getName() {
        return "move-to";
    }
    
    @Override
    public PropertyId getPropertyType() {
        return PropertyId.MOVE_TO;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        return CssKeywords.NORMAL;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return MoveToProperty.keywordValues;
    }
    
    @Override
    public CssValue parseValue(final Token token, final StyleResolver styleResolver) {
        // Only token type 35 is accepted. Any other type raises unexpectedToken, and tokens after
        // this one are not looked at.
        if (token.getType() == 35) {
            // a known keyword, otherwise a named target
            final CssValue value;
            // The lookup lowercases the text first, so HERE finds here.
            if ((value = MoveToProperty.keywordValues.get(StringHelper.toLower(token.getValue()))) != null) {
                return value;
            }
            // Unmatched text goes to ValueFactory unchanged, keeping its original case.
            return ValueFactory.fromValue(token.getValue());
        }
        else {
            throw this.unexpectedToken(token.getType());
        }
    }
    
    static {
        keywordValues = new KeywordMap<CssValue>();
        MoveToProperty.keywordValues.put("normal", CssKeywords.NORMAL);
        MoveToProperty.keywordValues.put("here", CssKeywords.HERE);
    }
}
