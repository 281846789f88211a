package com.belvovio.viewer.internal.shapes3;

/**
 * Adds a read-only int conformance value to the naming contract.
 */
public interface ShapeConformance extends ShapeNamedBase
{
    /// &lt;summary&gt;
    /// Gets the conformance.
    /// &lt;/summary&gt;
    /// &lt;value&gt;The conformance.&lt;/value&gt;
    int getConformance();
}
