package com.belvovio.viewer.internal.c.a.a.c.validation2;

/**
 * Token type whose default code is always 9.
 */
public class NineValueType extends LengthTokenType {
    /**
     * @return code of the type.
     */
    @Override
    public int getDefaultCode() {
        return 9;
    }
}
