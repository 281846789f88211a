/*
 * Holds font style settings with a shared default font, and routes all copying, both the Java
 * clone and the TypedBase Clone and CloneTo overrides, through copyInto.
 */
package com.belvovio.viewer.internal.pcl5.render;

import com.belvovio.viewer.internal.text.style.FontDescriptor;
import com.belvovio.viewer.internal.font.truetype.FontManager;
import com.belvovio.viewer.internal.ifc.types.TypedBase;

public class FontStyle extends TypedBase implements Cloneable {

    public static final int DEFAULT_STYLE = 0;
    /**
     * Built once when the class loads: Courier New at 12 points in the default style.
     */
    public static final FontDescriptor COURIER_NEW = new FontDescriptor(FontManager.getInstance().createSizedFont("Courier New", 12f, DEFAULT_STYLE));

    /**
     * Copies no fields, so a duplicate is a new default instance.
     */
    public void copyInto(FontStyle target) {
    }

    public FontStyle duplicate() {
        FontStyle copy = new FontStyle();
        copyInto(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean isSameStyle(FontStyle value) {
        // Returns true for any argument, so equals treats every two FontStyle objects as equal.
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FontStyle)) {
            return false;
        }
        return isSameStyle((FontStyle) other);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object target) {
        // The cast throws ClassCastException when the target is not a FontStyle.
        copyInto((FontStyle) target);
    }

}
