/*
 * A complex field formatted with the pattern "Scratch.{0}{1}". Its name part is the 32-bit integer
 * stored one byte past the field offset, plus one.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.lang.IntFormatter;

class ScratchNameFormula extends ComplexField {

    public ScratchNameFormula(byte[] buffer, int offset, ComplexFieldsFactory factory) {
        super(buffer, offset, factory);
    }

    @Override
    protected String getPattern() {
        return "Scratch.{0}{1}";
    }

    @Override
    protected String getFormattedName() {
        // For example, a stored 0 formats as "1" and a stored 4 as "5". A stored Integer.MAX_VALUE
        // wraps to Integer.MIN_VALUE when one is added.
        return IntFormatter.format(BytesReader.readInt32(getBytes(), getOffset() + 1) + 1);
    }

}
