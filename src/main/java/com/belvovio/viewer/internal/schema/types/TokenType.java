package com.belvovio.viewer.internal.schema.types;

/**
 * SizedType subtype that passes 128 to its base and reports type code 25.
 */
public class TokenType extends SizedType {
    @Override
    public int getTypeCode() {
        return 25;
    }

    public TokenType() {
        super(128);
    }
}
