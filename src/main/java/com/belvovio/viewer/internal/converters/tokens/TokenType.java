/*
 * Holds the byte codes that TokenClassifier returns, from STRING = 0 to NAME = 4, and registers
 * them with EnumBase under display names. These fields are compile-time constants, so code that
 * reads them inlines the values and does not, by that alone, run the static registration block.
 */
package com.belvovio.viewer.internal.converters.tokens;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class TokenType extends EnumBase {

    public final static byte STRING = 0;
    public final static byte NUMBER = 1;
    public final static byte RADIX_NUMBER = 2;
    public final static byte PROCEDURE = 3;
    public final static byte NAME = 4;

    static {
        EnumBase.register(new TokenTypeRegistrar());
    }

    private TokenType() {
    }

    private static final class TokenTypeRegistrar extends EnumBase.PlainEnumInfo {

        public TokenTypeRegistrar() {
            super(TokenType.class, Byte.class);
            addConstant("String", STRING);
            addConstant("Number", NUMBER);
            addConstant("RadixNumber", RADIX_NUMBER);
            addConstant("Procedure", PROCEDURE);
            addConstant("Name", NAME);
        }

    }
}
