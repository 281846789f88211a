/*
 * An EnumConverter built with argument 2 that reports type code 19.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

public class CharacterTypeObject extends EnumConverter {
    @Override
    public int getTypeCode() {
        return 19;
    }

    public CharacterTypeObject() {
        super(2);
    }
}
