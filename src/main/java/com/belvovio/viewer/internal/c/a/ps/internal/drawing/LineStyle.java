/*
 * Mutable description of a stroke, made of a width, a cap, an optional dash array and a Brush2
 * pattern; equals and hashCode compare all four by value.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing;

public final class LineStyle {
    int width;
    int cap;
    int[] dashes;
    private Brush2 pattern;

    /**
     * Shared instance that the static block sets to width 5 with Brush2.DEFAULT as pattern,
     * leaving cap 0 and dashes null. Its setters are public, so changing it affects every holder.
     */
    public static final LineStyle DEFAULT = new LineStyle();

    static {
        DEFAULT.pattern = Brush2.DEFAULT;
        DEFAULT.width = 5;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LineStyle)) {
            return false;
        }
        LineStyle ls = (LineStyle) obj;

        if (!((width == ls.width) && (cap == ls.cap))) {
            return false;
        }
        // Two nulls or the same array count as equal; otherwise the lengths and every element must
        // match.
        if (dashes != ls.dashes) {
            if (dashes == null || ls.dashes == null ||  dashes.length != ls.dashes.length) {
                return false;
            } else {
                for (int i = 0; i < dashes.length; i++) {
                    if (dashes[i] != ls.dashes[i]) {
                        return false;
                    }
                }
            }
        }
        if (pattern != ls.pattern) {
            if (pattern == null || ls.pattern == null) {
                return false;
            } else {
                if (!pattern.equals(ls.pattern)) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Width 5 and cap 0 give 55. Each dash then multiplies by 31 and adds its length, so
        // dashes {3, 2} give 55*31+3 = 1708, then 1708*31+2 = 52950.
        int fingerprint = this.width * 11;
        fingerprint = fingerprint + this.cap * 17;
        if (this.dashes != null) {
            int[] allDashes = this.dashes;
            int dashesCount = allDashes.length;
            for (int i = 0; i < dashesCount; i++) {
                fingerprint = (fingerprint * 31) + allDashes[i];
            }
        }
        if (this.pattern != null) {
            fingerprint = (fingerprint * 47) + this.pattern.hashCode();
        }

        return fingerprint;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setCap(int cap) {
        this.cap = cap;
    }

    public int getCap() {
        return cap;
    }

    /**
     * Stores the caller's array itself, so later changes to it alter equals and hashCode.
     */
    public void setDashes(int[] dashes) {
        this.dashes = dashes;
    }

    public int[] getDashes() {
        return dashes;
    }

    public void setPattern(Brush2 pattern) {
        this.pattern = pattern;
    }

    public Brush2 getPattern() {
        return pattern;
    }
}
