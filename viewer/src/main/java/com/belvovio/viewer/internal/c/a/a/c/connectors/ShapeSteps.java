package com.belvovio.viewer.internal.c.a.a.c.connectors;

/**
 * In the shown implementations apply reads fields that prepare assigns, so prepare must run first.
 */
public interface ShapeSteps
{
    /**
     * Prepares the shape for drawing.
     */
    void prepare();

    /**
     * Adds the clipped line ends to the path.
     */
    void apply();

    /**
     * Renders the shape.
     */
    void draw();
}
