/*
 * Pairs two font-style resolvers, the first built on a theme scheme's major font and the second on
 * its minor font, with an optional scheme name and a holder of copied extension styles. The
 * constructor seeds them from one scheme, and merge later points each resolver at the scheme's
 * font plus the matching resolver of another pair.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;

final class BorderPair implements Marker, BorderHalves {
    private final FontStyleResolver firstHalf;
    private final FontStyleResolver secondHalf;
    private String name = null;
    final TextStyleHolder extra;

    BorderPair() {
        this(null);
    }

    BorderPair(ThemeFontScheme scheme) {
        FontScheme major = null;
        FontScheme minor = null;

        if (scheme != null) {
            // An empty scheme name leaves name null rather than storing it.
            if (!StringUtil.isEmpty(scheme.getName()))
                name = scheme.getName();
            major = (FontScheme) scheme.getMajorFont();
            minor = (FontScheme) scheme.getMinorFont();

            extra = new TextStyleHolder();
            extra.copyFrom(scheme.getExtensions());
        } else {
            extra = new TextStyleHolder();
        }

        firstHalf = new FontStyleResolver(major);
        secondHalf = new FontStyleResolver(minor);
    }

    @Override
    public final BorderHalf getSecondHalf() {
        return secondHalf;
    }

    @Override
    public final BorderHalf getFirstHalf() {
        return firstHalf;
    }

    /**
     * The name is taken from halves first, even when that is null, and is overwritten only by a
     * non-empty scheme name. Extensions come from the scheme if one is given, otherwise from
     * halves, and stay as they were when both are null.
     */
    final void merge(BorderPair halves, ThemeFontScheme scheme) {
        FontStyleResolver parent1 = null;
        FontStyleResolver parent2 = null;

        if (halves != null) {
            parent1 = halves.firstHalf;
            parent2 = halves.secondHalf;
            name = halves.name;
        }

        FontScheme major = null;
        FontScheme minor = null;

        if (scheme != null) {
            if (!StringUtil.isEmpty(scheme.getName()))
                name = scheme.getName();
            major = (FontScheme) scheme.getMajorFont();
            minor = (FontScheme) scheme.getMinorFont();
        }

        firstHalf.setSourceAndParent(parent1, major);
        secondHalf.setSourceAndParent(parent2, minor);

        if (scheme != null)
            extra.copyFrom(scheme.getExtensions());
        else if (halves != null)
            extra.copyFrom(halves.extra);
    }
}
