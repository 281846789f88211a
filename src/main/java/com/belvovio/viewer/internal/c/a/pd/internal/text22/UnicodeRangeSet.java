/*
 * Decides whether a character is matched or excluded, first by looking an index up in sorted
 * arrays of explicit code points, then by testing the char against lists of UnicodeRange. The
 * match methods use codePoints and ranges, the exclude methods use excludedCodePoints and
 * exclusions. tolerance is only stored and returned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.text22;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;

public class UnicodeRangeSet {
    private UnicodeRange[] ranges;
    private UnicodeRange[] exclusions;
    private int[] codePoints;
    private int[] excludedCodePoints;
    private float tolerance;

    public float getTolerance() {
        return this.tolerance;
    }

    public UnicodeRangeSet(int[] codePoints, int[] excludedCodePoints, UnicodeRange[] ranges, UnicodeRange[] exclusions, float tolerance) {
        this.codePoints = codePoints;
        this.excludedCodePoints = excludedCodePoints;
        this.ranges = ranges;
        this.exclusions = exclusions;
        this.tolerance = tolerance;
        if (codePoints != null) {
            // Sorted because the lookups below use binary search, which needs ascending order.
            ArrayUtil.sort(ArrayUtil.fromJava(this.codePoints));
        }
        if (excludedCodePoints != null) {
            ArrayUtil.sort(ArrayUtil.fromJava(this.excludedCodePoints));
        }
    }

    public boolean matchesString(int characterIndex, String text) {
        // characterIndex, not the character, is the value searched in codePoints; a hit returns
        // true without consulting the ranges.
        if (this.codePoints != null && ArrayUtil.binarySearch(ArrayUtil.fromJava(this.codePoints), Integer.valueOf(characterIndex)) >= 0) {
            return true;
        }
        // Empty text leaves no character to test against the ranges.
        if (text.length() < 1) {
            return false;
        }
        // Only the first char is tested, so a surrogate pair is checked by its high surrogate
        // alone.
        char c = text.charAt(0);
        // ranges must be non-null whenever this loop is reached, or a NullPointerException
        // results; an empty array just yields false.
        for (int i = 0; i < this.ranges.length; i++) {
            if (this.ranges[i].containsCodePoint(c)) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesChar(int characterIndex, char c) {
        if (this.codePoints != null && ArrayUtil.binarySearch(ArrayUtil.fromJava(this.codePoints), Integer.valueOf(characterIndex)) >= 0) {
            return true;
        }
        // Same as matchesString but with the char given directly, so there is no empty-text case.
        for (int i = 0; i < this.ranges.length; i++) {
            if (this.ranges[i].containsCodePoint(c)) {
                return true;
            }
        }
        return false;
    }

    public boolean excludesString(int characterIndex, String text) {
        // Mirrors matchesString with excludedCodePoints and exclusions; exclusions likewise must
        // be non-null once its loop runs.
        if (this.excludedCodePoints != null && ArrayUtil.binarySearch(ArrayUtil.fromJava(this.excludedCodePoints), Integer.valueOf(characterIndex)) >= 0) {
            return true;
        }
        if (text.length() < 1) {
            return false;
        }
        char c = text.charAt(0);
        for (int i = 0; i < this.exclusions.length; i++) {
            if (this.exclusions[i].containsCodePoint(c)) {
                return true;
            }
        }
        return false;
    }

    public boolean excludesChar(int characterIndex, char c) {
        // Mirrors matchesChar against the exclusion data.
        if (this.excludedCodePoints != null && ArrayUtil.binarySearch(ArrayUtil.fromJava(this.excludedCodePoints), Integer.valueOf(characterIndex)) >= 0) {
            return true;
        }
        for (int i = 0; i < this.exclusions.length; i++) {
            if (this.exclusions[i].containsCodePoint(c)) {
                return true;
            }
        }
        return false;
    }
}
