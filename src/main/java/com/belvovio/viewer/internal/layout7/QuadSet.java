/*
 * Holds four border lines and reports whether they form one uniform border. isUniform is true only
 * when all four lines are set and the primary line has a non-zero style and a color that is
 * neither EMPTY nor TRANSPARENT. All four lines must also share width, style and color.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class QuadSet {
    private BorderLine primary;
    private BorderLine secondary;
    private BorderLine tertiary;
    private BorderLine quaternary;

    final BorderLine getPrimary() {
        return primary;
    }

    final void setPrimary(BorderLine value) {
        primary = value;
    }

    final BorderLine getSecondary() {
        return secondary;
    }

    final void setSecondary(BorderLine value) {
        secondary = value;
    }

    final BorderLine getTertiary() {
        return tertiary;
    }

    final void setTertiary(BorderLine value) {
        tertiary = value;
    }

    final BorderLine getQuaternary() {
        return quaternary;
    }

    final void setQuaternary(BorderLine value) {
        quaternary = value;
    }

    final boolean isUniform() {
        // The && chain rules out null lines before any getter runs; the negated group is false
        // when the primary color is EMPTY or TRANSPARENT or any of the three comparisons fails.
        return allPresent() && primary.getStyle() != 0 && !(DrColor2.sameArgb(primary.getColor(), DrColor2.EMPTY) ||
                (DrColor2.sameArgb(primary.getColor(), DrColor2.TRANSPARENT)) ||
                !(sameDoubles() && sameInts() && sameTypes()));
    }

    private boolean allPresent() {
        return primary != null && secondary != null && quaternary != null && tertiary != null;
    }

    private boolean sameDoubles() {
        // Widths are compared with == and no tolerance.
        return primary.getWidth() == secondary.getWidth() && primary.getWidth() == quaternary.getWidth() && primary.getWidth() == tertiary.getWidth();
    }

    private boolean sameInts() {
        return primary.getStyle() == secondary.getStyle() && primary.getStyle() == quaternary.getStyle() && primary.getStyle() == tertiary.getStyle();
    }

    private boolean sameTypes() {
        return DrColor2.sameArgb(primary.getColor(), secondary.getColor()) && DrColor2.sameArgb(primary.getColor(), quaternary.getColor()) && DrColor2.sameArgb(primary.getColor(), tertiary.getColor());
    }
}
