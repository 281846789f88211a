/*
 * Holds a URL string as value type 22. getStringValue returns the string as given, while
 * getCSSText wraps it in url(...) without adding quotes. Equality needs the same value type and
 * the same text, and setting the text throws an invalid-access error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class UrlValue extends PrimitiveValueBase {
    private String text;

    public UrlValue(String text) {
        super(22);
        this.text = text;
    }

    @Override
    public String getCSSText() {
        // Text a.png gives url(a.png); the text is inserted exactly as stored.
        return StringHelper.concat("url(", text, ')');
    }

    @Override
    public void setCSSText(String value) {
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public String getStringValue() {
        return text;
    }

    @Override
	protected boolean equals(CSSValue obj) {
		UrlValue url = TypeHelper.cast(obj, UrlValue.class);

		if (ObjectHelper.referenceEquals(null, url))
			return false;

		if (ObjectHelper.referenceEquals(this, url))
			return true;

		return ValueComparer.areEqual(getCSSValueType(), url.getCSSValueType()) && StringHelper.equals(text, url.text);
	}
}
