/*
 * A CSS value made of a bare keyword, which passes a short type code to CssValue: 21 from the
 * one-argument constructor and ofKeyword, and 23 from ofKeywordVariant. describe and render both
 * return the stored text unchanged. sameAs counts two values as equal only when the other token is
 * a KeywordValue with the same code and equal text.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.shared.engine.web.core.reflection2.Equality;
import com.belvovio.viewer.internal.shared.engine.web.core.reflection2.Numbers;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class KeywordValue extends CssValue {

    private String text;

    public KeywordValue(String text) {
        this(text, (short) 21);
        this.text = text;
    }

    public KeywordValue(String text, short code) {
        super(code);
        this.text = text;
    }

    public static KeywordValue ofKeyword(String keyword) {
        return new KeywordValue(keyword);
    }

    public static KeywordValue ofKeywordVariant(String keyword) {
        return new KeywordValue(keyword, (short) 23);
    }

    @Override
    public String describe() {
        return text;
    }

    @Override
    public String render() {
        return text;
    }

    @Override
    protected boolean sameAs(Token other) {
        // A token that is not a KeywordValue gives a null here, and the next check treats that as
        // unequal.
        KeywordValue that = TypeHelper.safeCast(other, KeywordValue.class);
        if (Equality.referenceEquals(null, that)) {
            return false;
        }
        if (Equality.referenceEquals(this, that)) {
            return true;
        }
        // Both the code and the text must match, so the same word made by ofKeyword (21) and by
        // ofKeywordVariant (23) compares unequal.
        return Numbers.areEqual(getCode(), that.getCode()) && Strings.equals(this.text, that.text);
    }
}
