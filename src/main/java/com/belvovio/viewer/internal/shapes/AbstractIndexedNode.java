package com.belvovio.viewer.internal.shapes;

/**
 * Abstract base class for indexed node values.
 * Extends ResettableValue and provides access to index and metrics.
 */
abstract class AbstractIndexedNode extends ResettableValue {
    /**
     * Gets the index value.
     *
     * @return The index value as an integer.
     */
    public abstract int getIndex();

    /**
     * Gets the metrics information.
     *
     * @return The metrics CellValue object.
     */
    public abstract CellValue getMetrics();
}
