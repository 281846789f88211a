package com.belvovio.viewer.internal.pdf;

/**
 * Options for the XPS format.
 */
public final class XpsOptions extends ExporterBase implements IntValueProvider {
    private int defaultValue = 100;

    /**
     * Constructor for XpsOptions
     */
    public XpsOptions() {
        type = DocumentFormat.XPS;
    }

    @Override
    public final int getIndex() {
        // Always 100; nothing in this class changes defaultValue.
        return defaultValue;
    }
}
