package com.belvovio.viewer.internal.pdf;

/**
 * Context-bound holder of a single string value.
 */
public final class NamedValue extends ContextHolder {

    private String value;

    /**
     * Get the value.
     *
     * @return Returns value.
     */
    public String getValue() {
        return value;
    }
}
