/*
 * Immutable record of a ColorValue together with a source name and an optional replacement name.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.color.ColorValue;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class NameMapping { // 不公开
    private final ColorValue target;
    private final String fromName;
    private final String toName;

    public NameMapping(ColorValue target, String fromName, String toName) {
        this.target = target;
        this.fromName = fromName;
        this.toName = toName;
    }
    public final ColorValue getTarget () {
        return target;
    }

    public final String getFromName() {
        return this.fromName;
    }
    public final String getToName() {
        return this.toName;
    }

    /**
     * Falls back to fromName when no replacement name is set.
     */
    public final String getDisplayName() {
        return getToName() == null ? getFromName() : getToName();
    }
    @Override
    public String toString() {
        // When the two names are equal, prints just the name; otherwise names a and b print as "a
        // => b".
        return StringUtil.equals(getFromName(),getToName()) ? getFromName() : StringUtil.format("{0} => {1}", new Object[]{getFromName(), getToName()});
    }
}
