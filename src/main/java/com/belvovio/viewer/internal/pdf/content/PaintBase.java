package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.shapes.ArgbColor;

/**
 * Represents wrapper over filled path descriptor properties and fill paint.
 */
public abstract class PaintBase {
    /// <summary>
    /// Paint first family of bytes.
    /// </summary>
    protected byte[] firstBytes;

    /// <summary>
    /// Paint second family of bytes.
    /// </summary>
    protected byte[] secondBytes;

    /// <summary>
    /// Paint segments converted to colors.
    /// </summary>
    protected ArgbColor[] segments;

    /// <summary>
    /// Creates paint source and applies properties to it.
    /// </summary>
    /// <returns>Returns specified paint source.</returns>
    public abstract Canvas2 createPaintSource();

    /// <summary>
    /// Gets paint opacity.
    /// </summary>
    /// <value>
    /// <returns>Returns paint opacity.</returns>
    /// </value>
    public abstract int getOpacity() throws Exception;

    /// <summary>
    /// Gets indicator showing whether paint is visible or hidden.
    /// </summary>
    /// <value>
    /// <returns><value>true</value> if paint is visible, <value>false</value> otherwise.</returns>
    /// </value>
    public abstract boolean isVisible();

    /// <summary>
    /// Gets indicator showing whether paint is closed.
    /// </summary>
    /// <value>
    /// <returns><value>true</value> if paint is closed, <value>false</value> otherwise.</returns>
    /// </value>
    public abstract boolean isClosed();

    /// <summary>
    /// Get width of the source paint.
    /// </summary>
    /// <returns>Returns width of the source paint.</returns>
    public abstract int getWidth();

    /// <summary>
    /// Get height of the source paint.
    /// </summary>
    /// <returns>Returns height of the source paint.</returns>
    public abstract int getHeight();

    /// <summary>
    /// Gets relative transformation of the source paint.
    /// </summary>
    /// <value>
    /// <returns>Returns relative transformation of the source paint.</returns>
    /// </value>
    public abstract ColorSpace3 getTransform();

    /**
     * Does nothing here; subclasses may override it to clear their own state.
     */
    public void reset() {
    }

    /**
     * Returns the field itself, not a copy, so writes to the array change this paint; it stays
     * null unless a subclass assigns it.
     */
    public byte[] getFirstBytes() {
        return firstBytes;
    }

    /**
     * The stored array is returned directly, as with getFirstBytes.
     */
    public byte[] getSecondBytes() {
        return secondBytes;
    }

    /**
     * Returns the stored color array itself; changing an entry changes the segments every other
     * caller sees.
     */
    public ArgbColor[] getSegments() {
        return segments;
    }
}
