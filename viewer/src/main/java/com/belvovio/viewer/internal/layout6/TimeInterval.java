package com.belvovio.viewer.internal.layout6;

/**
 * Represents a time interval given as a unit and a multiplier.
 */
public final class TimeInterval {
    /**
     * Time unit.
     */
    private int unit;

    /**
     * How many units make up the interval.
     */
    private int multiplier = 1;

    /**
     * Whether this interval is enabled.
     */
    private boolean enabled;

    /**
     * Whether this interval includes a time component.
     */
    private boolean includeTime;

    /**
     * Display format.
     */
    private int format;

    /**
     * Calendar for this interval.
     */
    private ByteRecord calendar;

    /**
     * Offset value.
     */
    private int offset;

    /**
     * Creates an interval with unit 2.
     */
    public TimeInterval() {
        this(2);
    }

    /**
     * Creates an interval with default formatting.
     *
     * @param unit       Time unit
     * @param multiplier How many units
     */
    public TimeInterval(int unit, int multiplier) {
        this(unit);
        this.multiplier = multiplier;
    }

    /**
     * Private constructor for setting up defaults.
     */
    private TimeInterval(int unit) {
        this.setEnabled(true);
        this.setUnit(unit);
        this.setFormat(119);
    }

    /**
     * Sets the offset.
     */
    public final void setOffset(int value) {
        this.offset = value;
    }

    /**
     * Gets the interval multiplier.
     */
    public final int getMultiplier() {
        return multiplier;
    }

    /**
     * Sets the interval multiplier.
     * Clamps to 1-50 range.
     */
    public final void setMultiplier(int value) {
        multiplier = value > 0 ? value : 1;

        if (multiplier > 50) {
            multiplier = 50;
        }
    }

    /**
     * Gets the calendar.
     */
    public final ByteRecord getCalendar() {
        return calendar;
    }

    // === Calculation methods ===

    /**
     * Gets the duration of a single unit in days.
     */
    final float getUnitDays() {
        float result = 1f;
        switch (getUnit()) {
            case 0:
                result = 0.00069444446f;
                break;
            case 1:
                result = 0.041666668f;
                break;
            case 3:
                result = 7f;
                break;
            case 4:
                result = 10f;
                break;
            case 5:
                result = 30f;
                break;
            case 6:
                result = 90f;
                break;
            case 7:
                result = 182.62f;
                break;
            case 8:
                result = 365.24f;
                break;
        }

        return result;
    }

    /**
     * Gets the display format.
     */
    public final int getFormat() {
        return format;
    }

    /**
     * Sets the display format.
     */
    public final void setFormat(int value) {
        format = value;
    }

    /**
     * Gets whether this interval is enabled.
     */
    public final boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets whether this interval is enabled.
     */
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Gets the total duration in days (unit × multiplier).
     */
    final float getTotalDays() {
        return this.getUnitDays() * this.getMultiplier();
    }

    /**
     * Gets the time unit.
     */
    public final int getUnit() {
        return unit;
    }

    /**
     * Sets the time unit.
     */
    public final void setUnit(int value) {
        unit = value;
    }

    /**
     * Sets whether this interval includes a time component.
     */
    public final void setIncludeTime(boolean value) {
        this.includeTime = value;
    }
}
