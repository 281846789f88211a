/*
 * Accepts a layout node when its TYPE_34_BOOL attribute, read through readAttr, is true.
 */
package com.belvovio.viewer.internal.layout6;

class VisibleFilter implements Filter {

    public final boolean isVisible(LayoutNode x) {
        return x.readAttr(FieldTypeCodes.TYPE_34_BOOL.getKey()).booleanValue();
    }

    @Override
    public boolean accept(Object argument0) {
        // Any argument that is not a LayoutNode fails this cast.
        return this.isVisible((LayoutNode) argument0);
    }
}
