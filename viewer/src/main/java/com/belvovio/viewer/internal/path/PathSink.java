package com.belvovio.viewer.internal.path;

/**
 * Receives drawing commands in path order. PathEmitter sends finish once, after the last command,
 * not once per figure.
 */
public interface PathSink {
    /**
     * Starts a new figure at the specified point and makes it the current position.
     */
    public void moveTo(float px, float py);

    /**
     * Adds a line from the current position to the specified endpoint and makes the
     * specified point the current position.
     */
    public void lineTo3(float x2, float y2);

    /**
     * Adds a quad Bezier curve from the current position to the specified endpoint,
     * using the specified control point and makes the specified point the current position.
     */
    public void quadTo3(float cpx, float cpy, float x2, float y2);

    /**
     * Adds a cubic Bezier curve from the current position to the specified
     * endpoint, using the specified control points and makes the
     * specified point the current position.
     */
    public void curveTo3(float cpx1, float cpy1, float cpx2, float cpy2, float x2, float y2);

    /**
     * Closes the current figure.
     */
    public void closePath3();

    /**
     * Finish all the operations.
     */
    public void finish();
}
