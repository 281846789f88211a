/*
 * Holds three public, mutable style settings and gives them value semantics: copy and CloneTo
 * transfer all three fields, equals compares them, and hashCode combines them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.lang.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class StyleOptions extends CloneableBase {
    public boolean enabled;
    public int level;
    public String label;

    /**
     * label is shared by reference; because String is immutable, neither copy can change the
     * other's text.
     */
    public void copyTo(StyleOptions target) {
        target.enabled = this.enabled;
        target.level = this.level;
        target.label = this.label;
    }

    public StyleOptions copy() {
        StyleOptions copy = new StyleOptions();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean fieldsEqual(StyleOptions b) {
        // label is compared through ObjectHelper.areEqual, so a null label is not dereferenced
        // here.
        return b.enabled == this.enabled
                && b.level == this.level
                && ObjectHelper.areEqual(b.label, this.label);
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectHelper.referenceEquals(null, obj))
            return false;

        if (ObjectHelper.referenceEquals(this, obj))
            return true;

        if (!(obj instanceof StyleOptions))
            return false;

        return fieldsEqual((StyleOptions) obj);
    }

    public static boolean isEqual(StyleOptions a, StyleOptions b) {
        return a.equals(b);
    }

    @Override
    public int hashCode() {
        // Combines the fields with a multiplier of 31. For enabled true, level 2 and a null label,
        // it gives (1 * 31 + 2) * 31 + 0 = 1023.
        int result = enabled ? 1 : 0;
        result = 31 * result + level;
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object optionsB) {
        StyleOptions optionsB1 = (StyleOptions) optionsB;
        optionsB1.enabled = this.enabled;
        optionsB1.level = this.level;
        optionsB1.label = this.label;
    }
}
