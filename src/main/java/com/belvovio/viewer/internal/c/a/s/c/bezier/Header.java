/*
 * Element that marks a titled point at a location. A title beginning with an underscore flags it
 * as hidden.
 */
package com.belvovio.viewer.internal.c.a.s.c.bezier;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class Header extends Element2 {

    private FloatPoint location = new FloatPoint();
    private String title;

    public final FloatPoint getLocation() {
        return location;
    }

    /**
     * Despite the name, this copies the argument's values into this header's own location object.
     * Callers that hold the result of getLocation see the new values.
     */
    public final void copyLocationTo(FloatPoint IN_value) {
        IN_value.copyTo(location);
    }

    public final String getTitle() {
        return title;
    }

    /**
     * Example: a title of "_draft" is hidden and "draft" is not.
     */
    public final boolean isHidden() {
        return StringUtil.startsWith(title, "_");
    }
}
