/*
 * A CSS url value with type code 22 that keeps the bare address. render wraps the address in
 * url(...), while describe returns it bare. sameAs requires a UrlValue with the same code and an
 * equal address.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.shared.engine.web.core.reflection2.Equality;
import com.belvovio.viewer.internal.shared.engine.web.core.reflection2.Numbers;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class UrlValue extends CssValue {

    private String url;

    public UrlValue(String url) {
        super((short) 22);
        this.url = url;
    }

    @Override
    public String render() {
        // For example, "a.png" renders as url(a.png), and no quotes are added around the address.
        return Strings.concat(new Object[]{"url(", url, Character.valueOf(')')});
    }

    @Override
    public String describe() {
        return url;
    }

    @Override
    protected boolean sameAs(Token other) {
        // A token of any other type gives a null here, and the next check treats that as unequal.
        UrlValue that = TypeHelper.safeCast(other, UrlValue.class);
        if (Equality.referenceEquals(null, that)) {
            return false;
        }
        if (Equality.referenceEquals(this, that)) {
            return true;
        }
        return Numbers.areEqual(getCode(), that.getCode()) && Strings.equals(this.url, that.url);
    }
}
