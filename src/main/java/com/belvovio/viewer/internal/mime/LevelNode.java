/*
 * Extends ZoneRuleBuilder with an integer level that can be set only within the package, and
 * builds toString from the superclass text and the level.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

class LevelNode extends ZoneRuleBuilder {
    private int level;

    public final int getLevel() {
        return level;
    }

    final void setLevel(int value) {
        level = value;
    }

    @Override
    public String toString() {
        return StringHelper.format(EncodedStrings.decode(new byte[]{}),
                new Object[]{super.toString(), Integer.valueOf(getLevel())});
    }
}
