package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.vendor.render.engine.exceptions.BaseException;

/**
 * A font format error with an optional message and cause. It derives from BaseException, not from
 * the CategoryCache parse exceptions.
 */
public class FontFormatException3 extends BaseException {
    // ************************************************
    // * Constructors
    // ************************************************

    /// <summary>
    /// Initializes a new instance of the <see cref="FontFormatException3"/> class.
    /// </summary>
    public FontFormatException3() {
        super();
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="FontFormatException3"/> class.
    /// </summary>
    /// <param name="message">The message.</param>
    public FontFormatException3(String message) {
        super(message);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="FontFormatException3"/> class.
    /// </summary>
    /// <param name="message">The message.</param>
    /// <param name="e">The inner exception.</param>
    public FontFormatException3(String message, RuntimeException e) {
        // Only a RuntimeException can be attached as the cause.
        super(message, e);
    }
}
