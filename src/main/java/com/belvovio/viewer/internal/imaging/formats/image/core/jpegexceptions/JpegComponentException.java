package com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions;

import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;

/**
 * Represents JPEG exception with encoded components.
 */
public class JpegComponentException extends JpegException {
    /**
     * Set only by the constructor; there is no setter.
     */
    private int code = 0;

    /**
     * Gets the exception code.
     *
     * @return The code.
     */
    public final int getCode() {
        return this.code;
    }

    /**
     * Null until setComponents is called; the getter returns the stored array itself, so changes
     * to it are seen by every holder.
     */
    private FrameComponent[] components;

    /**
     * A list of encoded components.
     *
     * @return The encoded components.
     */
    public final FrameComponent[] getComponents() {
        return this.components;
    }

    /**
     * Sets a list of encoded components.
     *
     * @param value The encoded components.
     */
    public final void setComponents(FrameComponent[] value) {
        // Stores the caller's array reference without copying it.
        this.components = value;
    }

    /**
     * Initializes a new instance of the JpegComponentException class.
     *
     * @param message The exception message.
     * @param code    The exception code.
     */
    public JpegComponentException(String message, int code) {
        super(message);
        this.code = code;
    }
}
