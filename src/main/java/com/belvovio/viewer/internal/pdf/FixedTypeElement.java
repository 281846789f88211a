/*
 * Base for elements whose child mode is fixed at 2.
 */
package com.belvovio.viewer.internal.pdf;

abstract class FixedTypeElement extends ElementBase2 {

    @Override
    protected int getChildMode() {
        return 2;
    }

}
