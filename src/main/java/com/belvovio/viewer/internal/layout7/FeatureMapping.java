/*
 * Maps feature numbers 1 to 29 to fixed properties, and maps names to groups of those numbers.
 * Three switch tables give each feature a parent number, a legacy flag and a supported flag. All
 * three treat 0 as an illegal state and any other number outside 1 to 29 as an illegal argument.
 * getFeatureIds finds the position of a name ending in Java, after rewriting, in a twenty-entry
 * name index and turns that position into one or two feature numbers. In each two-number group the
 * first number is supported and has the second as its parent, while the second is legacy with
 * parent 0.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.CharsetInfo;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

final class FeatureMapping {
    /**
     * Built once when the class loads, from twenty decoded strings. getFeatureIds depends on the
     * position of each string, so reordering, removing or inserting an entry changes the feature
     * numbers every later name maps to.
     */
    private static final NameIndex featureNameIndex = new NameIndex(
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}),
            CharsetInfo.getInstance().decode(new byte[]{}));

    /**
     * Only features 1, 3, 5, 7, 10, 12, 14 and 17 have a nonzero parent, and each parent is the
     * number just above it, so 10 gives 11. Every other valid feature returns 0, the same value
     * the method rejects as input with the 'None' error.
     */
    static int getFeatureParent(int feature) {
        switch (feature) {
            case 0:
                throw new IllegalStateException("Unexpected 'None' feature.");
            case 1:
                return 2;
            case 2:
                return 0;
            case 3:
                return 4;
            case 4:
                return 0;
            case 5:
                return 6;
            case 6:
                return 0;
            case 7:
                return 8;
            case 8:
                return 0;
            case 9:
                return 0;
            case 10:
                return 11;
            case 11:
                return 0;
            case 12:
                return 13;
            case 13:
                return 0;
            case 14:
                return 15;
            case 15:
                return 0;
            case 16:
                return 0;
            case 17:
                return 18;
            case 18:
                return 0;
            case 19:
                return 0;
            case 20:
                return 0;
            case 21:
                return 0;
            case 22:
                return 0;
            case 23:
                return 0;
            case 24:
                return 0;
            case 25:
                return 0;
            case 26:
                return 0;
            case 27:
                return 0;
            case 28:
                return 0;
            case 29:
                return 0;
            default:
                throw new IllegalArgumentException(
                        "Specified argument was out of the range of valid values.\r\nParameter name: feature");
        }
    }

    /**
     * True for 2, 4, 6, 8, 9, 11, 13, 15, 18, 19, 20 and 29. These are the parent numbers from
     * getFeatureParent plus the standalone 9, 19, 20 and 29. No feature is both legacy and
     * supported here, and 21 to 28 are neither.
     */
    static boolean isLegacyFeature(int feature) {
        switch (feature) {
            case 0:
                throw new IllegalStateException("Unexpected 'None' feature.");
            case 1:
                return false;
            case 2:
                return true;
            case 3:
                return false;
            case 4:
                return true;
            case 5:
                return false;
            case 6:
                return true;
            case 7:
                return false;
            case 8:
                return true;
            case 9:
                return true;
            case 10:
                return false;
            case 11:
                return true;
            case 12:
                return false;
            case 13:
                return true;
            case 14:
                return false;
            case 15:
                return true;
            case 16:
                return false;
            case 17:
                return false;
            case 18:
                return true;
            case 19:
                return true;
            case 20:
                return true;
            case 21:
                return false;
            case 22:
                return false;
            case 23:
                return false;
            case 24:
                return false;
            case 25:
                return false;
            case 26:
                return false;
            case 27:
                return false;
            case 28:
                return false;
            case 29:
                return true;
            default:
                throw new IllegalArgumentException(
                        "Specified argument was out of the range of valid values.\r\nParameter name: feature");
        }
    }

    /**
     * True only for 1, 3, 5, 7, 10, 12, 14, 16 and 17: the features that have a parent, plus the
     * standalone 16. Feature 29 is accepted here, but getFeatureIds never returns it.
     */
    static boolean isSupportedFeature(int feature) {
        switch (feature) {
            case 0:
                throw new IllegalStateException("Unexpected 'None' feature.");
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return true;
            case 4:
                return false;
            case 5:
                return true;
            case 6:
                return false;
            case 7:
                return true;
            case 8:
                return false;
            case 9:
                return false;
            case 10:
                return true;
            case 11:
                return false;
            case 12:
                return true;
            case 13:
                return false;
            case 14:
                return true;
            case 15:
                return false;
            case 16:
                return true;
            case 17:
                return true;
            case 18:
                return false;
            case 19:
                return false;
            case 20:
                return false;
            case 21:
                return false;
            case 22:
                return false;
            case 23:
                return false;
            case 24:
                return false;
            case 25:
                return false;
            case 26:
                return false;
            case 27:
                return false;
            case 28:
                return false;
            case 29:
                return false;
            default:
                throw new IllegalArgumentException(
                        "Specified argument was out of the range of valid values.\r\nParameter name: feature");
        }
    }

    /**
     * A null name throws NullPointerException at endsWith. A name not ending in Java, or whose
     * rewritten form is at no position from 0 to 19, gives a new empty array rather than null. For
     * example, a rewritten name found at position 2 yields {3, 4}, and at position 4 yields the
     * single {9}.
     */
    static int[] getFeatureIds(String name) {
        if (name.endsWith("Java")) {
            // replace rewrites every occurrence of Java, not only the trailing one, so a name that
            // also contains Java earlier is rewritten there too before the lookup.
            String baseName = name.replace(
                    "Java",
                    CharsetInfo.getInstance().decode(new byte[]{}));
            switch (featureNameIndex.indexOf(baseName)) {
                case 0:
                    return new int[]{1, 2};
                case 1:
                    return new int[]{5, 6};
                case 2:
                    return new int[]{3, 4};
                case 3:
                    return new int[]{7, 8};
                case 4:
                    return new int[]{9};
                case 5:
                    return new int[]{10, 11};
                case 6:
                    return new int[]{12, 13};
                case 7:
                    return new int[]{14, 15};
                case 8:
                    return new int[]{16};
                case 9:
                    return new int[]{17, 18};
                case 10:
                    return new int[]{19};
                case 11:
                    return new int[]{20};
                case 12:
                    return new int[]{21};
                case 13:
                    return new int[]{22};
                case 14:
                    return new int[]{23};
                case 15:
                    return new int[]{24};
                case 16:
                    return new int[]{25};
                case 17:
                    return new int[]{26};
                case 18:
                    return new int[]{27};
                case 19:
                    return new int[]{28};
                default:
                    return new int[0];
            }
        } else {
            return new int[0];
        }
    }
}
