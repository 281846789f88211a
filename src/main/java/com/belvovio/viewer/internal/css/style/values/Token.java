/*
 * Base class for style tokens that carry a short code and render themselves as text; toString
 * reuses render, and hashCode returns the code, which agrees with sameAs comparing codes.
 */
package com.belvovio.viewer.internal.css.style.values;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class Token {

    private short code;

    /**
     * Prepares a new instance of this class.
     */
    protected Token(short code) {
        this.code = code;
    }

    public abstract String render();

    public short getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return render();
    }

    @Override
    public boolean equals(Object o) {
        return sameAs(TypeHelper.cast(o, Token.class));
    }

    @Override
    public int hashCode() {
        return this.code;
    }

    /**
     * A null other is not equal and the same instance is; otherwise only the codes are compared,
     * so two tokens with the same code are equal.
     */
    protected boolean sameAs(Token other) {
        if (DelegateUtils.areSame(null, other))
            return false;
        if (DelegateUtils.areSame(this, other))
            return true;
        return this.code == other.code;
    }
}
