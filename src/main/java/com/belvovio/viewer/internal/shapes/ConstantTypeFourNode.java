/*
 * A FontFace that differs only in that getKind returns 4.
 */
package com.belvovio.viewer.internal.shapes;

class ConstantTypeFourNode extends FontFace {

    @Override
    int getKind() {
        return 4;
    }

}
