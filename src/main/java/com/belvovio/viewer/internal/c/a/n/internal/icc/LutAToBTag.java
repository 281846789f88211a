/*
 * Reuses the LutBToATag parser, setting isInput to false and accepting only its own type
 * signature.
 */
package com.belvovio.viewer.internal.c.a.n.internal.icc;

class LutAToBTag extends LutBToATag
{
    public LutAToBTag() {
        isInput = false;
    }
    
    @Override
    protected void validateHeader() {
        if (this.type != 1832993312) {
            throw new ProfileTagException();
        }
    }
}
