/*
 * Keeps the type code and raw text of a parsed value as a token under code 3, and renders the raw
 * text back unchanged.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values2;

import com.belvovio.viewer.internal.libraries.rendering.html.core.reflection2.CodeUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import java.util.Objects;

public class IdentifierValue extends Token {

    private short typeCode;
    private String text;

    public IdentifierValue(PropertyValue val) {
        super((short) 3);
        // Both fields are read out here, so the token holds no reference to the parsed value
        // itself.
        typeCode = val.getType();
        text = val.getRaw();
    }

    @Override
    public String render() {
        return text;
    }

    /**
     * Equality rests on the type code and raw text taken from the parsed value.
     */
    @Override
    protected boolean sameAs(Token other) {
        IdentifierValue iv = TypeHelper.castTo(other, IdentifierValue.class);
        if (DelegateUtils.areSame(null, iv))
            return false;
        if (DelegateUtils.areSame(this, iv))
            return true;
        // The text comparison is case-sensitive and null-tolerant through Objects.equals, unlike
        // the case-blind name check in FunctionValue.
        return CodeUtils.sameCode(typeCode, iv.typeCode) && Objects.equals(text, iv.text);
    }
}
