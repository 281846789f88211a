package com.belvovio.viewer.internal.layout7;

/**
 * Callback for font output. Implementations may throw any exception to the caller.
 */
public interface FontSavingHandler {
    /**
     * Font saving event handler.
     *
     * @param args The {@link FontOutputOptions} for font.
     */
    void fontSaving(FontOutputOptions args) throws Exception;
}
