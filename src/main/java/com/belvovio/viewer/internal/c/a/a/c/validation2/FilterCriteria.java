/*
 * Holds a label, a mode and a Wildcard matcher that stays null until buildMatcher or
 * buildAltMatcher runs, so either must be called before matches, sameMatcher, merge or intersect,
 * which all read the matcher. merge combines two matchers through Wildcard.intersect and intersect
 * through Wildcard.union. Each builds a new criteria only when the combination is non-null, and
 * returns null otherwise.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

import com.belvovio.viewer.internal.c.a.a.c.common.AllocatorFactory;

public class FilterCriteria extends ShapeChild {
    private String label;
    private int mode = 0;
    private Wildcard matcher;

    public final void setLabel(String value) {
        this.label = value;
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final Wildcard getMatcher() {
        return this.matcher;
    }

    /**
     * A mode of 0, which is also the default, counts as 3: an unset mode gives 3, while mode 2
     * gives 2.
     */
    public final int getEffectiveMode() {
        return this.mode == 0 ? 3 : this.mode;
    }

    /**
     * With no label, patternLanguage is ignored and a no-argument Wildcard is used.
     */
    public final void buildMatcher(String patternLanguage) {
        if (this.label != null)
            this.matcher = new Wildcard(this.label, patternLanguage);
        else
            this.matcher = new Wildcard();
    }

    public final void buildAltMatcher(String patternLanguage) {
        if (this.label != null)
            this.matcher = new AltWildcard(this.label, patternLanguage);
        else
            this.matcher = new Wildcard();
    }

    /**
     * Throws NullPointerException if no matcher has been built yet.
     */
    public final boolean matches(AllocatorFactory cull) {
        return this.matcher.allows(cull.getNamespace());
    }

    public static boolean sameMatcher(FilterCriteria lhs, FilterCriteria rhs) {
        return Wildcard.isSubsetOf(lhs.getMatcher(), rhs.getMatcher());
    }

    public static FilterCriteria merge(FilterCriteria lhs, FilterCriteria rhs, boolean disjoint) {
        Wildcard combined = Wildcard.intersect(lhs.getMatcher(), rhs.getMatcher(), disjoint);
        if (combined != null) {
            FilterCriteria result = new FilterCriteria();
            result.matcher = combined;
            // Only lhs supplies mode and metadata, and rhs's are dropped.
            result.setMode(lhs.getMode());
            result.setMetadata(lhs.getMetadata());
            return result;
        }
        return null;
    }

    public static FilterCriteria intersect(FilterCriteria lhs, FilterCriteria rhs, boolean intersect) {
        Wildcard combined = Wildcard.union(lhs.getMatcher(), rhs.getMatcher(), intersect);
        if (combined != null) {
            FilterCriteria result = new FilterCriteria();
            result.matcher = combined;
            result.mode = lhs.mode;
            result.setMetadata(lhs.getMetadata());
            return result;
        }
        return null;
    }
}
