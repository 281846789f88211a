/*
 * Long-value record that adds nothing to AbstractLongRecord beyond its parent constructor.
 */
package com.belvovio.viewer.internal.drawing.binary;

public final class FillRecord2 extends AbstractLongRecord {
    public FillRecord2(Element2 parent) {
        super(parent);
    }

}
