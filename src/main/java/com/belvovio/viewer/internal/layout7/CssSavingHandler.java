package com.belvovio.viewer.internal.layout7;

/**
 * Callback for CSS output. Implementations may throw any exception to the caller.
 */
public interface CssSavingHandler {
    /**
     * CSS saving event handler.
     */
    void cssSaving(OutputTarget args) throws Exception;
}
