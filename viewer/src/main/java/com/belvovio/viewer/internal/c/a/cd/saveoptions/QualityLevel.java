package com.belvovio.viewer.internal.c.a.cd.saveoptions;

/**
 * Declared from Low to High, so ordinal() grows with quality.
 */
public enum QualityLevel {
    Low,
    Medium,
    High;

    /* Returns a clone of this enum type's values() array. */
    public static QualityLevel[] copyValues() {
        return values().clone();
    }
}
