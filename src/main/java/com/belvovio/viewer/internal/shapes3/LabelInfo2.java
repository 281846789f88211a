/*
 * Stores a title, a description and a StyleGuid style for a layout element. getStyle returns the
 * stored instance itself, while copyStyleTo copies its value into an object the caller supplies.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StyleGuid;

class LabelInfo2 extends LayoutBase {
    private StyleGuid style = new StyleGuid();
    private String title;
    private String description;

    public final StyleGuid getStyle() {
        return style;
    }

    public final void copyStyleTo(StyleGuid dest) {
        dest.copyFrom(style);
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String value) {
        description = value;
    }
}
