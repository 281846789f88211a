/*
 * Shared superclass for layout records that forwards either a header or an int to Element2.
 */
package com.belvovio.viewer.internal.drawing.binary;

public abstract class LayoutRecordBase extends Element2 {
    protected LayoutRecordBase(Element2 header) {
        super(header);
    }

    protected LayoutRecordBase(int type) {
        super(type);
    }
}
