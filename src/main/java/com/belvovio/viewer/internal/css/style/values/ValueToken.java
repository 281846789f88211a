/*
 * Abstract token with code 1 plus a short key; two value tokens are equal when their keys match,
 * and subclasses supply scale for a short value and describe.
 */
package com.belvovio.viewer.internal.css.style.values;

public abstract class ValueToken extends Token {

    private short key;

    /**
     * Prepares a new instance of this class.
     */
    protected ValueToken(short key) {
        super((short) 1);
        this.key = key;
    }

    public short getKey() {
        return this.key;
    }

    @Override
    public boolean equals(Object o) {
        return (o != null
                && o instanceof ValueToken)
                ? this.key == ((ValueToken) o).key : false;
    }

    public abstract float scale(short value);

    public abstract String describe();

}
