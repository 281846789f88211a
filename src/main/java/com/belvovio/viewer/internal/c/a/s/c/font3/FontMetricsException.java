package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * The exception that is thrown when something goes wrong when reading font metrics.
 */
public class FontMetricsException extends FontParseException {
    public FontMetricsException() {
        super();
    }

    /**
     * The message should say what failed while reading the font metrics.
     */
    public FontMetricsException(String message) {
        super(message);
    }
}
