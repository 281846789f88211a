/*
 * An immutable preferred width made of a type (1 auto, 2 percent, 3 pixels per isPercent and
 * isPixels) and an int raw value. Percent values are stored times 50 and pixel values in
 * twentieths, as getValue divides them back. Factory methods build instances, clamp helpers bound
 * double inputs, and normalize fits the raw value into range. Equality and hashing use only type
 * and raw value.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;

public final class PreferredWidth {
    /**
     * Shared instance returned by normalize for a zero percent width.
     */
    public static PreferredWidth AUTO = new PreferredWidth(1, 0);
    static PreferredWidth PIXELS_ZERO = createOfType(3, 0);
    private int type;
    private int rawType;
    private int rawValue;

    static PreferredWidth createOfType(int i, int i2) {
        return new PreferredWidth(i, i2);
    }

    static PreferredWidth createFromPixels(int i) {
        // A zero width reuses the shared PIXELS_ZERO instance instead of allocating a new one.
        if (i == 0) {
            return PIXELS_ZERO;
        }
        return new PreferredWidth(3, i);
    }

    /**
     * Example: 25.0 percent is stored as raw 1250, and getValue gives back 1250 / 50 = 25.0.
     */
    static PreferredWidth fromPercent(double d) {
        return new PreferredWidth(2, DoubleComparer.toInt(d * 50.0d));
    }

    static PreferredWidth fromPixelsDouble(double d) {
        return new PreferredWidth(3, ArchiveUtil.roundToInt(d));
    }

    /**
     * Upper bounds line up with normalize: 1584 times 20 is 31680, the raw cap applied to
     * non-percent types.
     */
    static double clampPercent(double d) {
        return DoubleComparer.clamp(d, 0.0d, 600.0d);
    }

    static double clampPixels(double d) {
        return DoubleComparer.clamp(d, 0.0d, 1584.0d);
    }

    /**
     * Reads the raw value as a signed short and floors it at 0. Non-percent types are capped at
     * 31680, and auto forces 0. Example: raw 40000 becomes short -25536, then 0, giving a new
     * pixel width of 0. A percent width that ends at 0 becomes AUTO, and an unchanged value
     * returns this.
     */
    final PreferredWidth normalize() {
        // the stored value is treated as a signed 16-bit number
        int max = Math.max(0, (int) ((short) this.rawValue));
        if (getType() != 2) {
            max = Math.min(31680, max);
        }
        if (getType() == 1) {
            max = 0;
        }
        return (max == 0 && getType() == 2) ? AUTO : max == this.rawValue ? this : createOfType(getType(), max);
    }

    public static PreferredWidth ofPercent(double d) {
        // Accepts 0 to 600 inclusive, so the largest raw percent value is 600 * 50 = 30000.
        ArchiveUtil.validateRange(d, 0.0d, 0.0d, 600.0d, 600.0d, true, "percent");
        return fromPercent(d);
    }

    /**
     * rawType keeps the type as given, but type 0 is treated as auto (1) everywhere else.
     */
    private PreferredWidth(int i, int i2) {
        this.rawType = i;
        if (i == 0) {
            i = 1;
        }
        this.type = i;
        this.rawValue = i2;
    }

    public final int getType() {
        return this.type;
    }

    final int getRawType() {
        return this.rawType;
    }

    /**
     * Example: a pixel width with raw value 1440 returns 1440 / 20 = 72.0, and a percent width
     * with raw value 5000 returns 100.0.
     */
    public final double getValue() {
        switch (this.type) {
            case 1:
                return 0.0d;
            case 2:
                return ((double) this.rawValue) / 50.0d;
            case 3:
                return ((double) this.rawValue) / 20.0d;
            default:
                throw new IllegalStateException("Unknown preferred width type.");
        }
    }

    final int getRawValue() {
        return this.rawValue;
    }

    final int getPixelValue() {
        isPixels();
        return this.rawValue;
    }

    final boolean hasValue() {
        return this.rawValue > 0;
    }

    final boolean isAutoOrZero() {
        if (this.type == 1 || this.rawValue <= 0) {
            return true;
        }
        return false;
    }

    final boolean isPixels() {
        return this.type == 3;
    }

    final boolean isPercent() {
        return this.type == 2;
    }

    final boolean isKnownType() {
        return this.type == 1 || this.type == 2 || this.type == 3;
    }

    public final boolean isSameAs(PreferredWidth preferredWidth) {
        if (ArchiveUtil.referenceEquals(null, preferredWidth)) {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, preferredWidth)) {
            return true;
        }
        // rawType is not compared, so widths built with type 0 and type 1 and the same value are
        // equal.
        if (preferredWidth.type == this.type && preferredWidth.rawValue == this.rawValue) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (ArchiveUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ArchiveUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (obj.getClass() != PreferredWidth.class) {
            return false;
        }
        return isSameAs((PreferredWidth) obj);
    }

    @Override
    public final int hashCode() {
        // Uses the same two fields as isSameAs, so equal widths always hash alike.
        return (this.type * 397) ^ this.rawValue;
    }

    @Override
    public final String toString() {
        switch (this.type) {
            case 1:
                return "Auto";
            case 2:
                return IntFormatter.formatNumber(getValue()) + '%';
            case 3:
                return IntFormatter.formatWidth(getPixelValue());
            default:
                return super.toString();
        }
    }
}
