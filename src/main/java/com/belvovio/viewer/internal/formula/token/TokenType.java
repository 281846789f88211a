/*
 * Enumeration-style class that registers sixteen named integer codes, 0 through 15, with EnumBase.
 * These are the same numbers the token classes return from kind(), for example Semicolon is 0 and
 * Keyword is 15.
 */
package com.belvovio.viewer.internal.formula.token;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class TokenType extends EnumBase
{
    static
    {
        // Registration runs in the static initializer, so the names are registered once this class
        // is loaded.
        register(new TokenTypeRegistry());
    }

    /**
     * TokenType is never instantiated; it serves only as the type under which its constants are
     * registered.
     */
    private TokenType()
    {
    }

    private static final class TokenTypeRegistry extends EnumBase.SimpleEnumInfo
    {
        TokenTypeRegistry()
        {
            // Integer.class is given as the underlying type, while each constant value below is
            // passed as a long.
            super(TokenType.class, java.lang.Integer.class);
            addConstant("Semicolon", (long) 0);
            addConstant("Omitted", (long) 1);
            addConstant("Integer", (long) 2);
            addConstant("Real", (long) 3);
            addConstant("String", (long) 4);
            addConstant("ConstantInstance", (long) 5);
            addConstant("ConstantValue", (long) 6);
            addConstant("EntityInstance", (long) 7);
            addConstant("InstanceValue", (long) 8);
            addConstant("Enumeration", (long) 9);
            addConstant("LeftParen", (long) 10);
            addConstant("RightParen", (long) 11);
            addConstant("Comma", (long) 12);
            addConstant("Equals", (long) 13);
            addConstant("Asterisk", (long) 14);
            addConstant("Keyword", (long) 15);
        }
    }
}
