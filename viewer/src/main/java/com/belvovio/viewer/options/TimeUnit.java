package com.belvovio.viewer.options;

/**
 * The unit of the time scale of rendered project files.
 */
public enum TimeUnit {
    /**
     * No unit: derived from the page size.
     */
    UNSPECIFIED(-1),
    /**
     * Days.
     */
    DAYS(1),
    /**
     * Thirds of months.
     */
    THIRDS_OF_MONTHS(10),
    /**
     * Months.
     */
    MONTHS(30);

    private final int code;

    TimeUnit(int code) {
        this.code = code;
    }

    /**
     * Gets the time scale code of the unit in the project renderer: the days one unit spans.
     * {@link #UNSPECIFIED} gives -1.
     */
    public int toEngineValue() {
        return this.code;
    }
}
