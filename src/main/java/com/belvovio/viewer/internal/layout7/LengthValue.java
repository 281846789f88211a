/*
 * Holds a length rounded to whole twips, built either from a tab stop, which also supplies the
 * alignment kind and the leader stored in extra, or from a plain point value marked as raw;
 * comparisons are made in twips.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;

final class LengthValue {

    private int kind;
    private double points;
    private int extra;

    private boolean isRaw;

    LengthValue(TabStop tabStop) {
        this.points = toPoints(tabStop.getPosition());
        this.kind = tabStop.getAlignment();
        this.extra = tabStop.getLeader();
        this.isRaw = false;
    }

    /**
     * Raw values carry no tab alignment or leader, so kind and extra are zero and isRaw lets
     * callers tell them apart from tab-stop values.
     */
    LengthValue(double points) {
        this.points = toPoints(points);
        this.kind = 0;
        this.extra = 0;
        this.isRaw = true;
    }

    final boolean isGreaterThan(double other) {
        return ArchiveUtil.toTwips(this.points) > ArchiveUtil.toTwips(other);
    }

    final int getKind() {
        return kind;
    }

    final double getPoints() {
        return points;
    }

    final int getExtra() {
        return extra;
    }

    final boolean isRawValue() {
        return isRaw;
    }

    // Rounds the value to whole twips
    private static double toPoints(double points) {
        short t = DoubleComparer.toShort(ArchiveUtil.toTwips(points));
        return t / 20d;
    }
}
