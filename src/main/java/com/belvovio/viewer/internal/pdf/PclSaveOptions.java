package com.belvovio.viewer.internal.pdf;

import java.util.List;

/**
 * Allows to control render PCL documents parameters.
 */
public final class PclSaveOptions extends ExporterBase implements IntValueProvider {
    /**
     * Gets the limit of the rendered pages.
     */
    private int pageLimit = 100;
    /**
     * The error count
     */
    private int errorCount = 0;
    int index = 0;
    /**
     * The strict
     */
    private boolean strict = false;
    /**
     * The exceptions
     */
    private List<Exception> exceptions;

    /**
     * Initializes a new instance of the {@link PclSaveOptions} class.
     */
    public PclSaveOptions()
 {
        // type is inherited from ExporterBase, and it marks these options as PCL.
        type = DocumentFormat.PCL;
    }

    /**
     * Gets a value indicating whether the renderer will raise exceptions on rendering errors.
     *
     * @return The strict
     */
    public boolean getStrict() {
        return strict;
    }

    /**
     * Sets a value indicating whether the renderer will raise exceptions on rendering errors.
     *
     * @param value The value
     */
    public void setStrict(boolean value) {
        strict = value;
    }

    /**
     * Sets the exceptions.
     *
     * @param value The value
     */
    void setExceptions(List<Exception> value) {
        // Stores the caller's list itself, not a copy.
        exceptions = value;
    }

    /**
     * Gets the limit of the rendered pages.
     *
     * @return The page limit
     */
    @Override
    public final int getIndex() {
        // Returns pageLimit (default 100), not the index field. This value is what
        // IntValueProvider callers receive.
        return pageLimit;
    }
}
