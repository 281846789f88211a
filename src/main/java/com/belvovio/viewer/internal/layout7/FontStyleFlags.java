/*
 * Holds italic, underline, strike and hidden flags plus an outline and details object. Both
 * objects are created on first get, so their getters never return null. copy clones the flags and
 * deep-copies whichever objects already exist, so the copy can be changed on its own.
 */
package com.belvovio.viewer.internal.layout7;

final class FontStyleFlags implements Cloneable {
    private boolean italic;
    private boolean underline;
    private boolean strike;
    private boolean hidden;
    private ShapeAttributes outline;
    private Story details;

    final FontStyleFlags copy() {
        FontStyleFlags result = (FontStyleFlags)this.memberwiseClone();

        // Checked for null because the objects exist only after their getter has run; unset ones
        // stay null in the copy and are created there on demand.
        if (this.outline != null)
            result.outline = this.outline.deepCopy();
        if (this.details != null)
            result.details = this.details.copy();

        return result;
    }

    final boolean isItalic() {
        return this.italic;
    }

    final void setItalic(boolean italic) {
        this.italic = italic;
    }

    final boolean isUnderline() {
        return this.underline;
    }

    final void setUnderline(boolean underline)  {
        this.underline = underline;
    }

    final boolean isStrike() {
        return this.strike;
    }

    final void setStrike(boolean strike) {
        this.strike = strike;
    }

    final boolean isHiddenFlag() {
        return this.hidden;
    }

    final void setHiddenFlag(boolean hidden) {
        this.hidden = hidden;
    }

    final ShapeAttributes getOutline() {
        if (this.outline == null)
            this.outline = new ShapeAttributes();

        return this.outline;
    }

    final Story getDetails() {
        if (this.details == null)
            this.details = new Story();
        return this.details;
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch(CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
