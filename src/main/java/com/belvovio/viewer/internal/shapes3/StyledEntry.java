/*
 * A named style entry tied to an owner, holding an optional DrawingContainer format that can be
 * set or cleared.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class StyledEntry extends ElementStyleBase {
    private final TransitionCapable owner;
    private String name;
    private DrawingContainer format;

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final DrawingContainer getFormat() {
        return this.format;
    }

    public final void setFormat(DrawingContainer value) {
        this.format = value;
    }

    public final void clearFormat() {
        this.format = null;
    }

    public StyledEntry(TransitionCapable owner) {
        this.owner = owner;
    }

    /**
     * Two entries match when their names are equal and either both formats are null or their child
     * arrays compare equal through SystemArray.wrap. The owner is ignored, and a format that is
     * null on only one side fails early.
     */
    final boolean isEquivalentTo(StyledEntry definition) {
        if (definition == null)
            return false;
        if (((this.format == null) ^ (definition.format == null)))
            return false;
        return StringUtil.equals(this.name, definition.name) && (this.format == null || SystemArray.wrap(this.format.getChildren()).equals(SystemArray.wrap(definition.format.getChildren())));
    }
}
