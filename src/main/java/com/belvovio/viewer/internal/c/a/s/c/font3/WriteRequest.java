package com.belvovio.viewer.internal.c.a.s.c.font3;

import com.belvovio.viewer.internal.arrays2.DelegateArgument;

/**
 * Delegate argument carrying a font key.
 */
class WriteRequest extends DelegateArgument {

    /**
     * Initializes a new instance of class {@link WriteRequest}.
     *
     * @param key
     *            The key.
     */
    public WriteRequest(FontKey key) {
        // The key is stored as given; handlers read it from the public field.
        this.fontKey = key;
    }

    /**
     * The key.
     */
    public FontKey fontKey;
}
