/*
 * Wraps one string as either an identifier (type code 21) or a string (type code 23). The text is
 * handed back unchanged by both getCSSText and getStringValue, with nothing added to it here.
 * Equality needs the same type code as well as the same text, and setting the text throws an
 * invalid-access error.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.exceptions3.DomExceptions;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueComparer;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class IdentValue extends PrimitiveValueBase {
    private String text;

    public IdentValue(String text) {
        this(text, 21);
        this.text = text;
    }

    public IdentValue(String text, int valueType) {
        super(valueType);
        this.text = text;
    }

    /**
     * ofIdent uses the one-argument constructor and so type code 21; ofString passes 23
     * explicitly.
     */
    public static IdentValue ofIdent(String name) {
        return new IdentValue(name);
    }

    public static IdentValue ofString(String name) {
        return new IdentValue(name, 23);
    }

    @Override
    public String getCSSText() {
        return text;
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
		IdentValue ident = TypeHelper.cast(obj, IdentValue.class);

		if (ObjectHelper.referenceEquals(null, ident))
			return false;

		if (ObjectHelper.referenceEquals(this, ident))
			return true;

		// ofIdent("auto") and ofString("auto") are not equal, because their type codes 21 and 23
		// differ even though the text matches.
		return ValueComparer.areEqual(getCSSValueType(), ident.getCSSValueType()) && StringHelper.equals(text, ident.text);
	}
}
