package com.belvovio.viewer.internal.c.a.i.internal.textlayout;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

import java.util.Arrays;

/**
 * Stores which glyph codes and character ranges are included or excluded.
 */
public class CharRangeSet {

    /**
     * The range arrays must be non-null because the tests loop over them unchecked. The code
     * arrays may be null, in which case they are skipped.
     */
    private UnicodeRange[] includeRanges;
    private UnicodeRange[] excludeRanges;
    private int[] includeCodes;
    private int[] excludeCodes;
    private float scale;

    public float getScale() {
        return scale;
    }

    public CharRangeSet(int[] includeCodes, int[] excludeCodes, UnicodeRange[] limitInclude, UnicodeRange[] limitExclude, float scale) {
        this.includeCodes = includeCodes;
        this.excludeCodes = excludeCodes;
        this.includeRanges = limitInclude;
        this.excludeRanges = limitExclude;
        this.scale = scale;
        // The code lists are sorted so that they can be binary searched.
        if (includeCodes != null) {
            Arrays.sort(this.includeCodes);
        }
        if (excludeCodes != null) {
            Arrays.sort(this.excludeCodes);
        }
    }

    /**
     * Tests whether a character should be included.
     */
    public boolean isIncluded(int glyphCode, char codePoint) {
        if (this.includeCodes != null) {
            // The glyph-code list is checked before the ranges. A listed code includes the glyph
            // whatever its character is.
            if (Array2.binarySearch(Array2.boxing(this.includeCodes), Integer.valueOf(glyphCode)) >= 0) {
                return true;
            }
        }

        // With an empty range array, only the code list can include a glyph.
        for (int i = 0; i < includeRanges.length; i++) {
            if (includeRanges[i].contains(codePoint)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests whether a character should be included, using the first character of the text.
     */
    public boolean isIncludedByText(int glyphCode, String text) {
        if (includeCodes != null) {
            if (Array2.binarySearch(Array2.boxing(includeCodes), Integer.valueOf(glyphCode)) >= 0) {
                return true;
            }
        }

        // Empty text matches no range but can still be included by glyph code above.
        if (text.length() < 1) {
            return false;
        }
        char first = text.charAt(0);
        for (int i = 0; i < includeRanges.length; i++) {
            if (includeRanges[i].contains(first)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests whether a character should be excluded.
     */
    public boolean isExcluded(int glyphCode, char codePoint) {
        // Inclusion and exclusion are tested independently; this class gives neither precedence.
        if (excludeCodes != null) {
            if (Array2.binarySearch(Array2.boxing(excludeCodes), Integer.valueOf(glyphCode)) >= 0) {
                return true;
            }
        }

        for (int i = 0; i < excludeRanges.length; i++) {
            if (excludeRanges[i].contains(codePoint)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests whether a character should be excluded, using the first character of the text.
     */
    public boolean isExcludedByText(int glyphCode, String text) {
        if (excludeCodes != null) {
            if (Array2.binarySearch(Array2.boxing(excludeCodes), Integer.valueOf(glyphCode)) >= 0) {
                return true;
            }
        }

        if (text.length() < 1) {
            return false;
        }
        char first = text.charAt(0);
        for (int i = 0; i < excludeRanges.length; i++) {
            if (excludeRanges[i].contains(first)) {
                return true;
            }
        }

        return false;
    }

}
