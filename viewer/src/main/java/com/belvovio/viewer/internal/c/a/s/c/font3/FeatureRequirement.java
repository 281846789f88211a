/*
 * Pairs a feature tag with a value and a flag mask. For a pending feature with a matching tag,
 * ContextMatcher2 requires every mask bit in the item flags.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class FeatureRequirement {
    public final long value;
    public final long mask;
    public final String tag;

    public FeatureRequirement(String tag, long value, long mask) {
        this.tag = tag;
        this.value = value;
        this.mask = mask;
    }
}
