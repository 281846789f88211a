/*
 * Layout settings whose fillFormat cell can be replaced after construction through setCurrent.
 */
package com.belvovio.viewer.internal.shapes3;

class ValueHolder extends LayoutSettings {
    ValueHolder(ShapeLoader width) {
        super(width);
    }

    final void setCurrent(TableCell value) {
        fillFormat = value;
    }
}
