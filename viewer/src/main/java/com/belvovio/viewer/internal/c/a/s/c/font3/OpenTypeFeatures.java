/*
 * Lists fifteen known features, each a FeatureRequirement built from a four-letter tag, a numeric
 * tag value and a flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class OpenTypeFeatures {
    /**
     * Each flag has exactly one bit set, and no two flags share a bit, so any set of them can be
     * combined into one mask without loss. The array order does not follow bit order: ccmp, at bit
     * 27, comes before isol, at bit 31.
     */
    public static final FeatureRequirement[] knownFeatures = {
            new FeatureRequirement("ccmp", 0x63636d70L, 0x8000000L)
            , new FeatureRequirement("isol", 0x69736f6cL, 0x80000000L)
            , new FeatureRequirement("fina", 0x66696e61L, 0x40000000L)
            , new FeatureRequirement("medi", 0x6d656469L, 0x10000000L)
            , new FeatureRequirement("init", 0x696e6974L, 0x20000000L)
            , new FeatureRequirement("rlig", 0x726c6967L, 0x4000000L)
            , new FeatureRequirement("calt", 0x63616c74L, 0x2000000L)
            , new FeatureRequirement("liga", 0x6c696761L, 0x1000000L)
            , new FeatureRequirement("dlig", 0x646c6967L, 0x800000L)
            , new FeatureRequirement("cswh", 0x63737768L, 0x400000L)
            , new FeatureRequirement("mset", 0x6d736574L, 0x200000L)
            , new FeatureRequirement("curs", 0x63757273L, 0x100000L)
            , new FeatureRequirement("kern", 0x6b65726eL, 0x80000L)
            , new FeatureRequirement("mark", 0x6d61726bL, 0x40000L)
            , new FeatureRequirement("mkmk", 0x6d6b6d6bL, 0x20000L)
    };
}
