/*
 * Zoom setting with no setters that is either automatic or a fixed double. Equality, hashing and
 * text all branch on the auto flag, and AUTO is a shared automatic instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

public final class ZoomLevel {
    private double value;
    private boolean auto;

    private static FixedDecimal defaultRatio = new FixedDecimal(100, 1, 1);
    private static FixedDecimal noValue = FixedDecimal.EMPTY;

    static ZoomLevel AUTO = new ZoomLevel();

    public ZoomLevel() {
        auto = true;
    }

    public ZoomLevel(double value) {
        this.value = value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (ArchiveUtil.referenceEquals(null, obj)) {
            return false;
        } else if (ArchiveUtil.referenceEquals(this, obj)) {
            return true;
        } else if (obj.getClass() != ZoomLevel.class) {
            return false;
        } else {
            ZoomLevel level = (ZoomLevel) obj;
            // Two auto levels are equal whatever their value; otherwise both must be non-auto and
            // have values equal under ==.
            return auto == level.auto && (auto || value == level.value);
        }
    }

    @Override
    public final int hashCode() {
        // Auto instances come only from the no-argument constructor, where value stays 0.0, so
        // equal auto levels also hash alike.
        return HashUtils.hashBoolean(auto) * 397 ^ HashUtils.hashDouble(value);
    }

    @Override
    public final String toString() {
        if (auto) {
            return "Auto";
        } else if (value > -657435 && value < 2958466) {
            return value + " (" + FixedDecimal.fromDouble(value) + ")";
        } else {
            return IntFormatter.formatDouble(value);
        }
    }

    public final boolean isAuto() {
        return auto;
    }

    public final double getValue() {
        return value;
    }
}
