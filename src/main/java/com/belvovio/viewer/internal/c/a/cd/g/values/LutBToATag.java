/*
 * Same layout as LutAToBTag but with its own signature and uniform set to false, which swaps the
 * channel count that sizes each curve set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.values;

class LutBToATag extends LutAToBTag {
    public LutBToATag() {
        uniform = false;
    }

    @Override
    protected void checkSignature() {
        if (signature != 1832993312) {
            throw new ValidationException();
        }
    }
}
