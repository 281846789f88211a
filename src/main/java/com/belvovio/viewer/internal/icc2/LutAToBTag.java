/*
 * A CurveSetTag fixed to the forward direction that accepts only the signature TagFactory labels
 * 'mAB '.
 */
package com.belvovio.viewer.internal.icc2;

class LutAToBTag extends CurveSetTag {

    public LutAToBTag() {
        this.inverse = false;
    }

    @Override
    protected void checkSignature() {
        if (this.tagSignature != 1832993312) {
            throw new TagTypeException();
        }
    }

}
