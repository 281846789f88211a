/*
 * Holds four Length margins, one per side, plus an enabled flag; fields stay null and false until
 * set.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagesetup;

import com.belvovio.viewer.internal.c.a.pd.internal.html.drawing.Length;

public class PageMargins {
    private Length top;
    private Length right;
    private Length bottom;
    private Length left;
    /**
     * SplitPageSetup applies a side's collected margins to its page only when this flag is true,
     * so a disabled side keeps its page's current margin.
     */
    private boolean enabled;

    public Length getTop() {
        return top;
    }

    public void setTop(Length value) {
        top = value;
    }

    public Length getRight() {
        return right;
    }

    public void setRight(Length value) {
        right = value;
    }

    public Length getBottom() {
        return bottom;
    }

    public void setBottom(Length value) {
        bottom = value;
    }

    public Length getLeft() {
        return left;
    }

    public void setLeft(Length value) {
        left = value;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }
}
