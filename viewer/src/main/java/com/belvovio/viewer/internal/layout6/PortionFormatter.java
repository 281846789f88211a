/*
 * Abstract base whose one method yields a portion's text, as SumPortion does.
 */
package com.belvovio.viewer.internal.layout6;

abstract class PortionFormatter {
    public abstract String format();
}
