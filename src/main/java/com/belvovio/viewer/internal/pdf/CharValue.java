/*
 * Stores a single character in the holder's tag, keeping the first character of parsed text and
 * formatting it back with the tag's toString.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;

class CharValue extends ValueHolder2 {
    @Override
    public boolean parseValue(String text) {
        // Only the first character is kept, so "abc" stores 'a'; empty text makes charAt throw.
        // The method returns true only when the stored character changes.
        char newValue = text.charAt(0);
        if (TypeHelper.cast(getTag(), char.class) != newValue) {
            setTag(TypeHelper.<Character>wrap(newValue));
            return true;
        }
        return false;
    }

    @Override
    public String formatValue() {
        return getTag().toString();
    }

    @Override
    protected ValueHolder2 copyValue() {
        CharValue v = new CharValue();
        v.setTag(TypeHelper.wrap(getTag()));
        return v;
    }
}
